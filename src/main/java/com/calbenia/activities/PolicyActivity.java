/*
 * Shows either a privacy policy or terms-of-use page whose text is fetched from the backend.
 * onCreate reads the TAG extra, wires up the toolbar and WebView in initialization, then starts
 * the request in callApi with this activity as the ResponseListener. onResponseSuccess takes the
 * payload from either response model, wraps a PrivacyPolicyResult description in styled HTML and
 * loads it into the WebView. The progress dialog shown before the request is dismissed in both
 * callbacks.
 */
package com.calbenia.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbenia.R;
import com.calbenia.backend.GeneralApiCall;
import com.calbenia.backend.ResponseListener;
import com.calbenia.backend.ResponseModel;
import com.calbenia.backend.ResponseModelWithResultArray;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentialsManager;
import com.calbenia.model.PrivacyPolicyResult;

public class PolicyActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    View toolBar;
    private ImageView ivBack = null;
    private ImageView ivLogo = null;
    private TextView tvTitle = null;
    private TextView tvTitlepp = null;
    private WebView tvcontent = null;
    /**
     * Taken from the TAG extra, defaulting to 1; 1 selects the policy title and any other value
     * the terms-of-use title.
     */
    private int tag;
    /**
     * Stays 0 when no user credentials are stored.
     */
    int total_point;

    private TextView tvTotalPoints = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.policy);
        Utils.applyFontFace(this, findViewById(android.R.id.content).getRootView());

        if (UserCredentialsManager.getInstance().getUserCredentials() != null)
            total_point = UserCredentialsManager.getInstance().getUserCredentials().getTotalPoints();
        tag = getIntent().getIntExtra("TAG", 1);
        // Must run before the extras check below, because that check uses tvTotalPoints, which is
        // assigned here.
        initialization();

        // The points text is set only when the intent has no extras at all; if there are extras,
        // the view is hidden only when a "from" string is present.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString("from") != null)
                tvTotalPoints.setVisibility(View.GONE);
        } else
            tvTotalPoints.setText(total_point + "");

        callApi(1);
    }

    public void initialization() {
        // Any exception is printed and the remaining lookups are skipped, so later fields can stay
        // null.
        try {
            toolBar = (View) findViewById(R.id.iToolBar);
            ivBack = (ImageView) toolBar.findViewById(R.id.ivLeft);
            ivBack.setImageResource(R.drawable.left_arrow);

            ivLogo = (ImageView) toolBar.findViewById(R.id.logo);
            ivLogo.setVisibility(View.GONE);

            tvTitle = (TextView) toolBar.findViewById(R.id.tvTitle);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(getResources().getString(tag == 1 ? R.string.policy : R.string.termsofuse));
            tvTitle.setTextColor(getResources().getColor(R.color.headerclr));

            tvTotalPoints = (TextView) toolBar.findViewById(R.id.tvTotalPoints);

            tvTitlepp = (TextView) findViewById(R.id.title);
            tvcontent = (WebView) findViewById(R.id.content);

            tvTotalPoints.setOnClickListener(this);
            ivBack.setOnClickListener(this);

            // Lets scripts contained in the fetched description run.
            tvcontent.getSettings().setJavaScriptEnabled(true);

            tvcontent.getSettings().setLoadWithOverviewMode(true);
            tvcontent.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            tvcontent.setScrollbarFadingEnabled(false);
            tvcontent.getSettings().setBuiltInZoomControls(false);
            // Transparent, so the layout background shows behind the loaded text.
            tvcontent.setBackgroundColor(Color.TRANSPARENT);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View paramView) {
        int i = paramView.getId();
        // The back arrow closes this screen, and tapping the points total opens
        // LotteryInformationActivity.
        switch (i) {
            default:
                break;
            case R.id.ivLeft:
                finish();
                break;
            case R.id.tvTotalPoints:
                startActivity(new Intent(PolicyActivity.this, LotteryInformationActivity.class));
                break;
        }
    }

    private void callApi(int i) {
        // When offline, only a toast is shown; no dialog is opened, so no callback is needed to
        // dismiss one.
        if (Utils.isNetworkAvailable(this)) {
            Utils.showCustomDailog(this);
            switch (i) {
                case 1:
                    // Reads the TAG extra again with the same default of 1, so the request matches
                    // the chosen title.
                    GeneralApiCall.callPolicyApi(this, this, getIntent().getIntExtra("TAG", 1));
                    break;

            }
        } else {
            Utils.showToastMessage(this, getResources()
                    .getString(R.string.checkInternet), false);
        }
    }

    @Override
    public void onResponseSuccess(Object object, String successMsg,
                                  int status, int httpCode) {
        // Dismissed first, whatever the payload turns out to be.
        Utils.dismissCustomDailog();
        if (object != null) {
            Object result = null;
            if (object instanceof ResponseModel) {
                ResponseModel model = (ResponseModel) object;
                result = model.result;

            } else if (object instanceof ResponseModelWithResultArray) {
                ResponseModelWithResultArray model = (ResponseModelWithResultArray) object;
                // An empty array leaves result null, so the WebView is left unchanged.
                if (!model.result.isEmpty())
                    result = model.result.get(0);
            }

            if (result != null && result instanceof PrivacyPolicyResult) {

                // Wrap the policy text in an HTML page that applies the app font and colours
                String css = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/ChalkboardSE_Regular.ttf\");}h2{ font-family: MyFont !important;font-size:14px !important;}h3{ font-family: MyFont !important;font-size:14px !important;}body {color:#46686B !important; font-family: MyFont !important;font-size:14px !important;}</style></head><body>";
                // For example, a description of "<p>Hi</p>" becomes the style header followed by
                // "<p>Hi</p></body></html>".
                String appended = css + ((PrivacyPolicyResult) result).description + "</body></html>";
                tvcontent.loadDataWithBaseURL("", appended, "text/html", "UTF-8", "");
            }
        }
    }

    @Override
    public void onResponseFailure(String reason, int status) {
        // Only the dialog is closed; no message is shown and the page stays empty.
        Utils.dismissCustomDailog();

    }

}
