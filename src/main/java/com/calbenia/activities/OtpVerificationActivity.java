/*
 * OTP entry screen for a mobile sign-in that first reads the dial code and number from the
 * launching intent. The typed code goes into one hidden EditText, and six visible boxes only
 * mirror it; focusing any box sends focus and the keyboard back to the hidden field. When the
 * hidden text reaches six characters, afterTextChanged stores it in validOtp and runs the login
 * call. That call's HTTP code decides what follows: on 200 the credentials are saved and the main
 * screen opens, on 201 profile creation opens, and any other code shows a toast. The submit button
 * runs a separate code request whose result reaches this class's own ResponseListener methods.
 */
package com.calbenia.activities;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbenia.MyApp;
import com.calbenia.R;
import com.calbenia.animation.ShakeAnimation;
import com.calbenia.backend.ResponseListener;
import com.calbenia.backend.ResponseModel;
import com.calbenia.backend.ResponseModelWithResultArray;
import com.calbenia.backend.UserDataApiCall;
import com.calbenia.data.Constant;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentials;
import com.calbenia.database.UserCredentialsManager;
import com.calbenia.model.LoginResult;

import java.io.IOException;

/**
 * The activity is its own click, text, focus and response listener, so each callback below must
 * tell its sources apart by view id or by which call produced it.
 */
public class OtpVerificationActivity extends AppCompatActivity implements View.OnClickListener,TextWatcher,View.OnFocusChangeListener,ResponseListener {
    private Button submitBtn;
    /**
     * Filled from the intent in getIntentData; both are sent with the code request and the login
     * request, and forwarded on a 201 response.
     */
    private String mobileCode,mobileNo;
    private TextView resendOtp, tvCancel,tvError;
    /**
     * et1–et6 are display-only digit boxes; etOtpHidden holds the real input that the TextWatcher
     * mirrors into them.
     */
    private EditText et1, et2, et3, et4, et5, et6, etOtpHidden;
    private boolean isEditOtpCompleted, isInvalidOtp;
    /**
     * Holds the six characters captured in afterTextChanged; sent as the OTP in the login request
     * and passed to CreateProfileActivity on a 201 response.
     */
    private String validOtp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);
        initialize();
        // Running after initialize is harmless because the fields read here are only used from
        // user-driven callbacks; a missing extra leaves the field null.
        getIntentData();
    }

    private void getIntentData() {
        mobileCode=getIntent().getStringExtra("DIAL_CODE");
        mobileNo=getIntent().getStringExtra("MOBILE_NO");
    }

    private void initialize() {
        // Records a screen view for this screen under the given name.
        MyApp.trackFirebaseAnalyticsView(this,"OTP-verification-Screen");
        tvError=(TextView)findViewById(R.id.tvError);
        et1 = (EditText) findViewById(R.id.etFirstOtp);
        et2 = (EditText) findViewById(R.id.etSecOtp);
        et3 = (EditText) findViewById(R.id.etThirdOtp);
        et4 = (EditText) findViewById(R.id.etFourOtp);
        et5 = (EditText) findViewById(R.id.etFiveOtp);
        et6 = (EditText) findViewById(R.id.etSixOtp);
        etOtpHidden = (EditText) findViewById(R.id.etOtpHidden);
        submitBtn=(Button)findViewById(R.id.btnSubmit);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        final ImageView ivBook = (ImageView) findViewById(R.id.ivBook);
        final ImageView ivBulb = (ImageView) findViewById(R.id.ivBulb);
        final ImageView ivGlobe = (ImageView) findViewById(R.id.ivGlobe);
        final ImageView ivTriangle = (ImageView) findViewById(R.id.ivTriangle);
        final ImageView ivPencil = (ImageView) findViewById(R.id.ivPencil);
        // The book starts at once; bulb, globe, triangle and pencil start 500, 1000, 1500 and 2000
        // ms later, so the icons move out of step.
        initShake(ivBook);
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initShake(ivBulb);
            }
        },500);
        initShake(ivBook);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initShake(ivGlobe);
            }
        },1000);
        initShake(ivBook);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initShake(ivTriangle);
            }
        },1500);
        initShake(ivBook);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initShake(ivPencil);
            }
        },2000);
        setOtpInputMethods();
    }

    private void initShake(ImageView ivBook) {
        // Each shake runs for 6000 ms and restarts forever, so it lasts as long as the view does.
        ShakeAnimation.create().with(ivBook)
                .setDuration(6000)
                .setRepeatMode(ValueAnimator.RESTART)
                .setRepeatCount(ValueAnimator.INFINITE)
                .start();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvCancel) {
            // Runs the default back handling and then also calls finish.
            super.onBackPressed();
            this.finish();
        }else if (view.getId() == R.id.btnSubmit){
            MyApp.trackFireBaseAnalyticsEvent(this,"calbenia_event","RequestForNewCodeBtn-Clicked","RequestForNewCode","Request new code button clicked.");
            // This button requests a new code with callApi; verification of a typed code starts
            // only from afterTextChanged.
            callApi();
        }
    }

    private void callLoginUserApi() throws IOException {
        if (Utils.isNetworkAvailable(this)) {
            // The progress dialog opened here is closed in both callbacks below, and in the
            // IOException handler of afterTextChanged.
            Utils.showCustomDailog(this, true);
            // Sends the sign-in type as a string, the dial code, the number, five nulls and the
            // OTP; this anonymous listener handles the result, not the activity's own methods.
            UserDataApiCall.getUserLoginData(this, String.valueOf(Constant.MOBILE_SIGN_IN), mobileCode, mobileNo, null, null, null, null, null, validOtp, new ResponseListener() {
                @Override
                public void onResponseSuccess(Object obj, String message, int status, int httpCode) {
                    Utils.dismissCustomDailog();
                    tvError.setVisibility(View.INVISIBLE);
                    Object resultObj = null;
                    if (obj != null) {
                        // A status other than 1 with a non-null object does nothing beyond closing
                        // the dialog and hiding the error.
                        if (status == 1) {
                            switch (httpCode) {

                                case 200:
                                    // The result may come as one object or as an array; for an
                                    // array only element 0 is used, and an empty array leaves
                                    // resultObj null, which leads to the toast below.
                                    if (obj instanceof ResponseModel) {
                                        ResponseModel responseModel = (ResponseModel) obj;
                                        resultObj = responseModel.result;
                                    } else if (obj instanceof ResponseModelWithResultArray) {
                                        ResponseModelWithResultArray responseModel = (ResponseModelWithResultArray) obj;
                                        if (!responseModel.result.isEmpty()) {
                                            resultObj = responseModel.result.get(0);
                                        }
                                    }

                                    if (resultObj != null) {

                                        // A non-null result that is not a LoginResult is ignored
                                        // with no message.
                                        if (resultObj instanceof LoginResult) {
                                            UserCredentials credentials = new UserCredentials();
                                            LoginResult loginData = (LoginResult) resultObj;

                                            // Both counters are parsed from strings; a non-numeric
                                            // value throws NumberFormatException here, before
                                            // anything is saved.
                                            credentials.setIsVerified(Integer.parseInt(loginData.is_verified));
                                            credentials.setTotalPoints(Integer.parseInt(loginData.total_point));
                                            credentials.setUserId(loginData.user_id);
                                            credentials.setName(loginData.name);
                                            credentials.setProfileImageUrl(loginData.image);
                                            credentials.setEmailId(loginData.email);
                                            credentials.setSessionToken(loginData.session_token);
                                            // The FCM token, friend ids and last-active date come
                                            // from shared preferences, not from the response.
                                            credentials.setFcmToken(Utils.getSharedPreString(OtpVerificationActivity.this,"TOKEN"));
                                            credentials.setFbFriendsIds(Utils.getSharedPreString(OtpVerificationActivity.this,"FRIENDS_LIST_IDS"));
                                            credentials.setLastDateActive(Utils.getSharedPreString(OtpVerificationActivity.this,Constant.LAST_DATE_ACTIVE));
                                            UserCredentialsManager.getInstance().setUserCredentials(credentials);
                                            // Login state is stored twice: persisted as "yes" in
                                            // preferences and set on the in-memory manager.
                                            Utils.setSharedPreString(OtpVerificationActivity.this, "IS_LOGGED_IN", "yes");
                                            UserCredentialsManager.getInstance().setIsLoggedIn(true);

                                            Intent intent = new Intent(OtpVerificationActivity.this, FbMainActivity.class);
                                            startActivity(intent);
                                            // Finishing removes this screen from the back stack;
                                            // the transition override after it uses bottom_up for
                                            // both enter and exit.
                                            finish();
                                            overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
                                        }
                                    } else {
                                        Utils.showToastMessage(OtpVerificationActivity.this, message, false);
                                    }
                                    break;
                                case 201:
                                    // The sign-in type, number, OTP and dial code are passed on as
                                    // extras with the Constant keys.
                                    Intent intent = new Intent(OtpVerificationActivity.this, CreateProfileActivity.class).putExtra(Constant.USER_SIGN_IN_TYPE, Constant.MOBILE_SIGN_IN).putExtra(Constant.USER_MOBILE, mobileNo).putExtra(Constant.USER_OTP, validOtp).putExtra(Constant.USER_DIAL_CODE, mobileCode);
                                    MyApp.trackFireBaseAnalyticsEvent(OtpVerificationActivity.this,"calbenia_event","OTPVerified-Clicked","success","OTP verify button clicked.");
                                    startActivity(intent);
                                    finish();
                                    break;
                                default:
                                    Utils.showToastMessage(OtpVerificationActivity.this, message, false);
                                    break;
                            }
                        }
                    } else {
                        Utils.showToastMessage(OtpVerificationActivity.this, "Something went wrong!", false);
                    }
                }

                @Override
                public void onResponseFailure(String message, int status) {

                    Utils.dismissCustomDailog();
                    // Server failures appear inline in tvError; the next edit of the hidden field
                    // hides it again in afterTextChanged.
                    tvError.setVisibility(View.VISIBLE);
                    tvError.setText(message);
                }
            });
        } else {
            // Offline, no request is made and the typed code stays; any later edit that leaves six
            // characters retries.
            Utils.showToastMessage(this, getResources().getString(R.string.checkInternet), false);
        }
    }


    private void setOtpInputMethods() {
        // Only the hidden field gets the watcher; the six boxes only get focus listeners, which
        // move focus away from them.
        etOtpHidden.addTextChangedListener(this);
        et1.setOnFocusChangeListener(this);
        et2.setOnFocusChangeListener(this);
        et3.setOnFocusChangeListener(this);
        et4.setOnFocusChangeListener(this);
        et5.setOnFocusChangeListener(this);
        et6.setOnFocusChangeListener(this);
    }

    private void setFocus(EditText editText) {
        if (editText == null)
            return;

        // Both flags are set first because requestFocus in touch mode succeeds only on a view
        // focusable in touch mode.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Mirrors the hidden text into the boxes. The newest character goes into its box, and every
     * later box is cleared, so deleting characters also empties the boxes after the new end.
     * Example: going from "1234" back to "123" puts '3' in et3 and clears et4–et6. At length 1,
     * et2–et6 are all cleared. At length 0, all six boxes are cleared. Lengths above 6 change
     * nothing.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 0) {
            et1.setText("");
            et2.setText("");
            et3.setText("");
            et4.setText("");
            et5.setText("");
            et6.setText("");
        } else if (s.length() == 1) {

            et1.setText(s.charAt(0) + "");
            et2.setText("");
            et3.setText("");
            et4.setText("");
            et5.setText("");
            et6.setText("");

        } else if (s.length() == 2) {
            et2.setText(s.charAt(1) + "");
            et3.setText("");
            et4.setText("");
            et5.setText("");
            et6.setText("");

        } else if (s.length() == 3) {
            et3.setText(s.charAt(2) + "");
            et4.setText("");
            et5.setText("");
            et6.setText("");

        } else if (s.length() == 4) {
            et4.setText(s.charAt(3) + "");
            et5.setText("");
            et6.setText("");

        } else if (s.length() == 5) {
            isInvalidOtp = false;
            et5.setText(s.charAt(4) + "");
            et6.setText("");

        } else if (s.length() == 6) {
            et6.setText(s.charAt(5) + "");
            // onTextChanged runs before afterTextChanged, so the keyboard is hidden before the
            // login call starts.
            hideSoftKeyboard(etOtpHidden);

        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit clears the previous error, so a shorter code never keeps an old server message
        // visible.
        tvError.setVisibility(View.INVISIBLE);
        // Each edit that leaves exactly six characters starts another login call, for example
        // deleting the last digit and typing it again.
        if (etOtpHidden.length() == 6) {
            isEditOtpCompleted = true;
            validOtp = etOtpHidden.getText().toString();
            if (isEditOtpCompleted) {
                try {
                    callLoginUserApi();
                } catch (IOException e) {
                    // Closes the dialog opened in callLoginUserApi, which would otherwise stay on
                    // screen.
                    Utils.dismissCustomDailog();
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean focussed) {

        // Losing focus is ignored; gaining it on any of the six boxes has the same effect, moving
        // input to the hidden field.
        if (focussed) {
            if (view.getId() == et1.getId()) {
                setFocus(etOtpHidden);
                showSoftKeyboard(etOtpHidden);
            } else if (view.getId() == et2.getId()) {
                setFocus(etOtpHidden);
                showSoftKeyboard(etOtpHidden);
            } else if (view.getId() == et3.getId()) {
                setFocus(etOtpHidden);
                showSoftKeyboard(etOtpHidden);
            } else if (view.getId() == et4.getId()) {
                setFocus(etOtpHidden);
                showSoftKeyboard(etOtpHidden);
            } else if (view.getId() == et5.getId()) {
                setFocus(etOtpHidden);
                showSoftKeyboard(etOtpHidden);
            } else if (view.getId() == et6.getId()) {
                setFocus(etOtpHidden);
                showSoftKeyboard(etOtpHidden);
            }

        }
    }

    private void hideSoftKeyboard(View view) {


        if (view == null)
            return;

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the view's window token to close the keyboard for that window; flags 0 means no
        // special hide behavior.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shows the soft keyboard
     */
    private void showSoftKeyboard(EditText view) {
        if (view == null)
            return;

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Flags 0 asks for the keyboard with no forced or implicit option.
        imm.showSoftInput(view, 0);
    }

    private void callApi() {
        if (Utils.isNetworkAvailable(this)) {
            Utils.showCustomDailog(this, true);
            // The activity itself is the listener here, so the outcome arrives in
            // onResponseSuccess and onResponseFailure below.
            UserDataApiCall.getOtpData(OtpVerificationActivity.this, this, mobileCode, mobileNo);

        } else {
            Utils.showToastMessage(this, getResources().getString(R.string.checkInternet), false);

        }

    }

    @Override

    public void onResponseSuccess(Object obj, String message, int status, int httpCode) {
        Utils.dismissCustomDailog();
        if (obj != null) {
            // Both branches show the server message; only an exact match on this text also logs
            // the analytics event.
            if (message.equals("Successfully sent OTP")) {
                MyApp.trackFireBaseAnalyticsEvent(this,"calbenia_event","RequestNewCodeButton-Response","success","Request for new code.");
                Utils.showToastMessage(OtpVerificationActivity.this, message, false);

            } else {
                Utils.showToastMessage(OtpVerificationActivity.this, message, false);
            }
        }
    }

    @Override
    public void onResponseFailure(String msg, int status) {

        // A failed code request only closes the dialog; no message is shown.
        Utils.dismissCustomDailog();
    }

}
