/*
 * Shows FAQ text fetched from the backend inside a WebView, under a toolbar with a back arrow.
 * initialization sets up the toolbar and WebView, then requests the content. onResponseSuccess
 * wraps the returned description in an HTML page with a bundled font and loads it. The progress
 * dialog appears when the request starts and again while a page loads, and each response or page
 * callback dismisses it.
 */
package com.calbenia.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbenia.MyApp;
import com.calbenia.R;
import com.calbenia.backend.GeneralApiCall;
import com.calbenia.backend.ResponseListener;
import com.calbenia.backend.ResponseModel;
import com.calbenia.backend.ResponseModelWithResultArray;
import com.calbenia.data.Utils;
import com.calbenia.model.PrivacyPolicyResult;

public class FAQActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    WebView webView;

    View toolBar;
    private ImageView ivBack = null, ivLogo;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivy_faq);
        Utils.applyFontFace(FAQActivity.this, findViewById(android.R.id.content).getRootView());
        initialization();
    }

    public void initialization() {
        // Records the screen view before any view setup, so it is logged even if a lookup below
        // fails.
        MyApp.trackFirebaseAnalyticsView(FAQActivity.this, "FAQ-Screen");

        try {
            webView = findViewById(R.id.webView);
            toolBar = findViewById(R.id.iToolBar);
            ivBack = toolBar.findViewById(R.id.ivLeft);
            ivBack.setImageResource(R.drawable.left_arrow);
            ivLogo = toolBar.findViewById(R.id.logo);
            ivLogo.setVisibility(View.GONE);
            tvTitle = toolBar.findViewById(R.id.tvTitle);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.FAQ);
            tvTitle.setTextColor(getResources().getColor(R.color.headerclr));
            ivBack.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Lets scripts and DOM storage run in the pages this WebView loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // A transparent WebView shows the activity's own background behind the page, matching the
        // transparent body colour in the page's CSS.
        webView.setBackgroundColor(Color.TRANSPARENT);

        // API 19 and above render the WebView in a hardware layer and API 11 to 18 in a software
        // layer. Below 11, setLayerType does not exist, so nothing is set.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 19) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // The reply arrives later through onResponseSuccess, which fills webView.
        callApi(1);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap facIcon) {
                super.onPageStarted(view, url, facIcon);
                // Each page load shows the progress dialog, and onPageFinished or onReceivedError
                // closes it.
                Utils.showCustomDailog(FAQActivity.this);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps followed links inside this WebView
                // instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Utils.dismissCustomDailog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Utils.dismissCustomDailog();
            }
        });
    }

    private void callApi(int flag) {
        if (Utils.isNetworkAvailable(FAQActivity.this)) {
            Utils.showCustomDailog(FAQActivity.this);
            if (flag == 1) {
                // Requests the content through the policy endpoint with the argument 5. A
                // PrivacyPolicyResult reply is what onResponseSuccess renders.
                GeneralApiCall.callPolicyApi(FAQActivity.this, this, 5);
            }
        } else {
            Utils.showToastMessage(FAQActivity.this, getResources().getString(R.string.checkInternet), false);
        }
    }

    @Override
    public void onResponseSuccess(Object result, String message, int status, int httpCode) {
        Utils.dismissCustomDailog();

        // Unwraps the payload from either response shape, using the first element of a non-empty
        // array. Any payload other than a PrivacyPolicyResult is ignored.
        if (result != null) {
            Object dataResponse = null;
            if (result instanceof ResponseModel) {
                final ResponseModel responseModel = (ResponseModel) result;
                dataResponse = responseModel.result;
            } else if (result instanceof ResponseModelWithResultArray) {
                final ResponseModelWithResultArray responseModel = (ResponseModelWithResultArray) result;
                if (!responseModel.result.isEmpty()) {
                    dataResponse = responseModel.result.get(0);
                }
            }

            if (dataResponse != null) {

                if (dataResponse instanceof PrivacyPolicyResult) {
                    final String mimeType = "text/html";
                    final String encoding = "UTF-8";
                    String html = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont; src: url(\"file:///android_asset/ChalkboardSE_Regular.ttf\")} body{ font-family: MyFont;text-align: justify;color: #46686B; background-color: #00000000;}</style></head><body>" + ((PrivacyPolicyResult) dataResponse).description + "</body></html>";
                    webView.loadDataWithBaseURL("", html, mimeType, encoding, "");
                }
            }
        }
    }

    @Override
    public void onResponseFailure(String message, int status) {
        Utils.dismissCustomDailog();
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow uses this listener, and it closes the screen.
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
        }
    }
}
