/*
 * Fills list rows for challenges from PendingChallengerListResult items. Each row shows the
 * nickname, a short relative time from the created timestamp, a signed time difference coloured by
 * result, and a Glide-loaded picture. Tapping the picture opens FriendsProfileActivity for that
 * row's user. Views are recycled through a Holder kept in each row's tag, so every bind must reset
 * every child it changes.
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
import com.calbenia.model.PendingChallengerListResult;

import java.util.List;

public class CompleteChallengersListAdapter extends ArrayAdapter<PendingChallengerListResult> {

    Context context = null;
    /**
     * Shared across calls and overwritten on each getView, so it is only meaningful within the
     * current bind.
     */
    Holder holder;
    /**
     * The same list passed to the ArrayAdapter constructor, so getItem(position) and
     * cclist.get(position) return the same row.
     */
    public List<PendingChallengerListResult> cclist;
    public int resource;
    LayoutInflater layoutInflater;

    public CompleteChallengersListAdapter(Context context, int textViewResourceId, List<PendingChallengerListResult> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.cclist = objects;
        this.resource = textViewResourceId;
        layoutInflater = LayoutInflater.from(context);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // With no parent passed, the row gets no layout params from the ListView at inflation.
            convertView = layoutInflater.inflate(resource, null);
            Utils.applyFontFace(context,convertView);
            holder = new Holder();

            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.imgScore = (ImageView) convertView.findViewById(R.id.imgScore);
            holder.imgBack = (ImageView) convertView.findViewById(R.id.imgBack);
            holder.ccImage = (ImageView) convertView.findViewById(R.id.challengerPic);


            // A recycled view carries its Holder here, so the else branch can skip the view
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tvName.setText(cclist.get(position).nickname);
        // The created value must match yyyy-MM-dd HH:mm:ss to be converted to milliseconds, then
        // to a short relative span.
        holder.tvDate.setText(Utils.getAbbreviatedTimeSpanForChat(Utils.getStringToMillsTime(cclist.get(position).created, "yyyy-MM-dd HH:mm:ss")));

        // String.valueOf turns a null status into the text "null", which falls through to the loss
        // branch.
        String status = String.valueOf(cclist.get(position).status);
        // Trimming makes " win " count as a win; the compare itself ignores case. Every branch
        // sets imgScore's visibility, so recycled rows do not keep a win icon.
        if (status.toUpperCase().trim().equalsIgnoreCase("win")) {
            holder.imgScore.setVisibility(View.VISIBLE);
            holder.imgScore.setImageResource(R.drawable.green_dude);
            holder.tvTime.setTextColor(context.getResources().getColor(R.color.win_game));
            // For example, a timediff of "5" shows as "+5" for a win, "5" for a tie and "-5" for a
            // loss.
            holder.tvTime.setText("+" + cclist.get(position).timediff);
        } else if (status.toLowerCase().trim().equalsIgnoreCase("tie")) {
            holder.imgScore.setVisibility(View.INVISIBLE);
            holder.tvTime.setText(cclist.get(position).timediff);
            holder.tvTime.setTextColor(context.getResources().getColor(R.color.rivalry_txt_color));
        } else {
            holder.imgScore.setVisibility(View.INVISIBLE);
            holder.tvTime.setText("-" + cclist.get(position).timediff);
            holder.tvTime.setTextColor(context.getResources().getColor(R.color.lost_game));
        }

        String profileUrl = cclist.get(position).image;
        // A null or empty URL cancels any pending load and shows the default picture.
        if (profileUrl != null && !profileUrl.isEmpty()) {
            Glide.with(context)
                    .load(profileUrl)
                    .error(R.drawable.chelsea)
                    .placeholder(R.drawable.chelsea)
                    .into(holder.ccImage);
        } else {
            // Cancelling any earlier request on this recycled view keeps a late image from
            // covering the default picture.
            Glide.with(context).clear(holder.ccImage);
            holder.ccImage.setImageResource(R.drawable.chelsea);
        }
        // The listener is reattached on each bind so the captured position matches the row now
        // shown.
        holder.ccImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, FriendsProfileActivity.class);
                String image = getItem(position).image;
                // fid carries user_id with its own type rather than a String conversion; proid is
                // the picture URL.
                in.putExtra("fid", getItem(position).user_id);
                in.putExtra("proid", image);
                in.putExtra("proName", getItem(position).nickname);
                // The points come from the current user's credentials, not from the row item.
                in.putExtra("totalPoints", UserCredentialsManager.getInstance().getUserCredentials().getTotalPoints());
                // The later cast means the context given to the constructor has to be an Activity.
                context.startActivity(in);
                ((Activity) context).overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
        });

        return convertView;
    }


    /**
     * Holds the looked-up child views for one row. imgBack is filled in but not otherwise touched
     * here.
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
