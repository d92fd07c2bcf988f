/*
 * Collects a name, email and feedback text, validates them and submits them through
 * GeneralApiCall.submitFeedback, with this activity as the ResponseListener. onCreate wires the
 * views through initialization, then reads the FCM token and total points from
 * UserCredentialsManager. The send button runs validation, which calls getValues to refresh the
 * string fields, and then callApi, which shows a progress dialog that both response callbacks
 * dismiss. A success whose message equals a fixed sentence shows a confirmation dialog whose OK
 * button opens FbMainActivity and closes this screen.
 */
package com.calbenia.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbenia.MyApp;
import com.calbenia.R;
import com.calbenia.backend.GeneralApiCall;
import com.calbenia.backend.ResponseListener;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentialsManager;

/**
 * For Sharing your Feedback
 */
public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    private ImageView ivBack = null;
    private ImageView ivLogo = null;
    private TextView tvTitle = null;
    private TextView tvTotalPoints = null;
    private Button btnSend = null;
    private EditText etName = null;
    private EditText etEmail = null;
    private EditText etFeedback = null;
    View toolBar;
    /**
     * Copies of the three inputs, refreshed by getValues on every validation; callApi sends these
     * copies, so validation must run first or stale values would be sent.
     */
    private String strName = null;
    private String strEmail = null;
    private String strFeedback = null;
    /**
     * Read once in onCreate; later changes to the stored points are not reflected on this screen.
     */
    int total_point = 0;
    private String device_id=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        Utils.applyFontFace(this, findViewById(android.R.id.content).getRootView());
        MyApp.trackFirebaseAnalyticsView(FeedbackActivity.this, "Feedback-Screen");

        initialization();
        device_id = UserCredentialsManager.getInstance().getUserFcmToken();
        total_point = UserCredentialsManager.getInstance().getUserCredentials().getTotalPoints();
        // Any "from" extra hides the points label, and no extras at all shows the points. When
        // extras exist without "from", the label keeps its layout text.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString("from") != null) {
                tvTotalPoints.setVisibility(View.GONE);
            }
        } else {
            tvTotalPoints.setText(String.valueOf(total_point));
        }


    }


    public void initialization() {

        // Any exception is printed and swallowed, so views after the failing lookup stay null and
        // their click listeners are never set.
        try {
            btnSend = findViewById(R.id.btnSend);

            toolBar = findViewById(R.id.iToolBar);
            ivBack = toolBar.findViewById(R.id.ivLeft);
            ivBack.setImageResource(R.drawable.left_arrow);
            ivLogo = toolBar.findViewById(R.id.logo);
            ivLogo.setVisibility(View.GONE);
            tvTitle = toolBar.findViewById(R.id.tvTitle);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.feedback);
            tvTotalPoints = toolBar.findViewById(R.id.tvTotalPoints);
            etName = findViewById(R.id.etName);
            etEmail = findViewById(R.id.etEmail);
            etFeedback = findViewById(R.id.etAns);

            tvTotalPoints.setOnClickListener(this);
            ivBack.setOnClickListener(this);
            btnSend.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void getValues() {
        strName = etName.getText().toString();
        strEmail = etEmail.getText().toString();
        strFeedback = etFeedback.getText().toString();
    }

    /**
     * Checks name, then email, then feedback, and stops at the first failure, marking only that
     * field. For example, name "Ann" with email "x" marks the email field and leaves the feedback
     * unchecked. An exception also yields false.
     */
    public boolean validation() {

        boolean isValid = false;
        try {
            getValues();

            // Only an exactly empty string fails, so a name of spaces passes.
            if (strName.equals("")) {
                etName.setError("Please Enter Name");
            } else if (!Utils.isValidEmail(strEmail)) {
                etEmail.setError("Please Enter Valid Email");
            } else if (strFeedback.equals("")) {
                etFeedback.setError("Please Add Feedback");
            } else {
                isValid = true;


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isValid;

    }


    public void setBtnSend() {

        if (validation()) {

            callApi(1);

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSend:
                setBtnSend();
                break;

            case R.id.ivLeft:
                Utils.hideKeyBoard(this, getCurrentFocus());
                finish();
                break;
            case R.id.tvTotalPoints:
                startActivity(new Intent(FeedbackActivity.this, LotteryInformationActivity.class));
                break;
        }
    }

    // ===============================================================================================================================
    // API call
    // ===============================================================================================================================
    private void callApi(int i) {
        // When offline, a toast is shown and nothing is sent. The progress dialog is shown only
        // when a request actually goes out.
        if (Utils.isNetworkAvailable(this)) {

            Utils.showCustomDailog(this);
            switch (i) {
                case 1:
                    // Sends the app version name, the three validated strings, the fixed number
                    // and platform text as given, and an FCM token fetched again here rather than
                    // the one stored in onCreate.
                    GeneralApiCall.submitFeedback(this, this, Utils.getVersionname(this),
                            strName, strEmail, strFeedback,
                            12151, "android", UserCredentialsManager.getInstance().getUserFcmToken());
                    break;

            }

        } else {
            Utils.showToastMessage(this, getResources().getString(R.string.checkInternet), false);
        }
    }


    @Override
    public void onResponseSuccess(Object response, String message, int status, int httpCode) {


        Utils.dismissCustomDailog();
        // Both a non-null response and an exact match of the message are required. Any other
        // message only closes the progress dialog and leaves the form filled.
        if (response != null) {
            if ("We appreciate your feedback. Thank you for playing Calbenia".equals(message)) {

                MyApp.trackFireBaseAnalyticsEvent(FeedbackActivity.this, "calbenia_event", "Feedback-Sent", "sendFeedback", "Feedback is sent successfully.");

                Utils.hideKeyBoard(this, this.getCurrentFocus());

                try {

                    final Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dailog_common_white);
                    Utils.applyFontFace(FeedbackActivity.this, dialog.findViewById(android.R.id.content).getRootView());

                    // A transparent window background lets the dialog layout's own shape show
                    // without the default frame.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setCancelable(true);

                    TextView tvOk = dialog.findViewById(R.id.tvOk);
                    TextView textMessage = dialog.findViewById(R.id.textMessage);
                    textMessage.setText(getResources().getString(R.string.shareFeedbackSuccessMessage));
                    // OK dismisses the dialog before leaving, then opens the main screen and
                    // finishes this one so back does not return to the sent form.
                    tvOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent main = new Intent(FeedbackActivity.this, FbMainActivity.class);
                            startActivity(main);
                            FeedbackActivity.this.finish();
                        }
                    });

                    dialog.show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A null response on the success path is shown as a generic error toast.
            Utils.showToastMessage(this, "Oops! Technical Error", false);
        }
    }

    @Override
    public void onResponseFailure(String message, int status) {
        // Failure only closes the progress dialog; the user gets no message and the form stays as
        // typed.
        Utils.dismissCustomDailog();

    }
}
