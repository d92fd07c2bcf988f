/*
 * Shows help text loaded from the server under a shared toolbar with a back arrow and a points
 * label. onCreate wires the views through initiaze and fills the points. If the device is online,
 * it then requests the text through GeneralApiCall.callPolicyApi. onResponseSuccess accepts either
 * response wrapper, takes its single result or the first array element, and renders the
 * description as HTML when that result is a PrivacyPolicyResult. Both callbacks dismiss the
 * progress dialog shown by callApi. Tapping the points label opens LotteryInformationActivity.
 */
package com.calbenia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbenia.R;
import com.calbenia.backend.GeneralApiCall;
import com.calbenia.backend.ResponseListener;
import com.calbenia.backend.ResponseModel;
import com.calbenia.backend.ResponseModelWithResultArray;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentialsManager;
import com.calbenia.model.PrivacyPolicyResult;

public class HelpActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    private ImageView ivBack = null;
    private ImageView ivLogo = null;
    private TextView tvTitle = null;
    private TextView description = null;
    private TextView tvTotalPoints = null;
    View toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initiaze();
        // Concatenating with an empty string turns the int total into text for the label.
        tvTotalPoints.setText(UserCredentialsManager.getInstance().getUserCredentials().getTotalPoints() + "");

        // The offline case is reported here with a long Toast, so callApi is only reached after
        // the network was seen as available. Its own offline branch is a second check at call
        // time.
        if (!Utils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.checkInternet), Toast.LENGTH_LONG).show();
        } else {
            callApi(1);
        }

    }

    private void initiaze() {

        toolBar = findViewById(R.id.iToolBar);
        ivBack = toolBar.findViewById(R.id.ivLeft);
        ivBack.setImageResource(R.drawable.left_arrow);
        ivLogo = toolBar.findViewById(R.id.logo);
        ivLogo.setVisibility(View.GONE);
        description = (TextView) findViewById(R.id.description);
        tvTotalPoints = toolBar.findViewById(R.id.tvTotalPoints);
        tvTitle = toolBar.findViewById(R.id.tvTitle);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.help);

        tvTotalPoints.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.tvTotalPoints:
                startActivity(new Intent(HelpActivity.this, LotteryInformationActivity.class));

                break;
        }
    }

    // ===============================================================================================================================
    // API call
    // ===============================================================================================================================
    private void callApi(int i) {
        if (Utils.isNetworkAvailable(this)) {
            Utils.showCustomDailog(this);
            // Only case 1 issues a request; any other value would leave the progress dialog
            // showing with nothing to dismiss it.
            switch (i) {
                case 1:
                    GeneralApiCall.callPolicyApi(this, this, 4);
                    break;
            }
        } else {
            Utils.showToastMessage(this, getResources().getString(R.string.checkInternet), false);
        }
    }


    @Override
    public void onResponseSuccess(Object response, String message, int status, int httpCode) {
        Utils.dismissCustomDailog();
        // A null response changes nothing, so the description keeps its layout text.
        if (response != null) {
            Object resultObject = null;
            if (response instanceof ResponseModel) {
                ResponseModel responseModel = (ResponseModel) response;
                resultObject = responseModel.result;
            } else if (response instanceof ResponseModelWithResultArray) {
                ResponseModelWithResultArray responseModelWithResultArray = (ResponseModelWithResultArray) response;
                // An empty result array leaves resultObject null, which skips the update below.
                if (!responseModelWithResultArray.result.isEmpty()) {
                    resultObject = responseModelWithResultArray.result.get(0);
                }
            }

            if (resultObject != null) {
                // Result objects of any other type are ignored without a message.
                if (resultObject instanceof PrivacyPolicyResult) {
                    PrivacyPolicyResult result = (PrivacyPolicyResult) resultObject;
                    String data = result.description;
                    // The description is rendered as HTML, so markup in it becomes formatted text
                    // rather than showing tags.
                    description.setText(Html.fromHtml(data));
                }
            }
        }
    }

    @Override
    public void onResponseFailure(String message, int status) {
        // On failure the description keeps its layout text and no message is shown.
        Utils.dismissCustomDailog();
    }
}
