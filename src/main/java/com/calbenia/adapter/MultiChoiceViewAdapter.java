/*
 * Drives a RecyclerView of equal-sized answer buttons for a multiple-choice question. The caller
 * loads the options and the answer string with addData, then reports the tapped option through
 * setSelectedPosition and a wrong result through setIsWrongAnswer; each call rebinds every row.
 * Each bind works out the text color, background and check mark from selectedPosition,
 * writeAnswer, isWrongAnswer and whether the host is TutorialQuestionActivity. Taps go to the
 * shared listener, which gets the row's position from its tag.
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
import com.calbenia.activities.TutorialQuestionActivity;
import com.calbenia.custom.PressedStateOnTouchListener;
import com.calbenia.data.Utils;

import java.util.ArrayList;

public class MultiChoiceViewAdapter extends RecyclerView.Adapter<MultiChoiceViewAdapter.ViewHolder> {

    public ArrayList<String> list = null;
    private Context context = null;
    private View.OnClickListener onClickListener = null;
    int height = 0;

    private int selectedPosition = -1;
    private int writeAnsPosition = -1;
    int width;
    private String writeAnswer;
    private boolean isWrongAnswer = false;


    /**
     * The context is cast to Activity to read the screen size, so anything else passed here throws
     * ClassCastException.
     */
    public MultiChoiceViewAdapter(Context context, View.OnClickListener onClickListener) {

        this.context = context;
        this.onClickListener = onClickListener;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        height = displaymetrics.heightPixels;
        // Cells are half of the screen width less 20 px, e.g. 1080 px gives (1080 - 20) / 2 = 530
        // px per cell.
        width = displaymetrics.widthPixels - 20;
        width = (width / 2);


    }

    @Override
    public MultiChoiceViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_multichoice_button, parent, false);
        Utils.applyFontFace(context, view);
        return new ViewHolder(view);

    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The position tag is how the shared click listener knows which option was tapped.
        holder.row.setTag(position);
        holder.row.setOnClickListener(onClickListener);
        holder.row.setOnTouchListener(new PressedStateOnTouchListener(holder.row.getAlpha()));

        ViewGroup.LayoutParams layoutParams = holder.row.getLayoutParams();
        layoutParams.width = width;
        // Height is width minus width / 2, so half the width rounded up: 530 gives 265 and 531
        // gives 266.
        layoutParams.height = layoutParams.width - (layoutParams.width / 2);
        holder.row.setLayoutParams(layoutParams);

        holder.txtMultiAnswer.setText(list.get(position));
        // Rows are recycled, so the check mark and white text are reset before this option's state
        // is applied.
        holder.imgCheck.setVisibility(View.GONE);
        holder.txtMultiAnswer.setTextColor(Color.parseColor("#FFFFFF"));

        // The answer's position is only recorded once its row binds; before that writeAnsPosition
        // stays -1. writeAnswer must be set through addData before any row binds.
        if (writeAnswer.equalsIgnoreCase(list.get(position))) {

            writeAnsPosition = position;
        }
        // The selected option turns green with a check mark if it matches writeAnswer, otherwise
        // red.
        if (selectedPosition == position) {
            holder.txtMultiAnswer.setBackgroundResource(R.drawable.ic_btn_selected);
            if (writeAnswer.equalsIgnoreCase(list.get(position))) {
                holder.txtMultiAnswer.setTextColor(Color.parseColor("#5e9321"));
                holder.imgCheck.setVisibility(View.VISIBLE);
            } else {
                holder.txtMultiAnswer.setTextColor(Color.parseColor("#FF0000"));
            }
        } else {
            // Only under the tutorial host are unselected rows set back to the deselected
            // background.
            if (context instanceof TutorialQuestionActivity) {
                holder.txtMultiAnswer.setBackgroundResource(R.drawable.ic_btn_deselected);
                holder.txtMultiAnswer.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }

        if (isWrongAnswer && selectedPosition != -1 && writeAnsPosition == position && !(context instanceof TutorialQuestionActivity)) {

            holder.txtMultiAnswer.setTextColor(Color.parseColor("#5e9321"));
            holder.imgCheck.setVisibility(View.VISIBLE);
        }
    }

    /**
     * writeAnswer is always replaced, but a null list keeps the current options.
     */
    public void addData(ArrayList list, String writeAnswer) {
        this.writeAnswer = writeAnswer;
        if (list != null)
            this.list = list;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setIsWrongAnswer(boolean isWrongAnswer) {
        this.isWrongAnswer = isWrongAnswer;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgCheck;
        RelativeLayout row;
        TextView txtMultiAnswer;

        public ViewHolder(View view) {
            super(view);


            imgCheck = (ImageView) view.findViewById(R.id.imgCheck);
            row = (RelativeLayout) view.findViewById(R.id.row);
            txtMultiAnswer = (TextView) view.findViewById(R.id.txtMultiAnswer);

        }
    }


    @Override
    public int getItemCount() {
        // There are no rows until addData gets a non-null list.
        if (list == null)
            return 0;
        else
            return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
