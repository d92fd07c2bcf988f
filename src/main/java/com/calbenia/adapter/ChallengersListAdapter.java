/*
 * Fills list rows for finished challenges, one per ChDetailV2CompCResult. Each row shows the
 * title, a short relative time taken from the completed timestamp, and a signed time difference
 * coloured by win, tie or loss. It also shows the challenger's picture, loaded with Glide. Tapping
 * the picture opens FriendsProfileActivity for that row's user. Rows are recycled through a Holder
 * stored in each view's tag.
 */
package com.calbenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calbenia.R;
import com.calbenia.activities.FriendsProfileActivity;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentialsManager;
import com.calbenia.model.ChDetailV2CompCResult;

import java.util.List;

public class ChallengersListAdapter extends ArrayAdapter<ChDetailV2CompCResult> {

    Context context = null;
    /**
     * Reassigned on every getView call, so it only refers to the row being bound at that moment.
     */
    Holder holder;
    /**
     * The same list object handed to the ArrayAdapter constructor; getView reads rows from it by
     * position.
     */
    public List<ChDetailV2CompCResult> list;
    public int resource;
    LayoutInflater layoutInflater;

    public ChallengersListAdapter(Context context, int textViewResourceId, List<ChDetailV2CompCResult> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.list = objects;
        this.resource = textViewResourceId;
        layoutInflater = LayoutInflater.from(context);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // A null parent means the inflated row takes no layout params from the list.
            convertView = layoutInflater.inflate(resource, null);
            Utils.applyFontFace(context,convertView);
            holder = new Holder();

            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.imgScore = (ImageView) convertView.findViewById(R.id.imgScore);
            holder.imgBack = (ImageView) convertView.findViewById(R.id.imgBack);
            holder.ccImage = (ImageView) convertView.findViewById(R.id.challengerPic);


            // Storing the Holder in the tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        String title = list.get(position).title;
        holder.tvName.setText(title);
        // The completed text is parsed with the pattern yyyy-MM-dd HH:mm:ss into milliseconds,
        // which are then turned into an abbreviated time span.
        holder.tvDate.setText(Utils.getAbbreviatedTimeSpanForChat(Utils.getStringToMillsTime(list.get(position).completed, "yyyy-MM-dd HH:mm:ss")));

        String status = list.get(position).status;
        // The status is trimmed before the case-insensitive compare, so " WIN " and "win" both
        // count as a win. Any other value, including an empty one, falls to the loss branch. Each
        // branch sets the score icon's visibility, so a recycled row never keeps a stale icon.
        if (status.toUpperCase().trim().equalsIgnoreCase("win")) {
            holder.imgScore.setVisibility(View.VISIBLE);
            // For example, a win with timediff "12" shows "+12" in the win colour.
            holder.tvTime.setText("+" + list.get(position).timediff);
            holder.imgScore.setImageResource(R.drawable.green_dude);
            holder.tvTime.setTextColor(context.getResources().getColor(R.color.win_game));
        } else if (status.toLowerCase().trim().equalsIgnoreCase("tie")) {
            holder.tvTime.setText(list.get(position).timediff);
            holder.imgScore.setVisibility(View.INVISIBLE);
            holder.tvTime.setTextColor(context.getResources().getColor(R.color.rivalry_txt_color));
        } else {
            // For example, a loss with timediff "12" shows "-12" in the lost colour.
            holder.tvTime.setText("-" + list.get(position).timediff);
            holder.imgScore.setVisibility(View.INVISIBLE);
            holder.tvTime.setTextColor(context.getResources().getColor(R.color.lost_game));
        }

        String profileUrl = list.get(position).image;
        // A null or empty URL cancels any pending load and shows the default picture. Otherwise Glide shows the same
        // picture while loading and on error.
        if (profileUrl != null && !profileUrl.isEmpty()) {
            Glide.with(context)
                    .load(profileUrl)
                    .error(R.drawable.chelsea)
                    .placeholder(R.drawable.chelsea)
                    .into(holder.ccImage);
        } else {
            // Clearing first stops an earlier load for a recycled row from replacing the default
            // picture later.
            Glide.with(context).clear(holder.ccImage);
            holder.ccImage.setImageResource(R.drawable.chelsea);
        }
        // The listener is set again on every bind, so it captures this call's position rather than
        // the position the row first had.
        holder.ccImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, FriendsProfileActivity.class);
                // user_id is turned into a String for the fid extra; the picture URL and nickname
                // are passed unchanged.
                in.putExtra("fid", String.valueOf(getItem(position).user_id));
                in.putExtra("proid", getItem(position).image);
                in.putExtra("proName", getItem(position).nickname);
                // totalPoints comes from the signed-in user's stored credentials, not from the
                // row.
                in.putExtra("totalPoints", UserCredentialsManager.getInstance().getUserCredentials().getTotalPoints());
                // After starting the screen, context is cast to Activity to set the transition.
                // The adapter must therefore be built with an Activity context, or a
                // ClassCastException is thrown.
                context.startActivity(in);
                ((Activity) context).overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
        });

        return convertView;
    }


    /**
     * Caches the row's child views. imgBack is looked up but never set by getView.
     */
    private class Holder {
        private TextView tvName;
        private TextView tvDate;
        private TextView tvTime;
        private ImageView imgScore;
        private ImageView ccImage;
        private ImageView imgBack;
    }
}
