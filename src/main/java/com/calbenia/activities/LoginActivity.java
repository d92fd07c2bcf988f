/*
 * Presents a sign-in screen where the user can play as a guest, open the phone or email sign-in
 * screens, or authenticate with Facebook or Google, then trades the social identity for an app
 * session through UserDataApiCall. Facebook results arrive through the CallbackManager and a Graph
 * "me" request, and Google results arrive through onActivityResult. Both paths fill the shared
 * user_* fields and the isFromFb/isFromEmail flags before calling the backend. The backend replies
 * in onResponseSuccess, which either stores credentials and opens the main screen or passes the
 * collected social details to profile creation. onResume also records the last active day and
 * greets users who return after more than three days.
 */
package com.calbenia.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.calbenia.MyApp;
import com.calbenia.R;
import com.calbenia.animation.ShakeAnimation;
import com.calbenia.backend.GetFbListAsyncTaskAddData;
import com.calbenia.backend.ResponseListener;
import com.calbenia.backend.ResponseModel;
import com.calbenia.backend.ResponseModelWithResultArray;
import com.calbenia.backend.UserDataApiCall;
import com.calbenia.data.Constant;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentials;
import com.calbenia.database.UserCredentialsManager;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, GoogleApiClient.OnConnectionFailedListener {
    CallbackManager callbackManager;
    /**
     * Stays null unless the Facebook Graph request succeeds, so the Google path and its 201
     * handoff pass null here.
     */
    String fb_user_id = null;
    String user_full_name;
    String user_firstname;
    String user_lastname;
    /**
     * Starts empty and is overwritten by whichever provider completes; it is sent to the backend
     * and forwarded on a 201 reply.
     */
    String user_email = "";
    String user_image_url;
    /**
     * Each provider callback sets both flags, so after a successful sign-in exactly one of them is
     * true; both are forwarded as extras on a 201 reply.
     */
    private boolean isFromFb;
    private boolean isFromEmail;
    /**
     * Request code given to startActivityForResult in signIn and matched in onActivityResult to
     * pick out the Google result.
     */
    private static final int RC_SIGN_IN = 7;//google signin
    private GoogleApiClient mGoogleApiClient;
    GoogleSignInAccount acct;
    private TextView tvMobileSignIn;
    private TextView tvTerms;
    private ImageView ivBack;
    private GoogleSignInClient mGoogleSignInClient;
    TextView tvSignInWithGmail;
    TextView btnTrialGame;
    TextView tvFbLogin;
    TextView tvSignInWithEmail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Utils.applyFontFace(this,findViewById(android.R.id.content).getRootView());
        // Must run before any button is used, because it wires the click listeners and registers
        // the Facebook callback; initializeGoogle then builds the client that signIn needs.
        initialization();
    initializeGoogle();
    }
    /**
     * Builds the client whose sign-in intent signIn launches; requestEmail makes the account carry
     * the email that handleSignInResult sends to the backend.
     */
    private void initializeGoogle() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    @Override
    protected void onStart() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        super.onStart();
    }
    /**
     * Initialization Of Globle Section
     * With Object of all Things
     */
    private void initialization() {
        try {
            // Clearing the translucent status flag and enabling system bar backgrounds lets
            // setStatusBarColor take effect, and that call is made only on Lollipop and later,
            // where the method exists.
            Window w = LoginActivity.this.getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                w.setStatusBarColor(getResources().getColor(R.color.bluesttusbar));
            }
            tvMobileSignIn = (TextView) findViewById(R.id.tbSignInWithNumber);
            tvSignInWithGmail = (TextView) findViewById(R.id.tvSignInWithGoogle);
            tvFbLogin = (TextView) findViewById(R.id.tvSignInWithFacebook);
            tvSignInWithEmail = (TextView) findViewById(R.id.tvSignInWithEmail);
            btnTrialGame = (TextView) findViewById(R.id.btnTrialGame);
            ivBack = (ImageView) findViewById(R.id.ivBack);
            tvTerms = (TextView) findViewById(R.id.tAndc);
            btnTrialGame.setOnClickListener(this);
            tvMobileSignIn.setOnClickListener(this);
            tvFbLogin.setOnClickListener(this);
            tvSignInWithEmail.setOnClickListener(this);
            tvSignInWithGmail.setOnClickListener(this);
            ivBack.setOnClickListener(this);
            setTextOnTvTerms();
            // The SDK is initialized before fbLogin creates the CallbackManager and registers with
            // LoginManager.
            FacebookSdk.sdkInitialize(this);
            fbLogin();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The book starts shaking at once, while the other four images start at 500, 1000, 1500
        // and 2000 ms, so their endless animations stay out of step.
        final ImageView ivBook = (ImageView) findViewById(R.id.ivBook);
        final ImageView shakeImage1 = (ImageView) findViewById(R.id.ivBulb);
        final ImageView shakeImage2 = (ImageView) findViewById(R.id.ivGlobe);
        final ImageView shakeImage3 = (ImageView) findViewById(R.id.ivTriangle);
        final ImageView shakeImage4 = (ImageView) findViewById(R.id.ivPencil);
        //init shake Animation
        initShake(ivBook);
        // A Handler created here is bound to the main thread's looper, so every delayed initShake
        // runs on the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initShake(shakeImage1);
            }
        }, 500);
        initShake(ivBook);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initShake(shakeImage2);
            }
        }, 1000);
        initShake(ivBook);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initShake(shakeImage3);
            }
        }, 1500);
        initShake(ivBook);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initShake(shakeImage4);
            }
        }, 2000);

    }
    /**
     * Turns the terms string into text with two clickable spans that open PolicyActivity with TAG
     * 2 or TAG 1 and slide it in with the bottom_up animation.
     */
    private void setTextOnTvTerms() {
        String termsText = getString(R.string.by_proceeding_you_agree_to_our_terms_of_service_and_privacy_policy);
        Spannable termsSpan = new SpannableString(termsText);
        ClickableSpan termsOfServiceLink = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, PolicyActivity.class).putExtra("TAG", 2);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // set to false to remove underline
            }

        };
        // Offsets are character indexes into the string resource, start inclusive and end
        // exclusive, so this link covers 17 characters; changing or translating that text without
        // updating 31–48 and 52–66 moves the links onto the wrong words.
        termsSpan.setSpan(termsOfServiceLink, 31, 48, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTerms.setText(termsSpan);
        // LinkMovementMethod is what lets ClickableSpan receive taps, and a transparent highlight
        // hides the tint shown while a link is pressed.
        tvTerms.setMovementMethod(LinkMovementMethod.getInstance());
        tvTerms.setHighlightColor(Color.TRANSPARENT);
        ClickableSpan privacyPolicyLink = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, PolicyActivity.class).putExtra("TAG", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // set to false to remove underline
            }

        };
        termsSpan.setSpan(privacyPolicyLink, 52, 66, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // setText is repeated after the second span is attached so that the text shown carries
        // both links.
        tvTerms.setText(termsSpan);
        tvTerms.setMovementMethod(LinkMovementMethod.getInstance());
        tvTerms.setHighlightColor(Color.TRANSPARENT);

    }

    /**
     * @param view
     * for create an animation
     */
    private void initShake(final ImageView view) {
        ShakeAnimation.create().with(view)
                .setDuration(6000)
                .setRepeatMode(Animation.RESTART)
                .setRepeatCount(Animation.INFINITE)
                .start();
    }

    /**
     * Creates the CallbackManager that onActivityResult feeds and registers handlers for success,
     * cancel and error; this must happen before the Facebook button calls
     * logInWithReadPermissions.
     */
    private void fbLogin() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The Graph callback copies profile fields into the shared user_* fields
                        // only when the response has no error, then calls the backend through
                        // callApi(1); any exception, such as a missing picture object in
                        // getJSONObject, dismisses the progress dialog opened by the button click.
                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), (JSONObject object, GraphResponse response) -> {
                            try {
                                if (response.getError() == null) {
                                    fb_user_id = object.optString("id");
                                    user_full_name = object.optString("name");
                                    user_firstname = object.optString("first_name");
                                    user_lastname = object.optString("last_name");
                                    user_email = object.optString("email");
                                    user_image_url = object.getJSONObject("picture").getJSONObject("data").optString("url");
                                    isFromFb = true;
                                    isFromEmail = false;
                                    try {
                                        callApi(1);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        Utils.dismissCustomDailog();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Utils.dismissCustomDailog();

                            }

                        });
                        Bundle parameters = new Bundle();
                        // Asks for a 400 by 400 picture so that picture.data.url is present for
                        // user_image_url.
                        parameters.putString("fields",
                                "id,first_name,last_name,picture.width(400).height(400),location,name,email,gender,friends,albums");
                        request.setParameters(parameters);
                        request.executeAsync();
                        //get the list of friends
                        GetFbListAsyncTaskAddData getFbListAsyncTaskAddData = new GetFbListAsyncTaskAddData(LoginActivity.this);
                        getFbListAsyncTaskAddData.execute();
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling logs out of Facebook and dismisses the progress dialog shown
                        // when the button was pressed.
                        LoginManager.getInstance().logOut();
                        Utils.dismissCustomDailog();
                        Toast.makeText(LoginActivity.this, "Logging in canceled",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        e.printStackTrace();
                        Utils.dismissCustomDailog();
                        Toast.makeText(LoginActivity.this, "Error occurred while logging in",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }


    @Override
    protected void onResume() {
        super.onResume() ;
        Utils.setToken(LoginActivity.this);
        // The pattern keeps only the day, so both dates parse back to midnight and the difference
        // counts whole days.
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd MM yyyy");//dd/MM/yyyy
        Date now = new Date();
        String strDate = sdfDate.format(now);
        // The previous date must be read before the next line stores today's; swapping the two
        // would always compare today with today.
        String lastDate = Utils.getSharedPreString(this , Constant.LAST_DATE_ACTIVE);
        Utils.setSharedPreString(this , Constant.LAST_DATE_ACTIVE , strDate);
        Date dateBefore = null;
        Date dateAfter = null;
        String difference = null;
        try {
            dateBefore = sdfDate.parse(strDate);
            dateAfter = sdfDate.parse(lastDate);
            // Example: if the stored day is five days before today, diff is minus five days in
            // milliseconds, DAYS.convert gives -5 and abs makes it 5; since 5 > 3 the welcome
            // dialog appears, while a gap of exactly 3 days shows nothing.
            long diff = dateAfter.getTime() - dateBefore.getTime();
            difference = String.valueOf(Math.abs(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)));
        } catch (ParseException e) {
            // A stored value that fails to parse leaves difference null, which counts as 0 days
            // below.
            e.printStackTrace();
        }
        int lastActiveDays = 0;
        lastActiveDays = difference != null ? Integer.parseInt(difference) : 0;
        if (lastActiveDays > 3){
            // The dialog cannot be cancelled, so only its OK button closes it; its text is the
            // welcome string followed by the day count and " days".
            final Dialog dialogWrongAnswer = new Dialog(this);
            dialogWrongAnswer.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogWrongAnswer.setContentView(R.layout.dialog_wrong_answer);
            Utils.applyFontFace(this,dialogWrongAnswer.findViewById(android.R.id.content).getRootView());
            dialogWrongAnswer.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWrongAnswer.setCancelable(false);
            TextView textWrong = (TextView)dialogWrongAnswer.findViewById(R.id.text);
            textWrong.setVisibility(View.VISIBLE);
            textWrong.setText(getResources().getString(R.string.Welcome_Message)+lastActiveDays+" days");

            TextView tvOk = (TextView)dialogWrongAnswer.findViewById(R.id.tvOk);
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogWrongAnswer.dismiss();
                }
            });
            dialogWrongAnswer.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTrialGame:
                MyApp.trackFireBaseAnalyticsEvent(this, "calbenia_event", "PlayWithGuestMode-Clicked", "PlayWithGuestMode", "Play with guest mode button clicked.");
                // Guest mode sets a static flag on CongratsPracticeComputerActivity and passes
                // flag "0" to MainActivity; this screen is not finished and stays on the back
                // stack.
                CongratsPracticeComputerActivity.flagpmorefb = 1;
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("flag", "0");
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
                break;
            case R.id.tbSignInWithNumber:
                MyApp.trackFireBaseAnalyticsEvent(this, "calbenia_event", "SignInWithPhoneBtn-Clicked", "LoginWithContactNumber", "Sign In using your success Login by contact number button clicked.");
                    Intent intent1 = new Intent(LoginActivity.this, LoginByNumberActivity.class);
                    startActivity(intent1);
                break;
            case R.id.ivBack:
                // Behaves like the system back key, since this class's onBackPressed only
                // delegates to the superclass.
                super.onBackPressed();
                break;
            case R.id.tvSignInWithEmail:
                MyApp.trackFireBaseAnalyticsEvent(this, "calbenia_event", "SignUpBtn-Clicked", "LoginWithEmail", "Sign up using your email address button clicked.");
                Intent intent2 = new Intent(LoginActivity.this, SignInWithEmailActivity.class);
                startActivity(intent2);
                break;
            case R.id.tvSignInWithFacebook:
                MyApp.trackFireBaseAnalyticsEvent(this, "calbenia_event", "LoginWithFb-Clicked", "LoginWithFb", "Sign In using your fb button clicked.");
                if (Utils.isNetworkAvailable(this)) {
                    // The progress dialog stays up until a Facebook callback or a backend reply
                    // dismisses it; logging out first clears any cached Facebook session so the
                    // permission request starts a new login.
                    Utils.showCustomDailog(this);
                    LoginManager.getInstance().logOut();
                    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("user_friends", "public_profile", "email"));
                } else {
                    Utils.showToastMessage(this, getResources().getString(R.string.checkInternet), false);
                }

                break;
            case R.id.tvSignInWithGoogle:
                MyApp.trackFireBaseAnalyticsEvent(this, "calbenia_event", "SignInWithGmail-Clicked", "SignInWithGmail", "Sign In using your google button clicked.");
                signIn();
                break;
        }
    }

    /**
     * Opens the Google sign-in activity, whose result returns through onActivityResult under
     * RC_SIGN_IN; without a network only a toast is shown.
     */
    private void signIn() {
        if (Utils.isNetworkAvailable(this)) {
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, RC_SIGN_IN);
        } else {
            Utils.showToastMessage(this, getResources().getString(R.string.checkInternet), false);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Only callFor 1, the Facebook path, makes a request; it sends the Facebook id, email and
     * first name with SOCIAL_MEDIA_SIGN_IN, and the reply arrives at onResponseSuccess or
     * onResponseFailure.
     */
    private void callApi(int callFor) throws IOException {
        if (Utils.isNetworkAvailable(this)) {
            Utils.showCustomDailog(this);
            if (callFor == 1) {
                UserDataApiCall.getUserLoginData(this, String.valueOf(Constant.SOCIAL_MEDIA_SIGN_IN), null,
                        null, fb_user_id, null, user_email, null, user_firstname, null, this);//Login with Facebook API call
            }
        } else {
            Utils.showToastMessage(this, getResources().getString(R.string.checkInternet), false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook CallbackManager first, which is how Facebook login
        // outcomes reach the callback registered in fbLogin; the Google result is then picked out
        // by its request code.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    /**
     * Only a successful result that has an account is used, so a failed or cancelled Google
     * sign-in returns silently. Unlike the Facebook path, the backend call sends only the email,
     * and a missing photo becomes an empty user_image_url for the 201 handoff.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess() && result.getSignInAccount() != null) {
            acct = result.getSignInAccount();
            user_firstname = acct.getDisplayName();
            user_image_url = acct.getPhotoUrl() != null ? acct.getPhotoUrl().toString() : "";
            user_email = acct.getEmail();
            isFromFb = false;
            isFromEmail = true;
            if (Utils.isNetworkAvailable(this)) {
                Utils.showCustomDailog(this);
                try {
                    //login api google
                    UserDataApiCall.getUserLoginData(this, String.valueOf(Constant.SOCIAL_MEDIA_SIGN_IN), null,
                            null, null, null, user_email, null, null, null, this);
                } catch (IOException e) {
                    Utils.dismissCustomDailog();
                    e.printStackTrace();
                }
            } else {
                Utils.showToastMessage(this, getResources().getString(R.string.checkInternet), false);
            }
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onResponseSuccess(Object response, String message, int status, int httpCode) {
        // The progress dialog is dismissed first so that it closes for every reply, including a
        // null response.
        Utils.dismissCustomDailog();
        if (response == null) {
            return;
        }
        // The HTTP code decides the outcome: 200 carries a login result, 201 opens profile
        // creation, and any other code shows the server message.
        switch (httpCode) {
            case 200:
                Object object = null;
                // The result may be a single object or an array; for an array only the first
                // element is used, and an empty array leaves object null, so the message toast is
                // shown instead.
                if (response instanceof ResponseModel) {
                    object = ((ResponseModel) response).result;
                } else if (response instanceof ResponseModelWithResultArray) {
                    List<?> list = ((ResponseModelWithResultArray) response).result;
                    if (!list.isEmpty()) {
                        object = list.get(0);
                    }
                }
                if (object != null) {
                    if (object instanceof com.calbenia.model.LoginResult) {
                        UserCredentials userCredentials = new UserCredentials();
                        com.calbenia.model.LoginResult loginResult = (com.calbenia.model.LoginResult) object;
                        // is_verified and total_point arrive as strings and are parsed to ints
                        // here, while the FCM token, friend ids and last active day come from
                        // shared preferences rather than the response.
                        userCredentials.setIsVerified(Integer.parseInt(loginResult.is_verified));
                        userCredentials.setTotalPoints(Integer.parseInt(loginResult.total_point));
                        userCredentials.setUserId(loginResult.user_id);
                        userCredentials.setName(loginResult.name);
                        userCredentials.setProfileImageUrl((loginResult.image));
                        userCredentials.setEmailId(loginResult.email);
                        userCredentials.setSessionToken(loginResult.session_token);
                        userCredentials.setFcmToken(Utils.getSharedPreString(this,"TOKEN"));
                        userCredentials.setFbFriendsIds(Utils.getSharedPreString(this,"FRIENDS_LIST_IDS"));
                        userCredentials.setLastDateActive(Utils.getSharedPreString(this,Constant.LAST_DATE_ACTIVE));
                        UserCredentialsManager.getInstance().setUserCredentials(userCredentials);
                        // Login state is recorded both in shared preferences and in the in-memory
                        // manager, and finish removes this screen so Back does not return to it.
                        Utils.setSharedPreString(LoginActivity.this, "IS_LOGGED_IN", "yes");
                        UserCredentialsManager.getInstance().setIsLoggedIn(true);
                        Intent intent = new Intent(LoginActivity.this, FbMainActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
                    }
                } else {
                    Utils.showToastMessage(this, message, false);
                }
                break;
            case 201:
                // This screen is not finished, so backing out of profile creation returns here;
                // the password is empty for social sign-in, and fb_user_id is null on the Google
                // path.
                startActivity(new Intent(LoginActivity.this, CreateProfileActivity.class)
                        .putExtra(Constant.IS_FROM_FB, isFromFb)
                        .putExtra(Constant.USER_EMAIL, user_email)
                        .putExtra(Constant.IS_FROM_GMAIL, isFromEmail)
                        .putExtra(Constant.USER_PASSWORD, "")
                        .putExtra(Constant.USER_FB_ID, fb_user_id)
                        .putExtra(Constant.PICTURE, user_image_url)
                        .putExtra(Constant.FRIENDS, Utils.getSharedPreString(this,"FRIENDS_LIST_IDS")));
                break;
            default:
                Utils.showToastMessage(this, message, false);
                break;
        }
    }

    @Override
    public void onResponseFailure(String message, int status) {
        // A failure only dismisses the progress dialog, and the message is not shown to the user.
        Utils.dismissCustomDailog();
    }
}
