/*
 * Supplies the answer buttons for a chill-mode multiple-choice question in a RecyclerView. addData
 * sets the option texts and the right answer. setSelectedPosition marks the chosen button, which
 * is redrawn with green text and a check if it matches the right answer, or red text otherwise.
 * Button width is half the screen width less a margin, and height is half of that. Every row
 * shares the one click listener and carries its position in its tag.
 */
package com.calbenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbenia.R;
import com.calbenia.activities.ChillModeQuestionActivity;
import com.calbenia.custom.PressedStateOnTouchListener;
import com.calbenia.data.Utils;

import java.util.ArrayList;

public class MultiChoiceChillModeAdapter extends RecyclerView.Adapter<MultiChoiceChillModeAdapter.ViewHolder> {

    public ArrayList<String> list = null;
    private Context context = null;
    private View.OnClickListener onClickListener = null;
    int height = 0;
    /**
     * -1 means no option is chosen yet, so no row matches it.
     */
    private int selectedPosition = -1;
    private int writeAnsPosition = -1;
    private boolean isWrongAnswer = false;
    private String writeAnswer;
    int width;

    public MultiChoiceChillModeAdapter(Context context, View.OnClickListener onClickListener) {
        this.context = context;
        this.onClickListener = onClickListener;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        this.height = displaymetrics.heightPixels;
        // For example, a 1080-pixel-wide screen gives (1080 - 20) / 2 = 530 pixels per button.
        width = displaymetrics.widthPixels - 20;
        width /= 2;
    }


    @Override
    public MultiChoiceChillModeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_multichoice_button, parent, false);
        Utils.applyFontFace(context,itemLayoutView);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(MultiChoiceChillModeAdapter.ViewHolder holder, final int position) {
        // The shared click listener reads this tag to know which option was tapped.
        holder.row.setTag(position);
        holder.row.setOnClickListener(onClickListener);
        // The touch listener is built with the row's alpha at bind time.
        holder.row.setOnTouchListener(new PressedStateOnTouchListener(holder.row.getAlpha()));

        ViewGroup.LayoutParams layoutParamSet = holder.row.getLayoutParams();
        layoutParamSet.width = width;
        // Width minus half the width, rounded down, gives about half: 530 gives 265, and an odd
        // 531 gives 266.
        layoutParamSet.height = layoutParamSet.width - (layoutParamSet.width / 2);
        holder.row.setLayoutParams(layoutParamSet);

        holder.txtMultiAnswer.setText(list.get(position));
        // The check icon and white text are reset first, because a recycled row may carry the look
        // of a selected answer.
        holder.imgCheck.setVisibility(View.GONE);
        holder.txtMultiAnswer.setTextColor(Color.parseColor("#FFFFFF"));
        // writeAnswer must be set through addData before any bind. The case-insensitive match
        // records which position holds the right answer.
        if (writeAnswer.equalsIgnoreCase(list.get(position))) {
            writeAnsPosition = position;
        }
        // A selected row gets the selected background either way; only the text colour and the
        // check icon show whether it was right.
        if (selectedPosition == position) {
            holder.txtMultiAnswer.setBackgroundResource(R.drawable.ic_btn_selected);
            if (writeAnswer.equalsIgnoreCase(list.get(position))) {
                holder.txtMultiAnswer.setTextColor(Color.parseColor("#5e9321"));
                holder.imgCheck.setVisibility(View.VISIBLE);
            } else {
                holder.txtMultiAnswer.setTextColor(Color.parseColor("#FF0000"));
            }
        } else {
            // The deselected background is only applied when the context is
            // ChillModeQuestionActivity; otherwise the row keeps whatever background it had.
            if(context instanceof ChillModeQuestionActivity) {
                holder.txtMultiAnswer.setBackgroundResource(R.drawable.ic_btn_deselected);
                holder.txtMultiAnswer.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
    }

    /**
     * writeAnswer is always replaced, but a null list keeps the earlier options. Every visible row
     * is then rebound.
     */
    public void addData(ArrayList list, String writeAnswer1) {
        this.writeAnswer = writeAnswer1;
        if (list != null) {
            this.list = list;
        }
        notifyDataSetChanged();
    }

    /**
     * The whole list is rebound, so the old selection loses its selected look and the new one
     * gains it.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setIsWrongAnswer(boolean isWrongAnswer) {
        this.isWrongAnswer = isWrongAnswer;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until addData has supplied a list.
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgCheck;
        RelativeLayout row;
        TextView txtMultiAnswer;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            imgCheck = (ImageView) itemLayoutView.findViewById(R.id.imgCheck);
            row = (RelativeLayout) itemLayoutView.findViewById(R.id.row);
            txtMultiAnswer = (TextView) itemLayoutView.findViewById(R.id.txtMultiAnswer);
        }
    }
}
