/*
 * Settings screen that wires toolbar and menu views to other screens, to a sound and vibration
 * dialog, and to an invite-and-share flow and a confirmed logout. Server work goes through
 * callApi. Replies come back to this activity, as the ResponseListener, in onResponseSuccess or
 * onResponseFailure. A successful logout clears stored preferences, the local user database, and
 * the Facebook and Google sessions, then opens LoginByNumberActivity. The user id is read once in
 * onCreate and sent with every request, and the Google client built at the end of initialization
 * is what signOutFromGoogle later uses.
 */
package com.calbenia.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.calbenia.MyApp;
import com.calbenia.R;
import com.calbenia.backend.ChallengersApiCall;
import com.calbenia.backend.ResponseListener;
import com.calbenia.backend.ResponseModel;
import com.calbenia.backend.ResponseModelWithResultArray;
import com.calbenia.backend.UserDataApiCall;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentialsManager;
import com.calbenia.model.InviteResponse;

/**
 * Registered as the listener for its own API calls, so every request started in callApi reports
 * back to the two response methods below.
 */
public class OptionsActivity extends AppCompatActivity implements ResponseListener {

    /**
     * Included toolbar layout; the back, invite, logo and title views are looked up inside it
     * rather than in the activity root.
     */
    View toolBar;
    /**
     * Each of these gets its click listener in initialization; a view left null here would make
     * that setup throw and stop before later listeners are attached.
     */
    private ImageView txtLogOut, txtRateUs, txtFaq, txtHowtoPlay, txtFinfbFriends, txtProvideFeedback, txtSound, ivRight, ivBack,
            txtPrivacyPolicy = null, txtTermsofUse, imgFb, imgYoutube, imgTwitter, imgInstagram;
    private TextView tvTitle = null;
    /**
     * Read once at creation and reused by every logout and invite call; it is not re-read if the
     * stored id changes while this screen is open.
     */
    private int strUserId;
    /**
     * Assigned after the try block in initialization, so it exists even if view setup throws;
     * signOutFromGoogle depends on that.
     */
    private GoogleSignInClient mGoogleSignInClient;
    private ImageView ivLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options);
        // Fonts can only be applied after setContentView has inflated the view tree they walk.
        Utils.applyFontFace(this, findViewById(android.R.id.content).getRootView());
        // Taken before initialization so the id is ready by the time any listener can fire a
        // request.
        strUserId = UserCredentialsManager.getInstance().getUserId();
        initialization();
    }

    /**
     * Runs once from onCreate; any exception during lookup or wiring is only printed, and
     * listeners after the failing line stay unset.
     */
    public void initialization() {
        try {
            // Logs one screen view per creation of the activity.
            MyApp.trackFirebaseAnalyticsView(this, "Login-Option-Screen");
            toolBar = findViewById(R.id.iToolBar);
            ivBack = toolBar.findViewById(R.id.ivLeft);
            ivBack.setImageResource(R.drawable.left_arrow);
            ivRight = toolBar.findViewById(R.id.ivRight);
            // The right toolbar icon becomes the invite button for this screen.
            ivRight.setImageResource(R.drawable.invite_friend_from_list);
            ivRight.setVisibility(View.VISIBLE);


            ivLogo = toolBar.findViewById(R.id.logo);
            // The logo is hidden so the text title takes its place in the toolbar.
            ivLogo.setVisibility(View.GONE);
            tvTitle = toolBar.findViewById(R.id.tvTitle);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.Options);
            tvTitle.setTextColor(getResources().getColor(R.color.headerclr));
            txtHowtoPlay = findViewById(R.id.txtHowtoPlay);
            txtFaq = findViewById(R.id.txtFaq);
            txtSound = findViewById(R.id.txtSound);
            txtProvideFeedback = findViewById(R.id.txtProvideFeedback);
            txtFinfbFriends = findViewById(R.id.txtFinfbFriends);
            txtRateUs = findViewById(R.id.txtRateUs);
            txtLogOut = findViewById(R.id.txtLogOut);
            txtTermsofUse = findViewById(R.id.txtTermsofUse);
            txtPrivacyPolicy = findViewById(R.id.txtPrivacyPolicy);
            txtLogOut = findViewById(R.id.txtLogOut);
            imgYoutube = findViewById(R.id.imgYoutube);
            imgTwitter = findViewById(R.id.imgTwitter);
            imgFb = findViewById(R.id.imgFb);
            imgInstagram = findViewById(R.id.imgInstagram);

            txtHowtoPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent openhowtoplay = new Intent(OptionsActivity.this, HowtoPlayActivity.class);
                    startActivity(openhowtoplay);

                }
            });

            // Back simply finishes, returning to whatever screen started this one.
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();

                }
            });

            ivRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the invite request first; the server reply is handled later in
                    // onResponseSuccess, where it may update the point total. The share chooser
                    // below opens 500 ms later whether or not the request was sent, since callApi
                    // only shows a toast when offline.
                    callApi(2);
                    final Handler handler2 = new Handler();
                    handler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            Intent share = new Intent(android.content.Intent.ACTION_SEND);
                            share.setType("text/plain");
                            share.putExtra(Intent.EXTRA_TEXT, "check out this awesome game Calbenia" + "\n" + "https://play.google.com/store/apps/details?id=com.calbenia&hl=en");
                            // Launched for a result with request code 100.
                            OptionsActivity.this.startActivityForResult(Intent.createChooser(share, getResources().getString(R.string.inviteFrnds)), 100);


                        }
                    }, 500);


                }
            });

            txtFaq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent openFaqActivity = new Intent(OptionsActivity.this, FAQActivity.class);
                    startActivity(openFaqActivity);

                }
            });

            txtRateUs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The market scheme targets an installed store app; the catch below falls back
                    // to the web listing when no app can handle it.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // To count with Play market backstack, After pressing back button,
                    // to taken back to our application, we need to add following flags to intent.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    // ActivityNotFoundException is thrown when no activity resolves the market
                    // URI, and that is the only case that triggers the web fallback.
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }

                }
            });


            txtLogOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tap schedules its own dialog 500 ms later, so two quick taps build two
                    // dialogs.
                    final Handler handler2 = new Handler();
                    handler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            final Dialog Dialog = new Dialog(OptionsActivity.this);
                            Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            Dialog.setContentView(R.layout.dialog_logout);
                            Utils.applyFontFace(OptionsActivity.this, Dialog.findViewById(android.R.id.content).getRootView());
                            Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            // Not cancelable, so the back key does nothing and the user must
                            // choose Yes or No to close it.
                            Dialog.setCancelable(false);

                            TextView tvYes = Dialog.findViewById(R.id.tvYes);
                            tvYes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The confirmation is dismissed before callApi so that the
                                    // progress dialog it shows is not stacked under this one.
                                    Dialog.dismiss();
                                    callApi(1);

                                }
                            });

                            TextView tvNo = Dialog.findViewById(R.id.tvNo);
                            tvNo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Dialog.dismiss();

                                }
                            });

                            Dialog.show();


                        }
                    }, 500);
                }
            });

            txtSound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Handler handler2 = new Handler();
                    handler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final Dialog Dialog = new Dialog(OptionsActivity.this);
                            Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            Dialog.setContentView(R.layout.sounds);
                            Utils.applyFontFace(OptionsActivity.this, Dialog.findViewById(android.R.id.content).getRootView());
                            Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            Dialog.setCancelable(false);

                            TextView tvSound = Dialog.findViewById(R.id.tvOnOff);

                            TextView tvOk = Dialog.findViewById(R.id.tvOk);
                            tvOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Dialog.dismiss();

                                }
                            });

                            // The SOUNDSOFF key holds SOUNDS when sound is on; a missing value or
                            // any other text counts as off. Each branch writes the normalized
                            // value back, so a stored "sounds" (matched ignoring case) checks the
                            // switch and becomes SOUNDS, while a missing value leaves it unchecked
                            // and stores SOUNDSOFF.
                            SwitchCompat soundSwitch = Dialog.findViewById(R.id.switchSound);
                            if ((Utils.getSharedPreString(OptionsActivity.this, "SOUNDSOFF")) == null) {
                                soundSwitch.setChecked(false);
                                Utils.setSharedPreString(OptionsActivity.this, "SOUNDSOFF", "SOUNDSOFF");
                            } else if ((Utils.getSharedPreString(OptionsActivity.this, "SOUNDSOFF")).equalsIgnoreCase("SOUNDS")) {
                                soundSwitch.setChecked(true);
                                Utils.setSharedPreString(OptionsActivity.this, "SOUNDSOFF", "SOUNDS");
                            } else {
                                soundSwitch.setChecked(false);
                                Utils.setSharedPreString(OptionsActivity.this, "SOUNDSOFF", "SOUNDSOFF");
                            }
                            // Attached after setChecked so that setting the initial state does not
                            // fire a write; from here on each toggle stores SOUNDS or SOUNDSOFF at
                            // once.
                            soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        Utils.setSharedPreString(OptionsActivity.this, "SOUNDSOFF", "SOUNDS");
                                    } else {
                                        Utils.setSharedPreString(OptionsActivity.this, "SOUNDSOFF", "SOUNDSOFF");
                                    }
                                }
                            });

                            // Same scheme as sound: VIBRATION means on, and a missing or other
                            // value means off and is rewritten as VIBRATIONOFF.
                            SwitchCompat vibrateSwitch = Dialog.findViewById(R.id.switchVibration);
                            if ((Utils.getSharedPreString(OptionsActivity.this, "VIBRATIONOFF")) == null) {
                                vibrateSwitch.setChecked(false);
                                Utils.setSharedPreString(OptionsActivity.this, "VIBRATIONOFF", "VIBRATIONOFF");
                            } else if ((Utils.getSharedPreString(OptionsActivity.this, "VIBRATIONOFF")).equalsIgnoreCase("VIBRATION")) {
                                vibrateSwitch.setChecked(true);
                                Utils.setSharedPreString(OptionsActivity.this, "VIBRATIONOFF", "VIBRATION");
                            } else {
                                vibrateSwitch.setChecked(false);
                                Utils.setSharedPreString(OptionsActivity.this, "VIBRATIONOFF", "VIBRATIONOFF");
                            }
                            vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        Utils.setSharedPreString(OptionsActivity.this, "VIBRATIONOFF", "VIBRATION");
                                    } else {
                                        Utils.setSharedPreString(OptionsActivity.this, "VIBRATIONOFF", "VIBRATIONOFF");
                                    }
                                }
                            });
                            // Shown only after both switches hold their stored state and have
                            // their listeners.
                            Dialog.show();
                        }
                    }, 500);
                }
            });
            txtProvideFeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Handler handler2 = new Handler();
                    handler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent openFeedback = new Intent(OptionsActivity.this, FeedbackActivity.class);
                            startActivity(openFeedback);
                            // The same bottom_up animation is used for both the entering and the
                            // exiting screen.
                            overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);


                        }
                    }, 500);

                }
            });

            txtFinfbFriends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the friend list with the IS_OPTION extra set to true.
                    startActivity(new Intent(OptionsActivity.this, FriendListActivity.class).putExtra("IS_OPTION", true));


                }
            });

            txtPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Privacy policy and terms of use open the same PolicyActivity, and only the
                    // TAG extra tells them apart: 1 here and 2 for terms.
                    Intent policy = new Intent(OptionsActivity.this, PolicyActivity.class).putExtra("TAG", 1);
                    startActivity(policy);
                    overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);

                }
            });

            txtTermsofUse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent termsofUse = new Intent(OptionsActivity.this, PolicyActivity.class).putExtra("TAG", 2);
                    startActivity(termsofUse);
                    overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);

                }
            });

            imgYoutube.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each social icon follows the same pattern: it logs an analytics event with
                    // its own action name, then opens its page with ACTION_VIEW.
                    MyApp.trackFireBaseAnalyticsEvent(OptionsActivity.this, "calbenia_event", "Checked-Out-Youtube", "didTapOption", "User viewed our Youtube Channel.");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.youtube.com/channel/SAMPLE_CHANNEL_ID"));
                    startActivity(intent);
                }
            });

            imgFb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApp.trackFireBaseAnalyticsEvent(OptionsActivity.this, "calbenia_event", "Checked-Out-Facebook", "didTapOption", "User viewed our Facebook Page.");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.facebook.com/samplegamepage/"));
                    startActivity(intent);
                }
            });

            imgInstagram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApp.trackFireBaseAnalyticsEvent(OptionsActivity.this, "calbenia_event", "Checked-Out-Instagram", "didTapOption", "User viewed our Instagram Page.");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.instagram.com/samplegamepage/"));
                    startActivity(intent);
                }
            });

            imgTwitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApp.trackFireBaseAnalyticsEvent(OptionsActivity.this, "calbenia_event", "Checked-Out-Twitter", "didTapOption", "User viewed our Twitter Page.");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://twitter.com/samplegamepage"));
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
            // The stack trace is only printed, so the screen still opens with whatever was wired
            // before the failure.
            e.printStackTrace();
        }
        // Build a GoogleSignInClient with the options specified by gsi.
        GoogleSignInOptions gsi = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gsi);

    }

    /**
     * TYPE 1 sends logout and TYPE 2 sends the invite. Both pass this activity as context and
     * listener, so the reply lands in onResponseSuccess or onResponseFailure. When offline, only a
     * toast is shown and no progress dialog is opened, so no response callback will come to
     * dismiss one.
     */
    private void callApi(int TYPE) {
        if (Utils.isNetworkAvailable(this)) {
            // This progress dialog is dismissed by whichever response callback runs first.
            Utils.showCustomDailog(this);
            if (TYPE == 1)
                UserDataApiCall.logout(this, this, strUserId);
            else if (TYPE == 2)
                ChallengersApiCall.inviteFriend(this, this, strUserId, "invite");
        } else {
            Utils.showToastMessage(this, getResources().getString(R.string.checkInternet), false);
        }
    }

    @Override
    public void onResponseSuccess(Object apiResponse, String message, int status, int httpCode) {
        // The progress dialog is dismissed before any branch, so it closes even on the error paths
        // that return early.
        Utils.dismissCustomDailog();
        if (apiResponse == null) {
            Utils.showToastMessage(this, "Oops! Technical Error", false);
            return;
        }
        // A logout reply is recognized only by its message text, compared ignoring case; any other
        // success is handled as an invite reply further down.
        if (message.equalsIgnoreCase("Success logging out")) {
            MyApp.trackFireBaseAnalyticsEvent(this, "calbenia_event", "Logout", "success", "User logged out of the game.");
            // Empties the whole preference file named USER_ID before the Utils helpers reset the
            // individual flags.
            SharedPreferences sp = this.getApplicationContext().getSharedPreferences("USER_ID",
                    Context.MODE_PRIVATE);
            sp.edit().clear().apply();
            // Stores logged-out state as IS_LOGGED_IN "no" and USER_ID 0, rather than removing
            // those keys.
            Utils.setSharedPreString(this, "IS_LOGGED_IN", "no");
            Utils.setSharedPreint(this, "USER_ID", 0);
            Utils.setSharedPreString(this, "clearedCodeName", "clearedCodeName");
            // Removes the cached friend tab state, friend lists and password, and the in-memory
            // Facebook friend ids are cleared on the next line.
            Utils.removeValue(this, "IS_FRIEND_TAB_OPEN");
            Utils.removeValue(this, "CURRENT_FRIEND_TAB");
            Utils.removeValue(this, "FRIENDS_LIST");
            Utils.removeValue(this, "FRIENDS_LIST_IDS");
            Utils.removeValue(this, "PASSWORD");
            UserCredentialsManager.getInstance().getUserCredentials().setFbFriendsIds(null);
            // Facebook cleanup runs only when a token exists. The permission DELETE runs
            // asynchronously, so the code below, including opening the login screen, runs before
            // its callback clears the token and logs out of the SDK.
            if (null != AccessToken.getCurrentAccessToken()) {
                GraphRequest request = new GraphRequest(
                        AccessToken.getCurrentAccessToken(),
                        "/me/permissions/",
                        null,
                        HttpMethod.DELETE,
                        graphResponse -> {
                            try {
                                AccessToken.setCurrentAccessToken(null);
                                LoginManager.getInstance().logOut();
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                request.executeAsync();
            }
            // Wipes the locally stored user details after the preference cleanup above.
            UserCredentialsManager.getInstance().clearUserDetailsInDatabase();

            signOutFromGoogle();
            // The login screen is opened and this activity finished, so back from login does not
            // return to Options.
            startActivity(new Intent(this, LoginByNumberActivity.class));
            finish();
            overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            return;
        }
        // A ResponseModel contributes its single result with responseCode 0. A
        // ResponseModelWithResultArray contributes its first element with responseCode 1. An empty
        // array leaves result null and reaches the error toast; for example, a one-item array
        // holding an InviteResponse gives responseCode 1 and goes on to the points update.
        Object result = null;
        int responseCode = 0;
        if (apiResponse instanceof ResponseModel) {
            result = ((ResponseModel) apiResponse).result;
            responseCode = 0;
        } else if (apiResponse instanceof ResponseModelWithResultArray) {
            ResponseModelWithResultArray resultArray = (ResponseModelWithResultArray) apiResponse;
            if (!resultArray.result.isEmpty()) {
                result = resultArray.result.get(0);
                responseCode = 1;
            }
        }
        if (result == null) {
            Utils.showToastMessage(this, "Oops! Technical Error", false);
            return;
        }
        // Points change only for array-shaped replies whose first element is an InviteResponse;
        // total_point arrives as text, so "120" becomes 120 in UserCredentialsManager.
        if (responseCode != 0) {
            if (result instanceof InviteResponse) {
                InviteResponse response1 = (InviteResponse) result;
                UserCredentialsManager.getInstance().setTotalPoints(Integer.parseInt(response1.total_point));
            }
        }
    }

    private void signOutFromGoogle() {
        // The completion listener is bound to this activity, and Play services removes
        // activity-scoped listeners when the activity stops.
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {

                        Toast.makeText(OptionsActivity.this, "Successfully signed out", Toast.LENGTH_SHORT).show();

                    }
                });

    }

    /**
     * Failures only close the progress dialog; no message is shown and nothing stored changes.
     */
    @Override
    public void onResponseFailure(String failureMessage, int status) {
        Utils.dismissCustomDailog();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent replyIntent) {
        // Only request code 333 with RESULT_OK closes this screen; any other request code,
        // including the 100 used by the share chooser, is ignored.
        if (requestCode == 333) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }
}
