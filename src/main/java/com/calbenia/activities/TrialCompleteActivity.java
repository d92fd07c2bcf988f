/*
 * Screen shown after a trial game. On creation it reports the completed game to the backend
 * through GameApiCall, colors the status bar, wires both buttons and logs an analytics event. The
 * backend reply comes back through the ResponseListener callbacks, which keep the first entry of
 * an array-form reply in completeGameResult. Either button opens FbMainActivity when the user
 * counts as logged in, otherwise LoginByNumberActivity, and finishes this screen in both cases.
 */
package com.calbenia.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbenia.MyApp;
import com.calbenia.R;
import com.calbenia.backend.GameApiCall;
import com.calbenia.backend.ResponseListener;
import com.calbenia.backend.ResponseModel;
import com.calbenia.backend.ResponseModelWithResultArray;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentialsManager;
import com.calbenia.model.CompleteGameResult;

public class TrialCompleteActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    TextView btnSignUpStarted = null;
    private ImageView txtMainMenu = null;
    public CompleteGameResult completeGameResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trial_complete);
        Utils.applyFontFace(this, findViewById(android.R.id.content).getRootView());
        initialization();
    }

    private void initialization() {
        // Starts the completion call before views are bound. The response arrives later through
        // onResponseSuccess, so nothing here waits for it.
        callApi(2);

        Window window = getWindow();
// clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
// finally change the color
        if (Build.VERSION.SDK_INT >= 21)
            window.setStatusBarColor(getResources().getColor(R.color.bgColor));

        // Any exception while binding views or logging is printed and swallowed, so a failure here
        // does not close the screen.
        try {
            btnSignUpStarted = (TextView) findViewById(R.id.btnSignUpStarted);
            txtMainMenu = (ImageView) findViewById(R.id.txtMainMenu);
            btnSignUpStarted.setOnClickListener(this);
            txtMainMenu.setOnClickListener(this);

            MyApp.trackFireBaseAnalyticsEvent(this, "calbenia_event", "Trial-Game-Completed", "GetNextQuestion", "User has completed the Trial game.");

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void callApi(int apiType) {
        // With no network the call is skipped and only a toast is shown, so completeGameResult
        // stays null.
        if (Utils.isNetworkAvailable(this)) {

            // Only apiType 2 maps to a request. The fixed "0", "0", "-1" arguments and false are
            // passed as they stand, together with the stored string under key "0" and
            // MainActivity.data_collection.
            if (apiType == 2) {
                GameApiCall.callSystemGameComplete(this, this, "0", "0", "-1", Utils.getSharedPreString(this, "0"), MainActivity.data_collection, false);
            }
        } else {
            Utils.showToastMessage(this, getResources().getString(R.string.checkInternet), false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSignUpStarted || id == R.id.txtMainMenu) {

            // Because && binds tighter than ||, this reads as: (IS_LOGGED_IN is "yes", or stored
            // credentials have isLoggedIn 1) and a non-zero user id. For example, a "yes" flag
            // with user id 0 still goes to the login screen.
            if ((Utils.getSharedPreString(MainActivity.context, "IS_LOGGED_IN").equalsIgnoreCase("yes") ||
                    UserCredentialsManager.getInstance().getUserCredentials() != null
                            && UserCredentialsManager.getInstance().getUserCredentials().getIsLoggedIn() == 1) &&
                    UserCredentialsManager.getInstance().getUserId() != 0) {

                Intent intent = new Intent(this, FbMainActivity.class);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(this, LoginByNumberActivity.class);
                startActivity(intent);
                finish();
            }

        }
    }

    @Override
    public void onResponseSuccess(Object responseObject, String message, int status, int httpCode) {
        if (responseObject != null) {
            Object objResult = null;
            boolean isResultAvailable = false;

            // A ResponseModel reply gives its single result. An array reply gives its first
            // element, and only if the list is non-empty.
            if (responseObject instanceof ResponseModel) {
                objResult = ((ResponseModel) responseObject).result;
            } else if (responseObject instanceof ResponseModelWithResultArray) {
                ResponseModelWithResultArray responseArray = (ResponseModelWithResultArray) responseObject;
                if (!responseArray.result.isEmpty()) {
                    objResult = responseArray.result.get(0);
                    isResultAvailable = true;
                }
            }

            // isResultAvailable is set only in the array branch, so completeGameResult is assigned
            // only from a non-empty ResponseModelWithResultArray. A ResponseModel reply leaves it
            // unchanged.
            if (objResult != null && isResultAvailable) {
                completeGameResult = ((CompleteGameResult) objResult);
            }
        }
    }

    /**
     * Failures are ignored; the buttons still lead on without a result.
     */
    @Override
    public void onResponseFailure(String message, int status) {

    }
}
