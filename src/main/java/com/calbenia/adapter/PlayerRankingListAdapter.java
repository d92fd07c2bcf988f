/*
 * Shows the player ranking in a RecyclerView: rank, nickname, points and avatar for each
 * FriendListResult. The row whose user_id equals the host PlayerRankingActivity's userId gets a
 * highlight color and a bold name. Tapping that row or its avatar opens ProfileActivity; any other
 * row opens FriendsProfileActivity with that player's id, image, nickname and the signed-in user's
 * total points. addData swaps in a fresh copy of the results and rebinds everything.
 */
package com.calbenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calbenia.R;
import com.calbenia.activities.FriendsProfileActivity;
import com.calbenia.activities.PlayerRankingActivity;
import com.calbenia.activities.ProfileActivity;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentialsManager;
import com.calbenia.model.FriendListResult;

import java.util.ArrayList;

public class PlayerRankingListAdapter extends
        RecyclerView.Adapter<PlayerRankingListAdapter.MyViewHolder> {

    public ArrayList<FriendListResult> objList = null;

    Context context;

    /**
     * objList starts empty, so the list shows no rows until addData is called.
     */
    public PlayerRankingListAdapter(Context context,
                                 View.OnClickListener onClickListener) {
        this.context = context;
        objList = new ArrayList<FriendListResult>();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.row_player_rank_list_item, parent, false);
        Utils.applyFontFace(context, view);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvPosNo, tvName, tvRankValue;
        ImageView imgUserPic;
        LinearLayout llTop;

        public MyViewHolder(View view) {
            super(view);
            tvPosNo = (TextView) view.findViewById(R.id.tvPosNo);
            imgUserPic = (ImageView) view.findViewById(R.id.imgUserPic);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvRankValue = (TextView) view.findViewById(R.id.tvRankValue);
            llTop = (LinearLayout) view.findViewById(R.id.llTop);

        }
    }

    @Override
    public int getItemCount() {
        return objList.size();
    }

    /**
     * The results are copied into a new list, so later changes to the caller's list are not shown
     * until addData is called again.
     */
    public void addData(ArrayList<FriendListResult> objRankList) {
        objList = new ArrayList<>();
        objList.addAll(objRankList);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The context is cast to PlayerRankingActivity to read userId, so the adapter only works
        // inside that activity. A color of 0 is fully transparent, which clears the highlight on
        // recycled rows.
        holder.llTop.setBackgroundColor(objList.get(position).user_id == ((PlayerRankingActivity) context).userId ? context.getResources().getColor(R.color.selectedcolor) : 0);
        // A null or empty image cancels any pending Glide load on the recycled view and shows the
        // default drawable, so a previous player's picture is not left showing.
        if (objList.get(position).image != null && !objList.get(position).image.equalsIgnoreCase("")) {
            Glide.with(context).load(objList.get(position).image).placeholder(R.drawable.chelsea).error(R.drawable.chelsea).into(holder.imgUserPic);
        } else {
            Glide.with(context).clear(holder.imgUserPic);
            holder.imgUserPic.setImageResource(R.drawable.chelsea);
        }

        holder.tvPosNo.setText(objList.get(position).ranks);
        holder.tvName.setText(objList.get(position).nickname);

        // Both branches set the typeface, so a recycled row loses the bold style when it shows
        // another player. The font asset is loaded again on every bind.
        if (objList.get(position).user_id == ((PlayerRankingActivity) context).userId)
            holder.tvName.setTypeface(Typeface.createFromAsset(context.getAssets(), "helvetica_r.ttf"),
                    Typeface.BOLD);
        else
            holder.tvName.setTypeface(Typeface.createFromAsset(context.getAssets(), "helvetica_r.ttf"));

        holder.tvRankValue.setText(objList.get(position).points);

        // Listeners are replaced on every bind and read objList at the captured position when
        // tapped, so they follow the data from the latest addData.
        holder.imgUserPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (objList.get(position).user_id == ((PlayerRankingActivity) context).userId) {
                    Intent it = new Intent(context, ProfileActivity.class);
                    context.startActivity(it);
                    ((Activity) context).overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
                } else {

                    Intent it = new Intent(context, FriendsProfileActivity.class);

                    // user_id is turned into a String for the "fid" extra, the type
                    // FriendsProfileActivity gets from this adapter.
                    it.putExtra("fid", String.valueOf(objList.get(position).user_id));
                    it.putExtra("proid", objList.get(position).image);
                    it.putExtra("proName", objList.get(position).nickname);
                    it.putExtra("totalPoints", UserCredentialsManager.getInstance().getUserCredentials().getTotalPoints());
                    context.startActivity(it);
                    ((Activity) context).overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
                }
            }
        });

        // Tapping anywhere on the row routes the same way as tapping the avatar.
        holder.llTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (objList.get(position).user_id == ((PlayerRankingActivity) context).userId) {
                    Intent it = new Intent(context, ProfileActivity.class);
                    context.startActivity(it);
                    ((Activity) context).overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
                } else {
                    Intent it = new Intent(context, FriendsProfileActivity.class);

                    it.putExtra("fid", String.valueOf(objList.get(position).user_id));
                    it.putExtra("proid", objList.get(position).image);
                    it.putExtra("proName", objList.get(position).nickname);
                    it.putExtra("totalPoints", UserCredentialsManager.getInstance().getUserCredentials().getTotalPoints());
                    context.startActivity(it);
                    ((Activity) context).overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
                }
            }
        });

    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so they change whenever the order changes.
        return position;
    }

}
