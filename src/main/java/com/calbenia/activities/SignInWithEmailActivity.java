/*
 * Runs the screen for signing in or up by email or Facebook: it validates the fields, makes the
 * backend calls and picks the next screen from the reply. Clicks and Facebook results all go
 * through callApi, which picks one UserDataApiCall request by a numeric type. This activity is the
 * ResponseListener, so onResponseSuccess gets the reply, unwraps it and stores a UserCredentials
 * object through UserCredentialsManager. It then chooses between FbMainActivity and
 * CreateProfileActivity from the status code and the isFbLogin flag, so each login path must set
 * that flag before its call. handleEmailSignIn is a separate email path with its own listener, and
 * onResume counts the days since the last visit using shared preferences.
 */
package com.calbenia.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.calbenia.MyApp;
import com.calbenia.R;
import com.calbenia.backend.GetFbListAsyncTaskAddData;
import com.calbenia.backend.ResponseListener;
import com.calbenia.backend.ResponseModel;
import com.calbenia.backend.ResponseModelWithResultArray;
import com.calbenia.backend.UserDataApiCall;
import com.calbenia.data.Constant;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentials;
import com.calbenia.database.UserCredentialsManager;
import com.calbenia.model.CheckUserResult;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Implements OnClickListener and ResponseListener so that it receives both view clicks and the
 * replies to the requests sent from callApi.
 */
public class SignInWithEmailActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    private TextView txtResetPassword;
    private TextView txtMinimum8char = null;
    private EditText edtEmail, edtPassword = null;
    private TextView tvTerms;
    /**
     * The Facebook profile values are filled in by the Graph callback in fbLogin just before
     * callApi(1) reads them. startCreateProfileActivity forwards them later, so they hold the
     * latest Facebook login only.
     */
    String fb_user_id = null, fb_user_full_name, fb_user_firstname, fb_user_lastname, fb_user_email = "", FbimgUrl;
    /**
     * True only after a successful Graph profile fetch; the email sign-in and sign-up clicks reset
     * it to false. onResponseSuccess and startCreateProfileActivity read it to tell a Facebook
     * user from an email user.
     */
    private boolean isFbLogin;
    /**
     * Holds the toast currently on screen, so that each timer tick in onActivityResult can cancel
     * the previous toast before showing a new one.
     */
    private Toast mToastToShow;
    /**
     * Created in fbLogin during onCreate. onActivityResult passes it every result except 245, so
     * it must exist before any activity result comes back.
     */
    CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_with_email);

        initialization();
    }

    private void initialization() {
        Window window = getWindow();
        // Clearing the translucent flag and asking to draw the system bar background are what let
        // the status bar colour below take effect. The colour call itself is guarded because
        // setStatusBarColor only exists from API 21.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(getResources().getColor(R.color.bluesttusbar));
        }

        MyApp.trackFirebaseAnalyticsView(SignInWithEmailActivity.this,"SignIn-SignUp-Screen");

        txtResetPassword = (TextView) findViewById(R.id.txtResetPassword);
        txtMinimum8char = (TextView) findViewById(R.id.txtMinimum8char);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        tvTerms = (TextView) findViewById(R.id.tvTerms);
        // Only the reset-password view gets this activity as its click listener here.
        txtResetPassword.setOnClickListener(this);

        setTextOnTvTerms();

        // The Facebook SDK is initialised only when the caller passed IS_SIGNUP as true; the
        // default is false.
        if (getIntent().getBooleanExtra("IS_SIGNUP",false)) {
            FacebookSdk.sdkInitialize(this);
        }
        // The login callback is registered on every start, so a Facebook result can be handled
        // whether or not the SDK was initialised above.
        fbLogin();
    }

    /**
     * Puts two clickable ranges into one SpannableString. The offsets are fixed character indices
     * into the string resource, so the wording of every translation must keep the link words at
     * exactly those positions.
     */
    private void setTextOnTvTerms() {
        SpannableString ss = new SpannableString(getString(R.string.by_proceeding_you_agree_to_our_terms_of_service_and_privacy_policy));

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // TAG 2 here and TAG 1 in the second span tell PolicyActivity which policy page to
                // show.
                Intent TNCIntent = new Intent(SignInWithEmailActivity.this, PolicyActivity.class).putExtra("TAG", 2);
                startActivity(TNCIntent);
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link colour from the default draw state but removes the underline that
                // ClickableSpan draws by default.
                ds.setUnderlineText(false);
            }
        };

        // The end index is exclusive, so 31 to 48 covers the 17 characters from index 31 through
        // 47.
        ss.setSpan(clickableSpan, 31, 48, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTerms.setText(ss);
        // Without LinkMovementMethod the TextView does not send taps to the ClickableSpans, and
        // the links would do nothing.
        tvTerms.setMovementMethod(LinkMovementMethod.getInstance());
        tvTerms.setHighlightColor(getResources().getColor(R.color.bluesplash)); //to get rid of the background highlighting

        // privacy link in tvTerms
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent privacyIntent = new Intent(SignInWithEmailActivity.this, PolicyActivity.class).putExtra("TAG", 1);
                startActivity(privacyIntent);
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // Covers the 14 characters from index 52 through 65 and opens PolicyActivity with TAG 1.
        ss.setSpan(clickableSpan1, 52, 66, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The text is set again after the second span is added, so that the TextView shows both
        // links.
        tvTerms.setText(ss);
        tvTerms.setMovementMethod(LinkMovementMethod.getInstance());
        tvTerms.setHighlightColor(getResources().getColor(R.color.bluesplash));
    }

    /**
     * The path is login success, then an async Graph "me" request, then parsing the profile in
     * onCompleted, then callApi(1).
     */
    private void fbLogin() {
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            // A Graph error is dropped silently: no call is made and nothing is
                            // shown.
                            if (response.getError() == null) {
                                // Set before callApi so that onResponseSuccess sends this reply
                                // down the Facebook branches.
                                isFbLogin=true;
                                fb_user_id = object.optString("id");
                                fb_user_full_name = object.optString("name");
                                fb_user_firstname = object.optString("first_name");
                                fb_user_lastname = object.optString("last_name");
                                fb_user_email = object.optString("email");
                                // getJSONObject throws if "picture" or its "data" object is
                                // absent. The catch below then swallows the exception and
                                // callApi(1) never runs.
                                FbimgUrl = object.getJSONObject("picture").getJSONObject("data").optString("url");
                                callApi(1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                Bundle parameters = new Bundle();
                // Asks for the profile picture at 400 by 400 along with the other profile fields.
                parameters.putString("fields", "id,first_name,last_name,picture.width(400).height(400),location,name,email,gender,  friends,albums ");
                request.setParameters(parameters);
                request.executeAsync();

                // Started right after the Graph request is dispatched, without waiting for it, so
                // the two run with no set order between them.
                new GetFbListAsyncTaskAddData(SignInWithEmailActivity.this).execute();
            }

            @Override
            public void onCancel() {
                // Logging out on cancel leaves no partial session behind for the next attempt.
                LoginManager.getInstance().logOut();
                Toast.makeText(SignInWithEmailActivity.this, "Logging in canceled", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException e) {
                e.printStackTrace();
                Toast.makeText(SignInWithEmailActivity.this, "Error occurred while logging in", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Checks only the email field: emptiness first, then format. It returns true when it finds a
     * problem, despite the name of the local variable.
     */
    private boolean isValidateReset() {
        boolean isEmpty = false;

        // for login text field
        if (Utils.isEmptyText(edtEmail)) {
            edtEmail.requestFocus();
            edtEmail.setError(String.format(getResources().getString(R.string.Please_enter_value), getResources().getString(R.string.emailAddress).toLowerCase()));
            isEmpty = true;
        } else {
            if (!Utils.isValidEmail(Utils.getTextValue(edtEmail))) {
                edtEmail.requestFocus();
                edtEmail.setError(String.format(getResources().getString(R.string.Please_enter_valid_value),
                        getResources().getString(R.string.emailAddress).toLowerCase()));
                isEmpty = true;
            }
        }
        return isEmpty;
    }

    /**
     * Stops at the first failing field (empty email, bad email, then empty password), so only one
     * field shows an error at a time. It returns true when a problem was found.
     */
    private boolean isValidate() {
        boolean isEmpty = false;

        // for login text field
        if (Utils.isEmptyText(edtEmail)) {
            edtEmail.requestFocus();
            edtEmail.setError(String.format(getResources().getString(R.string.Please_enter_value), getResources().getString(R.string.emailAddress).toLowerCase()));
            isEmpty = true;
        } else {
            if (!Utils.isValidEmail(Utils.getTextValue(edtEmail))) {
                edtEmail.requestFocus();
                edtEmail.setError(String.format(getResources().getString(R.string.Please_enter_valid_value),
                        getResources().getString(R.string.emailAddress).toLowerCase()));
                isEmpty = true;
            } else if (Utils.isEmptyText(edtPassword)) {
                edtPassword.requestFocus();
                edtPassword.setError(String.format(getResources().getString(R.string.Please_enter_value), getResources().getString(R.string.Password).toLowerCase()));
                isEmpty = true;
            }
        }
        return isEmpty;
    }

    /**
     * Runs the same checks as isValidate, then one more on password length.
     */
    private boolean isValidateRegi() {
        boolean isEmpty = false;

        // for login text field
        if (Utils.isEmptyText(edtEmail)) {
            edtEmail.requestFocus();
            edtEmail.setError(String.format(getResources().getString(R.string.Please_enter_value), getResources().getString(R.string.emailAddress).toLowerCase()));
            isEmpty = true;
        } else {
            if (!Utils.isValidEmail(Utils.getTextValue(edtEmail))) {
                edtEmail.requestFocus();
                edtEmail.setError(String.format(getResources().getString(R.string.Please_enter_valid_value),
                        getResources().getString(R.string.emailAddress).toLowerCase()));
                isEmpty = true;
            } else if (Utils.isEmptyText(edtPassword)) {
                edtPassword.requestFocus();
                edtPassword.setError(String.format(getResources().getString(R.string.Please_enter_value), getResources().getString(R.string.Password).toLowerCase()));
                isEmpty = true;
            } else if (Utils.getTextValue(edtPassword).trim().length() < 8) {
                edtPassword.requestFocus();
                edtPassword.setError(String.format(getResources().getString(R.string.strPasswordlimitation)));
                isEmpty = true;
            }
        }
        return isEmpty;
    }

    @Override
    protected void onResume() {
        super.onResume();

        int days = 0;
        // The pattern has day precision. Parsing the formatted current date below gives midnight
        // of today, so both dates are compared at midnight.
        SimpleDateFormat myFormat = new SimpleDateFormat("dd MM yyyy");
        String currentDate = myFormat.format(new Date());

        // The previous date must be read before the next line overwrites it with today; in the
        // other order the difference would always be 0.
        String dateLastActive = Utils.getSharedPreString(this,Constant.LAST_DATE_ACTIVE);
        Utils.setSharedPreString(this,Constant.LAST_DATE_ACTIVE,currentDate);
        String inActiveDays=null;

        // If parsing fails, inActiveDays stays null and days stays 0, so no dialog is shown.
        try {
            Date currentDateObj = myFormat.parse(currentDate);
            Date lastActiveDateObj = myFormat.parse(dateLastActive);
            long diff = lastActiveDateObj.getTime() - currentDateObj.getTime();
            // Math.abs makes the order of subtraction irrelevant. Rounding to the nearest whole
            // day absorbs the hour gained or lost across a daylight-saving change.
            inActiveDays=String.valueOf(Math.abs(Math.round(diff / (double) TimeUnit.DAYS.toMillis(1))));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (inActiveDays!=null)
            days=Integer.parseInt(inActiveDays);

        // A stored date five days before today gives days = 5. That is more than 3, so the dialog
        // shows the welcome text followed by "5 days"; 3 days or fewer shows nothing.
        if (days>3) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_wrong_answer);
            Utils.applyFontFace(this, dialog.findViewById(android.R.id.content).getRootView());

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // Not cancelable, so the OK view is the only way to close the dialog.
            dialog.setCancelable(false);

            TextView tv = (TextView) dialog.findViewById(R.id.text);
            tv.setVisibility(View.VISIBLE);
            tv.setText(getResources().getString(R.string.Welcome_Message) + days + " days");

            TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 245 is the request code this class uses when it starts CreateProfileActivity for a
        // result. A MESSAGE extra is shown unless it is empty or is the playerId confirmation.
        if (requestCode == 245 && resultCode == Activity.RESULT_OK) {
            try {
                if (data.getStringExtra("MESSAGE") != null && !data.getStringExtra("MESSAGE").isEmpty()                       && !data.getStringExtra("MESSAGE").equalsIgnoreCase("Successfully updated playerId") ) {
                    long delay = 0;
                    final long period = 1000;
                    // Reset so that the first tick does not cancel a toast left over from an
                    // earlier result.
                    mToastToShow = null;
                    // With a delay of 0 and a period of 1000 ms, a toast is shown at 0, 1000, 2000
                    // ms and so on.
                    final Timer timer = new Timer();
                    // re-shows the toast every second so the message stays visible
                    timer.schedule(new TimerTask() {
                        public void run() {
                            // Timer runs its tasks on its own background thread, so the toast is
                            // created and shown on the UI thread.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        if (mToastToShow != null)
                                            mToastToShow.cancel();
                                        mToastToShow = Toast.makeText(SignInWithEmailActivity.this, data.getStringExtra("MESSAGE"), Toast.LENGTH_SHORT);
                                        mToastToShow.show();
                                    } catch (NullPointerException ex) {
                                        ex.printStackTrace();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }, delay, period);
                    // At 8000 ms this second timer cancels the current toast and stops the first
                    // timer, so the message appears about eight times.
                    final Timer timer1 = new Timer();
                    long duration = 8000;
                    timer1.schedule(new TimerTask() {
                        public void run() {
                            try {
                                mToastToShow.cancel();
                                timer.cancel();
                            } catch (NullPointerException ex) {
                                ex.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, duration);
                }
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }

        } else {
            // Every other result goes to the Facebook CallbackManager, which then calls the
            // callback registered in fbLogin.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onClick(View v) {
        // The validators return true on error. The empty branches then make no call and leave the
        // field error that setError showed.
        switch (v.getId()) {
            case R.id.btnSignin:
                if (isValidate()) {
                } else {
                    // Cleared so that an earlier Facebook login cannot send this email reply down
                    // the Facebook branches.
                    isFbLogin = false;
                    callApi(3);
                }
                break;
            case R.id.btnSignUp:
                if (isValidateRegi()) {
                } else {
                    isFbLogin = false;
                    callApi(4);
                }
                break;
            case R.id.txtResetPassword:
                if (isValidateReset()) {
                } else {
                    // The reset request leaves isFbLogin as it is; its reply is handled by the
                    // message check at the top of onResponseSuccess.
                    callApi(2);
                }
                break;
            case R.id.txtSignUp:
                // The two cases below only switch the hint views between sign-up mode and sign-in
                // mode.
                txtMinimum8char.setVisibility(View.VISIBLE);
                txtResetPassword.setVisibility(View.GONE);
                break;
            case R.id.txtSignIn:
                txtResetPassword.setVisibility(View.VISIBLE);
                txtMinimum8char.setVisibility(View.GONE);
                break;
            case R.id.ivFblogin:
                // Clears any current Facebook session, so the login runs anew and ends in the
                // callback registered in fbLogin.
                LoginManager.getInstance().logOut();
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("user_friends", "public_profile", "email"));
                break;
            default:
                break;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Types: 1 is Facebook login, 2 is forgot password, 3 is email login and 4 checks whether the
     * email already has an account.
     */
    private void callApi(int searchType) {
        if (Utils.isNetworkAvailable(this)) {
            // The progress dialog is shown before each request. Both onResponseSuccess and
            // onResponseFailure dismiss it first.
            Utils.showCustomDailog(this);
            if (searchType == 1) {
                // A Facebook login sends an empty password and the friend ids stored under
                // FRIENDS_LIST_IDS.
                UserDataApiCall.getLoginData(this, this, fb_user_id, fb_user_email, "", fb_user_firstname, Utils.getSharedPreString(this,"FRIENDS_LIST_IDS"));
            } else if (searchType == 2) {
                UserDataApiCall.callForgotPasswordApi(this, this, edtEmail.getText().toString());
            } else if (searchType == 3) {
                UserDataApiCall.getLoginData(this, this, "", edtEmail.getText().toString(), edtPassword.getText().toString(), "", "");
            } else if (searchType==4) {
                // The check call trims email and password, while the email login above sends the
                // raw field text.
                UserDataApiCall.checkUserIfExists(this,this,edtEmail.getText().toString().trim(),edtPassword.getText().toString().trim());
            }
        } else {
            // Without a network no dialog has been shown, so nothing needs dismissing.
            Utils.showToastMessage(this, getResources().getString(R.string.checkInternet), false);
        }
    }

    @Override
    public void onResponseSuccess(Object responseObject, String responseMessage, int status, int httpCode) {
        Utils.dismissCustomDailog();
        // Matches the exact server wording, ignoring case. Either message is shown and logs the
        // reset event, then the method returns before the reply object is looked at.
        if (responseMessage.equalsIgnoreCase("Check your email for instructions to reset password.")
                || responseMessage.equalsIgnoreCase("This email address has an account linked through Facebook. Please sign in with Facebook to access your account.")) {
            Utils.showToastMessage(SignInWithEmailActivity.this, responseMessage, true);
            MyApp.trackFireBaseAnalyticsEvent(SignInWithEmailActivity.this, "calbenia_event", "Reset-Account-Password", "didTapResetPassword", "User has reset the account password.");
            return;
        }

        if (responseObject == null) {
            Utils.showToastMessage(this, "Oops! Technical Error", false);
            return;
        }

        Object obj = null;

        // A new Facebook user goes to profile creation before the reply is unwrapped, so no
        // credentials are stored for this reply.
        if (status == 3 && isFbLogin) {
            MyApp.trackFireBaseAnalyticsEvent(SignInWithEmailActivity.this, "calbenia_event", "Login-Via-Facebook", "success", "New User logged in using Facebook.");
            startCreateProfileActivity(3);
            return;
        }

        // A single result is used as it is; from an array only the first element is used, and an
        // empty array leaves obj null.
        if (responseObject instanceof ResponseModel) {
            ResponseModel responseModel = (ResponseModel) responseObject;
            obj = responseModel.result;
        } else if (responseObject instanceof ResponseModelWithResultArray) {
            ResponseModelWithResultArray respArr = (ResponseModelWithResultArray) responseObject;
            if (!respArr.result.isEmpty())
                obj = respArr.result.get(0);
        }

        if (obj == null) {
            Utils.showToastMessage(this, "Oops! Technical Error", false);
            return;
        }

        if (obj instanceof com.calbenia.model.LoginResult) {

            UserCredentials userCredentials = new UserCredentials();
            com.calbenia.model.LoginResult result = (com.calbenia.model.LoginResult)obj;

            // is_verified and total_point must be numeric strings; otherwise parseInt throws
            // NumberFormatException, which is not caught here.
            userCredentials.setIsVerified(Integer.parseInt(result.is_verified));
            userCredentials.setTotalPoints(Integer.parseInt(result.total_point));
            userCredentials.setUserId(result.user_id);
            userCredentials.setName(result.name);
            userCredentials.setProfileImageUrl(result.image);
            userCredentials.setEmailId(result.email);
            userCredentials.setSessionToken(result.session_token);

            // The FCM token, friend ids and last-active date come from shared preferences, not
            // from the server reply.
            userCredentials.setFcmToken(Utils.getSharedPreString(this,"TOKEN"));
            userCredentials.setFbFriendsIds(Utils.getSharedPreString(this,"FRIENDS_LIST_IDS"));
            userCredentials.setLastDateActive(Utils.getSharedPreString(this,Constant.LAST_DATE_ACTIVE));

            UserCredentialsManager.getInstance().setUserCredentials(userCredentials);
            UserCredentials savedUserCred = UserCredentialsManager.getInstance().getUserCredentials();

            if(status == 1) {
                // RE_LOGIN

                MyApp.trackFireBaseAnalyticsEvent(SignInWithEmailActivity.this, "calbenia_event", isFbLogin? "ReLogin-Via-Facebook":"ReLogin-Via-Email",
                                "success",isFbLogin?"Existing User logged in using Facebook.":"Existing User logged in using Email.");

                // An empty stored name sends a returning user to profile creation; otherwise they
                // go to the main screen, and only that path marks them as logged in.
                if (savedUserCred.getName().equalsIgnoreCase(""))
                    startCreateProfileActivity(1);
                else {
                    startActivity(new Intent(this, FbMainActivity.class));
                    finish();
                    overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out);
                    UserCredentialsManager.getInstance().setIsLoggedIn(true);
                }
            } else if (status == 3) {
                // SIGN_UP
                MyApp.trackFireBaseAnalyticsEvent(SignInWithEmailActivity.this, "calbenia_event", "Login-Via-Email", "success", "New User logged in using Email.");
                startCreateProfileActivity(3);
            }
        } else if (obj instanceof CheckUserResult) {
            // This reply comes from callApi(4). An is_exist of "1" means the email is taken, so
            // only the server message is shown.
            CheckUserResult result = (CheckUserResult) obj;
            if (result.is_exist.equalsIgnoreCase("1")) {
                if (!responseMessage.isEmpty()) {
                    Utils.showToastMessage(this, responseMessage, true);
                }
            } else {
                // A new email sends the raw field text for email and password to profile creation.
                // Request code 245 lets any MESSAGE it returns be shown as a toast.
                startActivityForResult(new Intent(this, CreateProfileActivity.class)
                        .putExtra("IS_FROM_FB",isFbLogin)
                        .putExtra("EMAIL",edtEmail.getText().toString())
                        .putExtra("PASSWORD",edtPassword.getText().toString()), 245);
            }
        }
    }

    @Override
    public void onResponseFailure(String responseMessage, int status) {
        // Only closes the progress dialog; no message is shown to the user.
        Utils.dismissCustomDailog();
    }

    private void startCreateProfileActivity(int stateCode) {//1 for re login and 3 for sign up
        // A new Facebook user gets USER_ID 0, because that branch returns before any credentials
        // are stored; every other case uses the stored user id.
        Intent intentCreateProfile = new Intent(this,CreateProfileActivity.class)
                .putExtra("USER_ID",stateCode==3 && isFbLogin? 0: UserCredentialsManager.getInstance().getUserCredentials().getUserId())
                .putExtra("IS_FROM_FB",isFbLogin);
        // The Facebook path uses startActivity with no result and an empty password. The email
        // path uses request code 245, so a returned MESSAGE is shown by onActivityResult.
        if (isFbLogin) {
            startActivity(intentCreateProfile.putExtra("EMAIL", fb_user_email)
                    .putExtra("PASSWORD", "")
                    .putExtra("FB_ID", fb_user_id)
                    .putExtra("PICTURE", FbimgUrl)
                    .putExtra("FRIENDS", Utils.getSharedPreString(this, "FRIENDS_LIST_IDS")));
        } else {
            startActivityForResult(intentCreateProfile
                    .putExtra("EMAIL",edtEmail.getText().toString().trim())
                    .putExtra("PASSWORD",edtPassword.getText().toString().trim()), 245);
        }
    }

    /**
     * Takes a View so that it can serve as a click handler. isValidate returning false means the
     * fields passed, and only then is the login request sent.
     */
    public void handleEmailSignIn(View view) {
        if (!isValidate()) {
            try {
                callLoginUserApi();
            } catch (IOException e) {
                // Dismisses the progress dialog in case it was shown before the exception was
                // thrown.
                Utils.dismissCustomDailog();
                e.printStackTrace();
            }
        }
    }

    /**
     * Has the opposite polarity to the other validators: it is true when both fields are
     * non-empty. It does not trim, so a field holding only spaces counts as filled.
     */
    private boolean isValidated() {
        return !TextUtils.isEmpty(edtEmail.getText().toString())&&!TextUtils.isEmpty(edtPassword.getText().toString());
    }

    /**
     * Uses its own listener instead of this activity. Replies skip the routing in
     * onResponseSuccess and go straight to the main screen when they hold a LoginResult.
     */
    private void callLoginUserApi() throws IOException{
        if (Utils.isNetworkAvailable(this)) {
            Utils.showCustomDailog(this,true);
            // Sends Constant.EMAIL_SIGN_IN as the sign-in type, with null for the fields that only
            // apply to other sign-in types.
            UserDataApiCall.getUserLoginData(this,String.valueOf(Constant.EMAIL_SIGN_IN),null,null,null,null,
                    edtEmail.getText().toString(),edtPassword.getText().toString(),null,null, new ResponseListener() {
                @Override
                public void onResponseSuccess(Object responseObject, String responseMessage, int status, int httpCode) {
                    Utils.dismissCustomDailog();
                    // A null reply, or a reply with no result, returns quietly after the dialog is
                    // dismissed.
                    if (responseObject == null) {
                        return;
                    }

                    Object obj = null;
                    if (responseObject instanceof ResponseModel) {
                        ResponseModel responseModel = (ResponseModel) responseObject;
                        obj = responseModel.result;
                    } else if (responseObject instanceof ResponseModelWithResultArray) {
                        ResponseModelWithResultArray respArr = (ResponseModelWithResultArray) responseObject;
                        if (!respArr.result.isEmpty())
                            obj = respArr.result.get(0);
                    }

                    if (obj == null) {
                        return;
                    }

                    if (obj instanceof com.calbenia.model.LoginResult) {
                        UserCredentials userCredentials = new UserCredentials();
                        com.calbenia.model.LoginResult result = (com.calbenia.model.LoginResult)obj;

                        userCredentials.setIsVerified(Integer.parseInt(result.is_verified));
                        userCredentials.setTotalPoints(Integer.parseInt(result.total_point));
                        userCredentials.setUserId(result.user_id);
                        userCredentials.setName(result.name);
                        userCredentials.setProfileImageUrl(result.image);
                        userCredentials.setEmailId(result.email);
                        userCredentials.setSessionToken(result.session_token);

                        userCredentials.setFcmToken(Utils.getSharedPreString(SignInWithEmailActivity.this,"TOKEN"));
                        userCredentials.setFbFriendsIds(Utils.getSharedPreString(SignInWithEmailActivity.this,"FRIENDS_LIST_IDS"));
                        userCredentials.setLastDateActive(Utils.getSharedPreString(SignInWithEmailActivity.this,Constant.LAST_DATE_ACTIVE));

                        UserCredentialsManager.getInstance().setUserCredentials(userCredentials);

                        // Records the login both as the "yes" preference and in
                        // UserCredentialsManager before the main screen opens.
                        Utils.setSharedPreString(SignInWithEmailActivity.this, "IS_LOGGED_IN", "yes");
                        UserCredentialsManager.getInstance().setIsLoggedIn(true);

                        Intent main = new Intent(SignInWithEmailActivity.this, FbMainActivity.class);
                        startActivity(main);
                        finish();
                        overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
                    } else {
                        // Any result that is not a LoginResult shows the server message instead.
                        Utils.showToastMessage(SignInWithEmailActivity.this,responseMessage,false);
                    }
                }

                @Override
                public void onResponseFailure(String responseMessage, int status) {
                    Utils.dismissCustomDailog();
                    // Unlike the activity-level onResponseFailure, this listener shows the failure
                    // message.
                    Utils.showToastMessage(SignInWithEmailActivity.this, responseMessage, true);
                }
            });
        } else {
            Utils.showToastMessage(this, getResources().getString(R.string.checkInternet), false);
        }
    }

    /**
     * Both of these handlers just finish the activity and return to whatever screen started it.
     */
    public void redirectToLoginPage(View view) {
        finish();
    }

    public void backToLoginOptions(View view) {
        finish();
    }
}
