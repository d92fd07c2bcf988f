/*
 * Collects a mobile number with a country dial code and requests a one-time password for it.
 * initialize wires the views, picks the default country from the device locale and starts
 * staggered shake animations on the decorative images; the country picker later replaces the flag
 * and dial code through onSelectCountry. Pressing continue runs isValidated and then callOtpApi,
 * which shows a progress dialog and sends the dial code and trimmed number; the reply arrives in
 * onResponseSuccess or onResponseFailure, and both dismiss that dialog. The chosen dial code is
 * kept only as tvDialCode's text, which is read back both when sending and when opening the
 * verification screen.
 */
package com.calbenia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbenia.MyApp;
import com.calbenia.R;
import com.calbenia.animation.ShakeAnimation;
import com.calbenia.backend.ResponseListener;
import com.calbenia.backend.UserDataApiCall;
import com.calbenia.data.CountryPicker;
import com.calbenia.data.Utils;
import com.calbenia.model.Country;

import io.fabric.sdk.android.services.common.CommonUtils;

import java.util.Locale;

import listeners.OnCountryPickerListener;

/**
 * The activity acts as its own click, country-picker, server-response and text-change listener, so
 * every callback below reads and writes the same view fields.
 */
public class LoginByNumberActivity extends AppCompatActivity implements View.OnClickListener, OnCountryPickerListener, ResponseListener, TextWatcher {

    private ConstraintLayout countryFlagLayout;
    private ImageView ivCountryFlag;
    private TextView tvDialCode;
    private EditText etMobileNumber;
    private Button btnContinue;
    private TextView tvTerms;
    private TextView tvOtherSignInOption, tvPlayGuestMode;
    private ImageView ivBook;
    /**
     * Hidden at start, made visible with a message by isValidated, and hidden again by
     * afterTextChanged on any edit.
     */
    private TextView errorText;
    private ImageView triangleImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_number);
        initialize();
    }

    private void initialize() {
        MyApp.trackFirebaseAnalyticsView(this, "Login-with-number-Screen");
        countryFlagLayout = findViewById(R.id.clCountryFlag);
        ivCountryFlag = findViewById(R.id.ivCountryFlag);
        tvDialCode = findViewById(R.id.tvDialCode);
        etMobileNumber = findViewById(R.id.etMobileNumber);
        btnContinue = findViewById(R.id.btnContinue);
        tvOtherSignInOption = findViewById(R.id.tvOtherSignInOption);
        tvPlayGuestMode = findViewById(R.id.tvPlayGuestMode);
        errorText = findViewById(R.id.tvError);
        tvOtherSignInOption = findViewById(R.id.tvOtherSignInOption);
        ivBook = findViewById(R.id.ivBook);
        tvTerms=findViewById(R.id.tvTerms);
        btnContinue.setOnClickListener(this);
        tvOtherSignInOption.setOnClickListener(this);
        tvPlayGuestMode.setOnClickListener(this);
        errorText.setVisibility(View.INVISIBLE);
        etMobileNumber.addTextChangedListener(this);
        setTextOnTvTerms();
        // Declared final so the flag-layout click listener below can capture it; the same picker
        // supplies the locale-based default and later opens the bottom sheet.
        final CountryPicker countryPicker = new CountryPicker(this);
        Country myCountry = countryPicker.getCountryByLocale(Locale.getDefault());
        ivCountryFlag.setImageResource(myCountry.getFlag());
        tvDialCode.setText(myCountry.getDialCode());
        ImageView ivpBook = (ImageView) findViewById(R.id.ivBook);
        final ImageView ivpBulb = (ImageView) findViewById(R.id.ivBulb);
        final ImageView ivpGlobe = (ImageView) findViewById(R.id.ivGlobe);
        triangleImage = (ImageView) findViewById(R.id.ivTriangle);
        final ImageView ivPencil = (ImageView) findViewById(R.id.ivPencil);
        initShake(ivpBook);
        // The delays of 500, 1000, 1500 and 2000 ms start each image shaking half a second after
        // the previous one; each animation then repeats on its own without further posts.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initShake(ivpBulb);
            }
        }, 500);
        initShake(ivpBook);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initShake(ivpGlobe);
            }
        }, 1000);
        initShake(ivpBook);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initShake(triangleImage);
            }
        }, 1500);
        initShake(ivpBook);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initShake(ivPencil);
            }
        }, 2000);
        countryFlagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countryPicker.showBottomSheet(LoginByNumberActivity.this);
            }
        });

    }

    private void setTextOnTvTerms() {
        SpannableString sb = new SpannableString(getString(R.string.by_proceeding_you_agree_to_our_terms_of_service_and_privacy_policy));
        ClickableSpan clickableSpan=new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(LoginByNumberActivity.this,PolicyActivity.class).putExtra("TAG",2);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up,R.anim.bottom_up);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Links keep the span's colour but are drawn without an underline.
                ds.setUnderlineText(false);
            }
        };
        // Characters 31 up to 48 (end exclusive) become the first link; these are fixed offsets
        // into the string resource, so rewording or translating that string needs new offsets or
        // the link covers the wrong text.
        sb.setSpan(clickableSpan,31,48,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTerms.setText(sb);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpans, so neither
        // link would respond.
        tvTerms.setMovementMethod(LinkMovementMethod.getInstance());
        tvTerms.setHighlightColor(getResources().getColor(R.color.bluesplash));
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(LoginByNumberActivity.this,PolicyActivity.class).putExtra("TAG",1);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up,R.anim.bottom_up);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // Second link over characters 52 up to 66 of the same string; it opens PolicyActivity with
        // TAG 1 instead of 2.
        sb.setSpan(clickableSpan1,52,66,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTerms.setText(sb);
        tvTerms.setMovementMethod(LinkMovementMethod.getInstance());
        tvTerms.setHighlightColor(getResources().getColor(R.color.bluesplash));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnContinue:
                // The OTP request goes out only when validation passes; on failure isValidated has
                // already shown the reason.
                if (isValidated())
                    callOtpApi();
                break;
            case R.id.tvOtherSignInOption:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.tvPlayGuestMode:
                // Writes a static field on another activity before starting MainActivity, so that
                // class sees this value the next time it reads it.
                CongratsPracticeComputerActivity.flagpmorefb=1;
                Intent intent=new Intent(LoginByNumberActivity.this, MainActivity.class);
                intent.putExtra("flag","0");
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up,R.anim.bottom_up);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves for the home launcher rather than returning to any earlier screen, and
        // finish removes this screen from the stack.
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private boolean isValidated() {
        // The empty check comes first, so blank or all-space input gets its own message; both
        // failures move focus back to the number field.
        if (etMobileNumber.getText().toString().trim().isEmpty()) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText("*Please enter your mobile number.");
            etMobileNumber.requestFocus();
            return false;
        } else if (!isTenDigitMobileNumber(etMobileNumber.getText().toString().trim())) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText("*Please enter a valid number.");
            etMobileNumber.requestFocus();
            return false;
        }

        errorText.setVisibility(View.INVISIBLE);
        return true;
    }

    /**
     * A 6000 ms shake set to restart with infinite repeats keeps the image moving as long as the
     * view is shown.
     */
    private void initShake(ImageView imageView) {
        ShakeAnimation.create()
                .with(imageView)
                .setDuration(6000)
                .setRepeatMode(Animation.RESTART)
                .setRepeatCount(Animation.INFINITE)
                .start();
    }




    /**
     * False for null or empty input. Otherwise true only when the trimmed text has exactly 10
     * digits, e.g. " 9876543210 " passes.
     */
    public static boolean isTenDigitMobileNumber(String mobileNumber) {
        // matches requires the whole trimmed string to be ten digits, so "98765 43210" (inner
        // space) and "+919876543210" (plus sign, extra digits) both return false.
        return !(CommonUtils.isNullOrEmpty(mobileNumber) || !mobileNumber.trim().matches("[0-9]{10}"));
    }



    @Override
    public void onSelectCountry(Country country) {
        // A new selection changes only the flag and dial code; the typed number is left as it is.
        ivCountryFlag.setImageResource(country.getFlag());
        tvDialCode.setText(country.getDialCode());
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Any edit to the number hides a previous validation error immediately.
        errorText.setVisibility(View.INVISIBLE);
    }

    private void callOtpApi() {
        if (Utils.isNetworkAvailable(this)) {
            Utils.showCustomDailog(this, true);
            // The number is trimmed here just as in isValidated, so the value sent is the one that
            // was checked.
            UserDataApiCall.getOtpData(this, this, tvDialCode.getText().toString(), etMobileNumber.getText().toString().trim());
        } else {
            Utils.showToastMessage(this, getResources().getString(R.string.checkInternet), false);
        }
    }

    @Override
    public void onResponseSuccess(Object responseObject, String responseMessage, int status, int httpCode) {
        Utils.dismissCustomDailog();
        if (responseObject != null) {
            // Only this exact server message leads to the verification screen; any other message
            // is just shown as a toast, and a null responseObject shows nothing beyond dismissing
            // the dialog.
            if (responseMessage.equals("Successfully sent OTP")) {
                MyApp.trackFireBaseAnalyticsEvent(this,"calbenia_event", "LoginWithNumberBtn-Clicked","success Login by number","Login with number button clicked.");
                Utils.showToastMessage(this, responseMessage, false);
                Intent intent=new Intent(this, OtpVerificationActivity.class);
                // OtpVerificationActivity receives the dial code and number under these extra
                // keys.
                intent.putExtra("DIAL_CODE", tvDialCode.getText().toString());
                intent.putExtra("MOBILE_NO", etMobileNumber.getText().toString().trim());
                startActivity(intent);
            }
            else
                Utils.showToastMessage(this, responseMessage, false);
        }
    }

    @Override
    public void onResponseFailure(String responseMessage, int status) {
        // A failed request only closes the progress dialog; no message is shown and the user can
        // press continue again.
        Utils.dismissCustomDailog();
    }
}
