/*
 * Shows the user's challenges in three tabs: received (1), sent (2) and completed (3). It also
 * lets the user challenge a friend again from a pending row. Each onResume and each tab tap sets
 * or keeps currentTabPos and calls callApi(1), which fetches challenges for that tab.
 * onResponseSuccess then fills the list that matches currentTabPos at the moment the reply
 * arrives. A play-again tap puts the friend's id in checkArrayList and calls callApi(2); the
 * StartGameResult reply saves the game id and that list to shared preferences and opens the game
 * screen.
 */
package com.calbenia.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbenia.MyApp;
import com.calbenia.R;
import com.calbenia.adapter.CompleteChallengersListAdapter;
import com.calbenia.adapter.PendingChallengersListAdapter;
import com.calbenia.backend.ChallengesApiCall;
import com.calbenia.backend.GameApiCall;
import com.calbenia.backend.ResponseListener;
import com.calbenia.backend.ResponseModel;
import com.calbenia.backend.ResponseModelWithResultArray;
import com.calbenia.data.Constant;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentialsManager;
import com.calbenia.model.MyChallengesResponse;
import com.calbenia.model.StartGameResult;

import java.util.ArrayList;

public class MyChallengeActivity extends AppCompatActivity implements OnClickListener, ResponseListener {

    /**
     * There is one list per tab: listView holds completed challenges (tab 3), the incoming list
     * holds received ones (tab 1) and the outgoing list holds sent ones (tab 2); the tab cases in
     * onClick make only the current tab's list visible.
     */
    private ListView listView = null;
    private ListView lvIncomingPendingChallenge = null;
    private ListView lvOutgoingPendingChallenge = null;

    /**
     * Each adapter is rebuilt from every challenges reply for its tab and stays null until the
     * first such reply; the row click handlers and play-again read rows from them by position.
     */
    PendingChallengersListAdapter pendingincomingChallengersListAdapter;
    PendingChallengersListAdapter pendingOutGoingChallengersListAdapter;

    CompleteChallengersListAdapter completeChallengersListAdapter;

    private ImageView ivBack = null;
    private ImageView ivLogo = null;
    View toolBar;

    private TextView tvTitle = null;
    private TextView txtSent;
    private TextView txtReceived = null;
    private TextView txtCompleted;
    private TextView tvTotalPoints;

    private TextView txtNoData = null;

    /**
     * Chooses both which challenges are requested and which list a reply fills: 1 received, 2
     * sent, 3 completed; it starts at 1, the received tab.
     */
    public int currentTabPos = 1;

    /**
     * Kept so that a new notice can dismiss one that is still showing.
     */
    private Dialog dialogAlreadyChallenged = null;

    /**
     * Holds the user ids of friends to challenge when the next game starts; its toString, such as
     * "[42]" for one id, is saved as challenged_frnds.
     */
    ArrayList<String> checkArrayList;
    ArrayList<String> pendindArray;

    private int strUser_Id;
    private int strGame_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_challenge);
        Utils.applyFontFace(MyChallengeActivity.this, findViewById(android.R.id.content).getRootView());
        MyApp.trackFirebaseAnalyticsView(MyChallengeActivity.this, "MyChallenges-Screen");
        initialization();
        strUser_Id =  UserCredentialsManager.getInstance().getUserId();
        strGame_id = Utils.getSharedPreint(this, "Game_Id");
        // tvTotalPoints is bound in initialization, so this has to follow that call; each
        // challenges reply sets the value again from the server.
        tvTotalPoints.setText(String.valueOf(UserCredentialsManager.getInstance().getUserCredentials().getTotalPoints()));
    }

    public void initialization() {
        // An exception here is only printed, and any view after the failing lookup stays null.
        try {
            checkArrayList = new ArrayList<String>();
            pendindArray = new ArrayList<String>();

            listView = (ListView) findViewById(R.id.lvFriendList);
            lvIncomingPendingChallenge = (ListView) findViewById(R.id.lvIncomingPendingChallenge);
            lvOutgoingPendingChallenge = (ListView) findViewById(R.id.lvOutgoingPendingChallenge);
            toolBar = findViewById(R.id.iToolBar);
            // The back arrow, points and title live inside the included toolbar, so they are
            // looked up through it and not through the activity root.
            ivBack = (ImageView) toolBar.findViewById(R.id.ivLeft);
            ivBack.setImageResource(R.drawable.left_arrow);
            tvTotalPoints = (TextView) toolBar.findViewById(R.id.tvTotalPoints);
            ivLogo = (ImageView) toolBar.findViewById(R.id.logo);
            ivLogo.setVisibility(View.GONE);
            tvTitle = (TextView) toolBar.findViewById(R.id.tvTitle);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.myChallenge);
            txtSent = (TextView) findViewById(R.id.txtSent);
            txtReceived = (TextView) findViewById(R.id.txtReceived);
            txtCompleted = (TextView) findViewById(R.id.txtCompleted);
            txtNoData = (TextView) findViewById(R.id.txtNoData);
            // All five taps go to onClick, which tells them apart by view id.
            txtReceived.setOnClickListener(this);
            txtSent.setOnClickListener(this);
            txtCompleted.setOnClickListener(this);
            ivBack.setOnClickListener(this);
            tvTotalPoints.setOnClickListener(this);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refetches the current tab each time the screen comes back to the front, so the list
        // reflects changes made while another screen was open; the three row listeners below are
        // assigned again on every resume.
        callApi(1);

        // A row tap opens the details for that row's opponent: the row's user_id string is parsed
        // to an int and passed as fid, and a non-numeric id throws NumberFormatException.
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyApp.trackFireBaseAnalyticsEvent(MyChallengeActivity.this, "calbenia_event", "Viewed-Challenge-Details", "didSelectRowAtIndexPath", "User viewed challenge details.");
                Intent intent = new Intent(MyChallengeActivity.this, ChDetailV2Activity.class);
                intent.putExtra("fid",
                        Integer.parseInt(completeChallengersListAdapter.cclist.get(position).user_id));
                startActivity(intent);

            }
        });
        lvIncomingPendingChallenge.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyApp.trackFireBaseAnalyticsEvent(MyChallengeActivity.this, "calbenia_event", "Viewed-Challenge-Details", "didSelectRowAtIndexPath", "User viewed challenge details.");
                Intent intent = new Intent(MyChallengeActivity.this, ChDetailV2Activity.class);
                intent.putExtra("fid",
                        Integer.parseInt(pendingincomingChallengersListAdapter.list.get(position).user_id));
                startActivity(intent);
                // The incoming and outgoing detail screens open with the bottom_up animation,
                // while the completed list opens with the default transition.
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);

            }
        });
        lvOutgoingPendingChallenge.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyApp.trackFireBaseAnalyticsEvent(MyChallengeActivity.this, "calbenia_event", "Viewed-Challenge-Details", "didSelectRowAtIndexPath", "User viewed challenge details.");
                Intent intent = new Intent(MyChallengeActivity.this, ChDetailV2Activity.class);
                intent.putExtra("fid",
                        Integer.parseInt(pendingOutGoingChallengersListAdapter.list.get(position).user_id));
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPlayAgain:
                // The button's tag carries the row index into the current tab's list as text,
                // e.g. "2" for the third row.
                PendingChallengersListAdapter playAgainAdapter = currentTabPos == 1 ? pendingincomingChallengersListAdapter : pendingOutGoingChallengersListAdapter;
                // Tab 1 uses the incoming adapter and any other tab uses the outgoing one; a tap
                // whose button has no tag does nothing.
                if (v.getTag() != null) {
                    // A flag other than "0" (compared ignoring case) shows a notice and sends no
                    // request; only "0" leads to a game start.
                    if (!playAgainAdapter.list.get(Integer.parseInt(v.getTag().toString())).flag.equalsIgnoreCase("0")) {
                        setDialogAlreadyChallenged(playAgainAdapter.list.get(Integer.parseInt(v.getTag().toString())).nickname + " already has five pending challenges");
                    } else {
                        // The list is cleared on each tap, so it holds only the friend
                        // challenged now.
                        checkArrayList.clear();
                        checkArrayList.add(playAgainAdapter.list.get(Integer.parseInt(v.getTag().toString())).user_id);
                        // Sends the start-game request; the reply arrives in onResponseSuccess as
                        // a StartGameResult.
                        callApi(2);

                    }

                }
                break;
            case R.id.ivLeft:
                // When the screen was opened from a notification, the main screen is started
                // before finishing, so the user lands there.
                if (getIntent().getBooleanExtra("IS_FROM_NOTIFICATION", false)) {
                    startActivity(new Intent(MyChallengeActivity.this, FbMainActivity.class));
                }
                finish();

                break;
            case R.id.tvTotalPoints:
                startActivity(new Intent(MyChallengeActivity.this, LotteryInformationActivity.class));
                break;

            case R.id.txtCompleted:
                // currentTabPos has to change before the callApi(1) below, because both the
                // request and the reply handler read it.
                currentTabPos = 3;
                // The tutorial opens only while the stored MYCHALLAGE_TUTORIAL1 value is empty,
                // and it starts on top of this screen while the completed list loads beneath it.
                if (Utils.getSharedPreString(this, Constant.MYCHALLAGE_TUTORIAL1).isEmpty()) {
                    startActivity(new Intent(this, TutorialPage.class).putExtra("tag", 3));
                }
                // Each tab case shows only its own list, marks its own tab white with a filled
                // background and gives the other two tabs border styles.
                lvIncomingPendingChallenge.setVisibility(View.GONE);
                lvOutgoingPendingChallenge.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                txtCompleted.setTextColor(getResources().getColor(R.color.white));
                txtCompleted.setBackgroundResource(R.drawable.tab_right);
                txtReceived.setTextColor(getResources().getColor(R.color.txt_clr_LeftRight));
                txtReceived.setBackgroundResource(R.drawable.tab_left_border);
                txtSent.setTextColor(getResources().getColor(R.color.txt_clr_LeftRight));
                txtSent.setBackgroundResource(R.drawable.tab_right_border_square);
                callApi(1);
                break;

            case R.id.txtReceived:
                currentTabPos = 1;
                lvIncomingPendingChallenge.setVisibility(View.VISIBLE);
                lvOutgoingPendingChallenge.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                txtReceived.setTextColor(getResources().getColor(R.color.white));
                txtReceived.setBackgroundResource(R.drawable.tab_left);
                txtCompleted.setTextColor(getResources().getColor(R.color.txt_clr_LeftRight));
                txtCompleted.setBackgroundResource(R.drawable.tab_right_border);
                txtSent.setTextColor(getResources().getColor(R.color.txt_clr_LeftRight));
                txtSent.setBackgroundResource(R.drawable.tab_right_border_square);
                callApi(1);
                break;

            case R.id.txtSent:
                currentTabPos = 2;
                lvIncomingPendingChallenge.setVisibility(View.GONE);
                lvOutgoingPendingChallenge.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                txtSent.setTextColor(getResources().getColor(R.color.white));
                txtSent.setBackgroundResource(R.drawable.tab_right_border_square_blue);
                txtReceived.setTextColor(getResources().getColor(R.color.txt_clr_LeftRight));
                txtReceived.setBackgroundResource(R.drawable.tab_left_border);
                txtCompleted.setTextColor(getResources().getColor(R.color.txt_clr_LeftRight));
                txtCompleted.setBackgroundResource(R.drawable.tab_right_border);
                callApi(1);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same exit path as the toolbar back arrow.
        if (getIntent().getBooleanExtra("IS_FROM_NOTIFICATION", false)) {
            startActivity(new Intent(MyChallengeActivity.this, FbMainActivity.class));
        }
        finish();
    }


    /**
     * Type 1 fetches challenges for currentTabPos and type 2 starts a game for strUser_Id; both
     * show a progress dialog, which onResponseSuccess or onResponseFailure closes. When offline,
     * only a toast is shown and nothing is requested.
     */
    private void callApi(int type) {

        if (Utils.isNetworkAvailable(this)) {
            Utils.showCustomDailog(this);
            if (type == 1)
                ChallengesApiCall.getMyChallenges(this, this, strUser_Id, currentTabPos);
            else if (type ==2)
                GameApiCall.startGame(this, this, strUser_Id);
        } else {
            Utils.showToastMessage(this, getResources().getString(R.string.checkInternet), false);
        }
    }

    /**
     * Handles both request kinds by the type of the unwrapped result: the single result of a
     * ResponseModel, or the first element of a ResponseModelWithResultArray. A null reply, an
     * empty array or a null result ends with a technical-error toast.
     */
    @Override
    public void onResponseSuccess(Object object, String message, int status, int httpCode) {
        // The progress dialog is dismissed first, so it closes on every path, error returns
        // included.
        Utils.dismissCustomDailog();
        if (object == null) {
            Utils.showToastMessage(MyChallengeActivity.this, "Oops! Technical Error", false);
            return;
        }
        Object obj = null;
        if (object instanceof ResponseModel) {
            obj = ((ResponseModel) object).result;
        } else if (object instanceof ResponseModelWithResultArray) {
            ResponseModelWithResultArray res = (ResponseModelWithResultArray) object;
            if (!res.result.isEmpty()) {
                obj = res.result.get(0);
            }
        }
        if (obj == null) {
            Utils.showToastMessage(MyChallengeActivity.this, "Oops! Technical Error", false);
            return;
        }
        if (obj instanceof MyChallengesResponse) {
            MyChallengesResponse response = (MyChallengesResponse) obj;
            // total_point must be a decimal integer string, because Integer.parseInt throws
            // otherwise; the parsed value goes to the credentials manager and the raw string to
            // the toolbar.
            UserCredentialsManager.getInstance().setTotalPoints(Integer.parseInt(response.total_point));
            tvTotalPoints.setText(response.total_point);
            // A non-empty list gets a fresh adapter for the tab in currentTabPos at arrival time;
            // no branch matches any other tab value.
            if (response.challengers != null && !response.challengers.isEmpty()) {
                if (currentTabPos == 1) {
                    pendingincomingChallengersListAdapter = new PendingChallengersListAdapter(MyChallengeActivity.this, R.layout.custom_pending_challenge, response.challengers);
                    lvIncomingPendingChallenge.setAdapter(pendingincomingChallengersListAdapter);
                    pendingincomingChallengersListAdapter.notifyDataSetChanged();
                    txtNoData.setVisibility(View.GONE);
                    lvIncomingPendingChallenge.setVisibility(View.VISIBLE);
                    // The list is resized only after setAdapter, so setDynamicHeight measures the
                    // new rows.
                    ListUtils.setDynamicHeight(lvIncomingPendingChallenge);

                } else if (currentTabPos == 2) {
                    pendingOutGoingChallengersListAdapter = new PendingChallengersListAdapter(MyChallengeActivity.this, R.layout.custom_pending_challenge, response.challengers);
                    lvOutgoingPendingChallenge.setAdapter(pendingOutGoingChallengersListAdapter);
                    pendingOutGoingChallengersListAdapter.notifyDataSetChanged();
                    txtNoData.setVisibility(View.GONE);
                    lvOutgoingPendingChallenge.setVisibility(View.VISIBLE);
                    ListUtils.setDynamicHeight(lvOutgoingPendingChallenge);
                } else if (currentTabPos == 3) {
                    completeChallengersListAdapter = new CompleteChallengersListAdapter(MyChallengeActivity.this, R.layout.ch_list_item, response.challengers);
                    listView.setAdapter(completeChallengersListAdapter);
                    completeChallengersListAdapter.notifyDataSetChanged();
                    txtNoData.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    ListUtils.setDynamicHeight(listView);
                }
            } else {
                // All three lists are hidden, not just the current one, so no rows from another
                // tab stay visible next to the empty message.
                txtNoData.setVisibility(View.VISIBLE);
                lvIncomingPendingChallenge.setVisibility(View.GONE);
                lvOutgoingPendingChallenge.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
            }
        } else if (obj instanceof StartGameResult) {
            StartGameResult result = (StartGameResult) obj;
            // The new game id and the challenged ids, for example "[42]", are saved before
            // FbGameActivity starts, and the static flagWinLostResult on CongratsActivity is reset
            // to 0.
            Utils.setSharedPreint(this, "Game_Id", result.getGame_id());
            Utils.setSharedPreString(this, "challenged_frnds", checkArrayList.toString());
            CongratsActivity.flagWinLostResult = 0;
            startActivity(new Intent(MyChallengeActivity.this, FbGameActivity.class));
            overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);

        }
    }

    /**
     * On failure only the progress dialog closes; no message is shown and the lists keep their
     * current rows.
     */
    @Override
    public void onResponseFailure(String message, int status) {
        Utils.dismissCustomDailog();
    }


    /**
     * Shows msg in an untitled dialog with a transparent window background. Because it cannot be
     * cancelled, only Ok closes it. Any earlier notice is dismissed first, so one at most is on
     * screen.
     */
    private void setDialogAlreadyChallenged(String msg) {
        try {
            if (dialogAlreadyChallenged != null)
                dialogAlreadyChallenged.dismiss();

            dialogAlreadyChallenged = new Dialog(MyChallengeActivity.this);
            dialogAlreadyChallenged.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogAlreadyChallenged.setContentView(R.layout.dialog_chall_frnd);
            Utils.applyFontFace(MyChallengeActivity.this, dialogAlreadyChallenged.findViewById(android.R.id.content).getRootView());
            dialogAlreadyChallenged.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogAlreadyChallenged.setCancelable(false);
            TextView tvName = (TextView) dialogAlreadyChallenged.findViewById(R.id.textViewName);
            tvName.setText(msg);
            TextView tvOk = (TextView) dialogAlreadyChallenged.findViewById(R.id.tvOk);
            tvOk.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogAlreadyChallenged.dismiss();
                }
            });
            dialogAlreadyChallenged.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A stateless helper; a list without an adapter is left as it is, which is why
     * onResponseSuccess sets the adapter first.
     */
    public static class ListUtils {
        // Sizes the list to the summed height of all its rows and dividers.
        public static void setDynamicHeight(android.widget.ListView listView) {
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter == null) {
                // pre-condition
                return;
            }

            int height = 0;
            // Rows are measured against the list's current width but in UNSPECIFIED mode, so each
            // row reports its natural height without a width limit.
            int desiredWidth = MeasureSpec.makeMeasureSpec(listView.getWidth(), MeasureSpec.UNSPECIFIED);
            for (int i = 0; i < listAdapter.getCount(); i++) {
                // getView is called with no recycled view, so every row is built again just to be
                // measured, costing one row creation per item.
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(desiredWidth, MeasureSpec.UNSPECIFIED);
                height += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Dividers sit only between rows, so there are count - 1 of them: three rows of 100 px
            // with a 2 px divider give 300 + 2 × 2 = 304 px.
            params.height = height + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
            // The new height takes effect on the next layout pass that this call requests.
            listView.requestLayout();
        }
    }

}
