/*
 * Shows a checkable list of FriendListResult contacts with names, an optional second line, a badge
 * and a profile picture. A row's checkbox is ticked when any id in the given check list matches
 * its fbid, email or user_id. The from value switches between two display modes. filter narrows
 * the shown list by query against a full copy taken at construction, and swaps the list view for
 * an empty view when nothing matches. Tapping a picture opens FriendsProfileActivity.
 */
package com.calbenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calbenia.R;
import com.calbenia.activities.FriendsProfileActivity;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentialsManager;
import com.calbenia.model.FriendListResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FriendListAdapter extends ArrayAdapter<FriendListResult> {

    Context context;
    /**
     * The list backing the ArrayAdapter. filter clears and refills it in place, so its contents
     * change with every search.
     */
    public List<FriendListResult> list;
    /**
     * A separate copy of every row, taken in the constructor. It is the source that filter
     * searches and restores from, and is never changed afterwards.
     */
    public List<FriendListResult> listSearch = null;
    /**
     * Ids of rows to show as checked, compared without regard to case against fbid, email and
     * user_id.
     */
    ArrayList<String> checkArrayList;
    Holder holder = null;
    public int resource;
    /**
     * Display mode: above zero shows titledisplay, the second text line and the badge; zero or
     * below shows only the nickname.
     */
    int from = 0;
    LayoutInflater layoutInflater;

    public FriendListAdapter(Context context, int textViewResourceId,
                             List<FriendListResult> objects, ArrayList<String> checkArray, int from) {
        super(context, textViewResourceId, objects);
        this.list = objects;
        this.checkArrayList = checkArray;
        this.from = from;
        this.resource = textViewResourceId;
        this.context = context;
        this.listSearch = new ArrayList<FriendListResult>();
        // The copy must be a new list, because filter calls list.clear(), which would otherwise
        // empty the search source too.
        this.listSearch.addAll(list);
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {

            convertView = layoutInflater.inflate(resource, null);
            Utils.applyFontFace(context, convertView);

            holder = new Holder();


            holder.txtTitle = (TextView) convertView
                    .findViewById(R.id.tvContactNameMain);

            holder.tvContactEmail = (TextView) convertView
                    .findViewById(R.id.tvContactEmail);
            holder.proPic = (ImageView) convertView
                    .findViewById(R.id.ivPropic);

            holder.ivBadge = (ImageView) convertView
                    .findViewById(R.id.ivBadge);

            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.chkboxFriendListItem);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The mode and the selection are written back onto the row's model object on each bind.
        list.get(position).isFrom = from;
        // Removing any listener before setChecked keeps the programmatic check from firing a
        // change callback left on a recycled row.
        holder.checkBox.setOnCheckedChangeListener(null);
        list.get(position).isSelected = false;
        // A row is selected if any checked id equals its fbid, its email or its user_id, ignoring
        // case; for example, id "42" matches user_id 42. The loop stops at the first match, and
        // with an empty check list the row stays unchecked.
        for (String friendId : checkArrayList) {
            if (friendId.equalsIgnoreCase(list.get(position).fbid) || friendId.equalsIgnoreCase(String.valueOf(list.get(position).email)) ||
                    friendId.equalsIgnoreCase(String.valueOf(list.get(position).user_id))) {
                list.get(position).isSelected = true;
                break;
            }
        }
        holder.checkBox.setChecked(list.get(position).isSelected);

        holder.txtTitle.setText(from > 0 ? list.get(position).titledisplay : list.get(position).nickname);
        // The second line shows the nickname for app users and the email for everyone else. It is
        // only visible when from is above zero.
        holder.tvContactEmail.setText(list.get(position).isAppUser ? list.get(position).nickname : list.get(position).email);
        holder.tvContactEmail.setVisibility(from > 0 ? View.VISIBLE : View.GONE);
        // The badge appears only in the from > 0 mode and only for app users.
        holder.ivBadge.setVisibility(from > 0 && list.get(position).isAppUser ? View.VISIBLE : View.GONE);

        String profileUrl = list.get(position).image;
        if (profileUrl != null && !profileUrl.equalsIgnoreCase("")) {
            Glide.with(getContext())
                    .load(profileUrl)
                    .placeholder(R.drawable.chelsea)
                    .error(R.drawable.chelsea)
                    .into(holder.proPic);
        } else {
            // Clearing cancels a pending load left from the row's previous item before the default
            // picture is set.
            Glide.with(getContext()).clear(holder.proPic);
            holder.proPic.setImageResource(R.drawable.chelsea);
        }
        holder.proPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, FriendsProfileActivity.class);
                String image = getItem(position).image;
                String id = String.valueOf(getItem(position).user_id);
                String nickName = getItem(position).nickname;
                in.putExtra("fid", id);
                in.putExtra("proid", image);
                in.putExtra("proName", nickName);
                in.putExtra("totalPoints", UserCredentialsManager.getInstance().getUserCredentials().getTotalPoints());
                context.startActivity(in);
                ((Activity) context).overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
        });
        return convertView;
    }


    /**
     * The query is lower-cased with the default locale. An empty query restores every row.
     * Otherwise a row is kept when its lower-cased nickname or searchText contains the query, so
     * "ann" keeps "Joanna". The list view is hidden and the empty view shown when no row is left.
     */
    public void filter(String charText, ListView listView, TextView emptyImage) {
        charText = charText.toLowerCase(Locale.getDefault());
        list.clear();
        if (charText.length() == 0) {
            list.addAll(listSearch);
        } else {
            for (FriendListResult wp : listSearch) {
                if (!(charText.length() == 0)) {
                    if (wp.nickname.toLowerCase(Locale.getDefault()).contains(charText) ||
                            wp.searchText.toLowerCase(Locale.getDefault()).contains(charText)) {
                        list.add(wp);
                    }
                }
            }
        }
        if (list.size() <= 0) {
            listView.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
        }
        // Tells the list to rebind, because list was changed in place.
        notifyDataSetChanged();
    }

    class Holder {
        private TextView txtTitle;
        private TextView tvContactEmail;
        private ImageView proPic;
        private ImageView ivBadge;
        private CheckBox checkBox;

    }
}
