/*
 * Shows an information page whose heading and body text are fetched from the server. onCreate
 * builds the toolbar, fills the points counter from the stored user credentials and, when a
 * network is available, calls callApi(1), which shows a progress dialog and sends the policy
 * request. The reply comes back through onResponseSuccess or onResponseFailure, and each dismisses
 * that dialog.
 */
package com.calbenia.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

public class LotteryInformationActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    private ImageView ivBack = null;
    private ImageView ivLogo = null;
    private TextView tvTitle = null;
    private TextView tvTotalPoints = null;
    private TextView title = null;
    private TextView description = null;
    View toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_information);
        Utils.applyFontFace(this, findViewById(android.R.id.content).getRootView());
        initiaze();
        // The points total is read once at creation and is not refreshed while the screen stays
        // open.
        tvTotalPoints.setText(String.valueOf(UserCredentialsManager.getInstance().getUserCredentials().getTotalPoints()));
        if (!Utils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.checkInternet), Toast.LENGTH_LONG).show();
        } else {
            callApi(1);
        }
    }

    private void initiaze() {
        toolBar =  findViewById(R.id.iToolBar);
        ivBack = (ImageView) toolBar.findViewById(R.id.ivLeft);
        ivBack.setImageResource(R.drawable.left_arrow);
        ivLogo = (ImageView) toolBar.findViewById(R.id.logo);
        // The shared toolbar layout is adapted here: logo hidden, back arrow and a fixed title
        // shown.
        ivLogo.setVisibility(View.GONE);
        tvTotalPoints = (TextView) toolBar.findViewById(R.id.tvTotalPoints);
        tvTitle = (TextView) toolBar.findViewById(R.id.tvTitle);
        title=(TextView)findViewById(R.id.title);
        description=(TextView)findViewById(R.id.description);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("Points Information");
        tvTitle.setTextColor(getResources().getColor(R.color.headerclr));
        ivBack.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLeft:
                finish();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        finish();
    }



    /**
     * Tag 1 issues the policy request, passing the argument 3 to callPolicyApi unchanged.
     */
    private void callApi(int tag) {
        if (Utils.isNetworkAvailable(this)) {
            Utils.showCustomDailog(this);
            if (tag == 1) {
                GeneralApiCall.callPolicyApi(this, this, 3);
            }
        } else {
            Utils.showToastMessage(this, getResources().getString(R.string.checkInternet), false);
        }
    }

    @Override
    public void onResponseSuccess(Object responseObject, String responseMessage, int status, int httpCode) {
        Utils.dismissCustomDailog();
        if (responseObject != null) {
            Object object = null;
            // The reply can hold one result or a list; from a list only the first element is used,
            // and an empty list leaves object null so nothing is updated.
            if (responseObject instanceof ResponseModel) {
                object = ((ResponseModel) responseObject).result;
            } else if (responseObject instanceof ResponseModelWithResultArray) {
                ResponseModelWithResultArray response = (ResponseModelWithResultArray) responseObject;
                if (!response.result.isEmpty())
                    object = response.result.get(0);
            }
            if (null != object) {
                // Only a PrivacyPolicyResult fills the page; any other result type is ignored.
                if (object instanceof PrivacyPolicyResult) {
                    PrivacyPolicyResult policyResult = (PrivacyPolicyResult) object;
                    String title = policyResult.title;
                    String description = policyResult.description;
                    // The local variables shadow the fields of the same names, so this. is needed
                    // to reach the TextViews.
                    this.title.setText(title);
                    this.description.setText(description);

                }
            }
        }
    }

    @Override
    public void onResponseFailure(String responseMessage, int status) {
        // A failure only closes the dialog, leaving the title and description with whatever text
        // the layout gives them.
        Utils.dismissCustomDailog();
    }
}
