package com.calbenia.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbenia.MyApp;
import com.calbenia.R;
import com.calbenia.adapter.PlayerRankingListAdapter;
import com.calbenia.backend.ChallengersApiCall;
import com.calbenia.backend.ResponseListener;
import com.calbenia.backend.ResponseModelWithResultArray;
import com.calbenia.data.Utils;
import com.calbenia.model.FriendListResult;

/**
 * Shows the ranking list returned by getRankList in a vertical RecyclerView. The back arrow
 * finishes the activity.
 */
public class PlayerRankingActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    private ImageView ivBack = null;
    private ImageView ivLogo = null;
    private TextView tvTitle = null;
    private LinearLayoutManager mLayoutManager = null;
    private RecyclerView lstPlayerRankingList = null;
    private PlayerRankingListAdapter playerRankingListAdapter = null;
    View toolBar;
    public int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_ranking);
        // font face function
        Utils.applyFontFace(this, findViewById(android.R.id.content).getRootView());
        // basic initialization for some view and variables
        initialization();
    }

    //initializing all basic variable and layout
    public void initialization() {
        // Defaults to -1 when the USER_ID extra is absent.
        userId = getIntent().getIntExtra("USER_ID", -1);
        // FireBase Analytics tracking view event for PlayerRankingActivity
        MyApp.trackFirebaseAnalyticsView(this, "PlayerRankingActivity");
        // Failures while wiring the views are only logged, and callApi still runs afterwards.
        try {
            toolBar = findViewById(R.id.iToolBar);
            ivBack = (ImageView) toolBar.findViewById(R.id.ivLeft);
            ivBack.setImageResource(R.drawable.left_arrow);
            ivLogo = (ImageView) toolBar.findViewById(R.id.logo);
            ivLogo.setVisibility(View.GONE);
            tvTitle = (TextView) toolBar.findViewById(R.id.tvTitle);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.Player_Rankings);
            tvTitle.setTextColor(getResources().getColor(R.color.headerclr));
            // attaching click listener on back icon ImageView ivBack.setOnClickListener to finish current activity
            ivBack.setOnClickListener(this);
            // player ranking recyclerview list named as lstPlayerRankingList which is required to initialize
            lstPlayerRankingList = (RecyclerView) findViewById(R.id.lstPlayerRankingList);
            // Creating basic Linear vertical Layout object for recyclerview to setting its layout
            mLayoutManager = new LinearLayoutManager(this);
            lstPlayerRankingList.setLayoutManager(mLayoutManager);
            // initializing adapter for recyclerview list (lstPlayerRankingList) named as playerRankingListAdapter
            playerRankingListAdapter = new PlayerRankingListAdapter(this, this);
            // setting adapter to recyclerview list (lstPlayerRankingList) by its adapter object (playerRankingListAdapter)
            lstPlayerRankingList.setAdapter(playerRankingListAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // call rank list api to get player ranking list from server
        callApi(1);
    }

    // method to call api to server
    private void callApi(int requestCode) {
        // Without a network only a toast is shown, and the list stays empty.
        if (Utils.isNetworkAvailable(this)) {
            Utils.showCustomDailog(this);
            switch (requestCode) {
                case 1:
                    ChallengersApiCall.getRankList(this, this);
                    break;
            }
        } else {
            Utils.showToastMessage(this, getResources().getString(R.string.checkInternet), false);
        }
    }

    /**
     * The loader is dismissed first, whatever the outcome. Only a non-empty array whose first item
     * is a FriendListResult reaches the adapter. Other shapes are dropped without a message.
     */
    @Override
    public void onResponseSuccess(Object response, String message, int status, int httpCode) {
        // received api response from server
        Utils.dismissCustomDailog();
        // check response object null then discard
        if (response == null) {
            Utils.showToastMessage(this, "Oops! Technical Error", false);
            return;
        }
        // check response first instance of array model or not
        if (response instanceof ResponseModelWithResultArray) {
            // cast to ResponseModelWithResultArray to seperate object list
            ResponseModelWithResultArray model = (ResponseModelWithResultArray) response;
            // check result list is not empty
            if (!model.result.isEmpty()) {
                // checking object is instance of FriendListResult object or not
                if (model.result.get(0) instanceof FriendListResult) {
                    // adding list to adapter
                    playerRankingListAdapter.addData(model.result);
                }
            }
        }
    }

    @Override
    public void onResponseFailure(String message, int status) {
        // Every failure only dismisses the loader. No message is shown and the list stays empty.
        switch (status) {

            default:
                Utils.dismissCustomDailog();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled.
        switch (v.getId()) {
            case R.id.ivLeft: {
                finish();
            }
            break;
        }
    }
}
