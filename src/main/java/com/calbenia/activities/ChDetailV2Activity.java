/*
 * Sets up the views, reads the user and friend ids from the intent, then calls callApi, which
 * shows the progress dialog and requests the detail with this activity as the ResponseListener.
 * onResponseSuccess fills the rivalry arc, the status, the remaining-games count, the two
 * challenger headers (through setChallenger) and the game list from the first element of the
 * result array. onResponseFailure only closes the dialog. The ids are set once in onCreate and are
 * not changed afterwards.
 */
package com.calbenia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calbenia.MyApp;
import com.calbenia.R;
import com.calbenia.adapter.ChallengersListAdapter;
import com.calbenia.backend.ChallengesApiCall;
import com.calbenia.backend.GetFbListAsyncTaskAddData;
import com.calbenia.backend.ResponseListener;
import com.calbenia.backend.ResponseModelWithResultArray;
import com.calbenia.custom.ArcProgress;
import com.calbenia.data.Constant;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentialsManager;
import com.calbenia.model.ChDetailV2ChllrsResult;
import com.calbenia.model.ChDetailV2Result;

/**
 * Head-to-head detail with one friend (int extra "fid"): both players with their share of wins,
 * the rivalry arc and status, and the games played against that friend. Opened from my
 * challenges and from a "challenger_win" notification ("userid", "IS_FROM_NOTIFICATION"). The
 * challenge button opens the friend list to challenge again.
 */
public class ChDetailV2Activity extends AppCompatActivity implements OnClickListener, ResponseListener {

    private ImageView ivBack = null;
    private TextView tvTitle = null;
    private TextView tvTotalPoints = null;
    View toolBar;

    private ImageView imgMyPic, imgFriendPic;
    private TextView txtMyName, txtFriendName, txtMyCount, txtFriendCount;
    private ArcProgress arcprogressBar = null;
    private TextView tv_rivalry_status = null;
    private TextView txtGamesRemain = null;
    private TextView btnChallengeAgain = null;
    private ListView lvChallengeList = null;
    private TextView txtNoData = null;

    /**
     * A new adapter is built on each successful response and replaces any earlier one on the list.
     */
    ChallengersListAdapter challengersListAdapter;

    /**
     * Both are int ids set in onCreate before callApi and passed to the detail call unchanged.
     */
    private int strUser_Id;
    private int strFid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ch_detail_v2);
        // Runs after setContentView, so the inflated layout is there to restyle.
        Utils.applyFontFace(ChDetailV2Activity.this, findViewById(android.R.id.content).getRootView());
        MyApp.trackFirebaseAnalyticsView(ChDetailV2Activity.this, "ChallengeDetail-Screen");
        // Must come before the total-points line below, which uses tvTotalPoints as found here.
        initialization();
        // The notification passes the signed-in user's id; from my challenges only the friend's id
        // comes in.
        strUser_Id = getIntent().getIntExtra("userid", UserCredentialsManager.getInstance().getUserId());
        // Without a "fid" extra the friend id is 0 and is sent as is.
        strFid = getIntent().getIntExtra("fid", 0);
        // Points come from the stored credentials, not from the detail response.
        tvTotalPoints.setText(String.valueOf(UserCredentialsManager.getInstance().getUserCredentials().getTotalPoints()));
        // The rivalry tutorial (tag 4) shows until it is closed once.
        if (Utils.getSharedPreString(this, Constant.MYCHALLAGE_DETAIL_TUTORIAL).isEmpty()) {
            startActivity(new Intent(this, TutorialPage.class).putExtra("tag", 4));
        }
        callApi();
    }

    /**
     * One try block covers every lookup. An exception leaves the later fields null and skips the
     * listener setup at the end, so those controls do not respond.
     */
    public void initialization() {
        try {
            toolBar = findViewById(R.id.iToolBar);
            ivBack = (ImageView) toolBar.findViewById(R.id.ivLeft);
            ivBack.setImageResource(R.drawable.left_arrow);
            tvTotalPoints = (TextView) toolBar.findViewById(R.id.tvTotalPoints);
            tvTitle = (TextView) toolBar.findViewById(R.id.tvTitle);
            tvTitle.setVisibility(View.VISIBLE);
            // Kept only until a response with a second challenger puts the friend's name here.
            tvTitle.setText("Challenge Details");

            imgMyPic = (ImageView) findViewById(R.id.imgMyPic);
            imgFriendPic = (ImageView) findViewById(R.id.imgFriendPic);
            txtMyName = (TextView) findViewById(R.id.txtMyName);
            txtFriendName = (TextView) findViewById(R.id.txtFriendName);
            txtMyCount = (TextView) findViewById(R.id.txtMyCount);
            txtFriendCount = (TextView) findViewById(R.id.txtFriendCount);
            arcprogressBar = (ArcProgress) findViewById(R.id.arcprogressBar);
            tv_rivalry_status = (TextView) findViewById(R.id.tv_rivalry_status);
            txtGamesRemain = (TextView) findViewById(R.id.txtGamesRemain);
            btnChallengeAgain = (TextView) findViewById(R.id.btnChallengeAgain);
            lvChallengeList = (ListView) findViewById(R.id.lvChallengeList);
            txtNoData = (TextView) findViewById(R.id.txtNoData);

            // All three go to onClick, which tells them apart by view id.
            ivBack.setOnClickListener(this);
            tvTotalPoints.setOnClickListener(this);
            btnChallengeAgain.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                onBackPressed();
                break;
            case R.id.tvTotalPoints:
                startActivity(new Intent(ChDetailV2Activity.this, LotteryInformationActivity.class));
                break;
            case R.id.btnChallengeAgain:
                // The task opens the friend list and then finishes this screen.
                new GetFbListAsyncTaskAddData(ChDetailV2Activity.this).execute();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened from a notification, the main screen is started before this
        // one finishes, so back leads there.
        if (getIntent().getBooleanExtra("IS_FROM_NOTIFICATION", false)) {
            startActivity(new Intent(ChDetailV2Activity.this, FbMainActivity.class));
        }
        finish();
    }

    private void callApi() {
        // Offline, only a toast shows. No dialog opens and no call is made, so the layout keeps
        // its defaults.
        if (Utils.isNetworkAvailable(this)) {
            // Each callback dismisses this dialog as its first step.
            Utils.showCustomDailog(this);
            // Lands as user_id = the signed-in user, friend_id = the friend, is_me = 1.
            ChallengesApiCall.getChallengeDetail(this, this, strUser_Id, strFid, 1);
        } else {
            Utils.showToastMessage(this, getResources().getString(R.string.checkInternet), false);
        }
    }

    @Override
    public void onResponseSuccess(Object data, String message, int status, int httpCode) {
        Utils.dismissCustomDailog();
        Object object = null;
        // Only the first element is used. An empty array or another type leaves object null, and
        // the check below then shows the toast. For example, result = [] gives object null, the
        // instanceof test fails and the method returns.
        if (data instanceof ResponseModelWithResultArray) {
            ResponseModelWithResultArray response = (ResponseModelWithResultArray) data;
            if (!response.result.isEmpty()) {
                object = response.result.get(0);
            }
        }
        if (!(object instanceof ChDetailV2Result)) {
            Utils.showToastMessage(ChDetailV2Activity.this, "Oops! Technical Error", false);
            return;
        }
        ChDetailV2Result result = (ChDetailV2Result) object;

        // Passed straight through. ArcProgress draws anything above 100 as a full arc.
        arcprogressBar.setProgress(result.rivalry_per);
        tv_rivalry_status.setText(result.rivalry_status);
        txtGamesRemain.setText(String.valueOf(result.rivalry_remaining_games_count));

        // The first challenger is the signed-in user and the second the friend.
        if (result.challegers != null && result.challegers.size() > 0) {
            setChallenger(result.challegers.get(0), imgMyPic, txtMyName, txtMyCount);
        }
        if (result.challegers != null && result.challegers.size() > 1) {
            setChallenger(result.challegers.get(1), imgFriendPic, txtFriendName, txtFriendCount);
            tvTitle.setText(result.challegers.get(1).name);
        }

        // A null or empty list shows txtNoData in place of the list.
        if (result.list != null && !result.list.isEmpty()) {
            challengersListAdapter = new ChallengersListAdapter(ChDetailV2Activity.this, R.layout.ch_list_item, result.list);
            lvChallengeList.setAdapter(challengersListAdapter);
            txtNoData.setVisibility(View.GONE);
            lvChallengeList.setVisibility(View.VISIBLE);
        } else {
            txtNoData.setVisibility(View.VISIBLE);
            lvChallengeList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponseFailure(String errorMessage, int status) {
        // The message and status are not used, so the screen keeps what it showed before the call.
        Utils.dismissCustomDailog();
    }

    /**
     * The same method fills both sides; only the target views differ.
     */
    private void setChallenger(ChDetailV2ChllrsResult challenger, ImageView imgPic, TextView txtName, TextView txtCount) {
        txtName.setText(challenger.name);
        // percent is the player's share of the games won against the other.
        txtCount.setText(challenger.percent + "%");
        // A null or empty URL sets the default drawable directly. Otherwise Glide loads the URL,
        // and the same drawable appears while loading and on error.
        if (challenger.image != null && !challenger.image.isEmpty()) {
            Glide.with(ChDetailV2Activity.this).load(challenger.image).placeholder(R.drawable.chelsea)
                    .error(R.drawable.chelsea).into(imgPic);
        } else {
            imgPic.setImageResource(R.drawable.chelsea);
        }
    }
}
