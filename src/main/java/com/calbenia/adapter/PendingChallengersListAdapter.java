/*
 * Fills a ListView with pending challenges, one row per PendingChallengerListResult: nickname,
 * time since creation, avatar, and either a Play or a Play Again button chosen by status. Play
 * saves the ids to shared preferences, then, when online, starts FbGameActivity with the challenge
 * extras and finishes the host. Play Again is handed to the host activity, which must implement
 * View.OnClickListener. Tapping the avatar opens FriendsProfileActivity. The context is cast to
 * Activity, so it must be one.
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calbenia.MyApp;
import com.calbenia.R;
import com.calbenia.activities.CongratsActivity;
import com.calbenia.activities.FbGameActivity;
import com.calbenia.activities.FriendsProfileActivity;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentialsManager;
import com.calbenia.model.PendingChallengerListResult;

import java.util.ArrayList;
import java.util.List;

public class PendingChallengersListAdapter extends ArrayAdapter<PendingChallengerListResult> {

    Context context = null;
    public List<PendingChallengerListResult> list = null;
    public int resource;
    /**
     * The holder is a single field that each getView call overwrites, so it only points at the
     * current row during that call; the click listeners read the item at click time rather than
     * this field.
     */
    Holder holder;
    LayoutInflater layoutInflater;

    /**
     * The same list is handed to ArrayAdapter, so getItem(position) and list.get(position) read
     * the same entries.
     */
    public PendingChallengersListAdapter(final Context context, final int resource, final List<PendingChallengerListResult> list) {

        super(context, resource, list);
        this.context = context;
        this.list = new ArrayList<>();
        this.list = list;
        this.resource = resource;
        layoutInflater = LayoutInflater.from(context);


    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {

        // A new row gets its views looked up once and cached in its tag; recycled rows read them
        // back from the tag.
        if (row == null) {
            row = layoutInflater.inflate(resource, null);
            Utils.applyFontFace(context, row);
            holder = new Holder();
            holder.tvName = (TextView) row.findViewById(R.id.tvContactNameMain);
            holder.ivPropic = (ImageView) row.findViewById(R.id.pcImage);
            holder.btnPlay = (TextView) row.findViewById(R.id.btnPlay);
            holder.btnPlayAgain = (TextView) row.findViewById(R.id.btnPlayAgain);
            holder.tvDate = (TextView) row.findViewById(R.id.tvDate);
            row.setTag(holder);
        } else {
            holder = (Holder) row.getTag();
        }

        if (getItem(position) != null) {
            // A status of "1" shows Play; any other value shows Play Again, and exactly one of the
            // two is visible.
            if (getItem(position).status.equalsIgnoreCase("1")) {
                holder.btnPlay.setVisibility(View.VISIBLE);
                holder.btnPlayAgain.setVisibility(View.GONE);
            } else {
                holder.btnPlayAgain.setVisibility(View.VISIBLE);
                holder.btnPlay.setVisibility(View.GONE);
            }

        }


        holder.tvName.setText(list.get(position).nickname);

        // created must match the "yyyy-MM-dd HH:mm:ss" pattern to be turned into milliseconds for
        // the relative time label.
        holder.tvDate.setText(Utils.getAbbreviatedTimeSpanForChat(Utils.getStringToMillsTime(list.get(position).created, "yyyy-MM-dd HH:mm:ss")));

        final String image = list.get(position).image;


        holder.btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static flag on CongratsActivity is set on every tap, even when the device
                // turns out to be offline.
                CongratsActivity.flagWinLostResult = 1;

                if (getItem(position) != null) {
                    String game_id = getItem(position).game_id;

                    String user_id = getItem(position).user_id;
                    String nickname = getItem(position).nickname;

                    // The ids are saved before the network check, so they are stored even when the
                    // game does not start.
                    Utils.setSharedPreString(context, "User_ID_P", user_id);
                    Utils.setSharedPreString(context, "Game_ID_P", game_id);
                    if (Utils.isNetworkAvailable(context)) {
                        MyApp.trackFireBaseAnalyticsEvent((Activity) context, "calbenia_event", "Incoming-Game-Started", "didTapPlay", "User started a incoming challenge game.");
                        Intent it = new Intent(context, FbGameActivity.class);
                        // Flag "1" goes with the challenge's game id, the challenger's user id and
                        // nickname.
                        it.putExtra("flag", "1");
                        it.putExtra("PC_game_id", game_id);
                        it.putExtra("PC_id", user_id);
                        it.putExtra("PC_Name", nickname);
                        // The host is finished after launching the game, so going back does not
                        // return to this list.
                        context.startActivity(it);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
                    } else
                        Toast.makeText(context, context.getResources().getString(R.string.checkInternet), Toast.LENGTH_LONG).show();
                }
            }
        });
        // The hosting activity handles "play again" and reads the row position from the tag
        holder.btnPlayAgain.setTag(position);
        // The cast makes the host activity the listener, so it must implement View.OnClickListener
        // or this throws ClassCastException.
        holder.btnPlayAgain.setOnClickListener((View.OnClickListener) context);


        holder.ivPropic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, FriendsProfileActivity.class);

                // The item is read again at click time rather than taken from the image captured
                // during binding.
                final String image = getItem(position).image;
                it.putExtra("fid", getItem(position).user_id);
                it.putExtra("proid", image);
                it.putExtra("proName", getItem(position).nickname);
                // totalPoints comes from the signed-in user's credentials, not from the
                // challenger's entry.
                it.putExtra("totalPoints", UserCredentialsManager.getInstance().getUserCredentials().getTotalPoints());
                context.startActivity(it);
                ((Activity) context).overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
        });


        // Reset to the default first so a recycled row with no image does not keep the previous
        // picture, and cancel any pending load; Glide uses the same drawable as placeholder and
        // error.
        Glide.with(context).clear(holder.ivPropic);
        holder.ivPropic.setImageResource(R.drawable.chelsea);
        // Only non-empty URLs are loaded; a null or empty image leaves the default drawable set
        // above.
        if (image != null && !image.isEmpty()) {
            Glide.with(context).load(image).error(R.drawable.chelsea).placeholder(R.drawable.chelsea).into(holder.ivPropic);

        }


        return row;
    }


    /**
     * Caches the row's views so recycled rows skip findViewById.
     */
    private class Holder {
        private TextView tvName;
        private ImageView ivPropic;
        private TextView btnPlay;
        private TextView btnPlayAgain;
        private TextView tvDate;
    }
}
