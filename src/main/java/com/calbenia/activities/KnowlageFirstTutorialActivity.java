/*
 * Tutorial interstitial that can only be left through its ready button, since back presses are
 * swallowed. initialization recolors the status bar and binds the layout images, and only the
 * ready button gets click and touch listeners. A click finishes the activity, returning to
 * whichever screen started it.
 */
package com.calbenia.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbenia.R;
import com.calbenia.custom.PressedStateOnTouchListener;
import com.calbenia.data.Utils;

/**
 * First tutorial Knowledge Screen
 */
public class KnowlageFirstTutorialActivity extends AppCompatActivity implements View.OnClickListener {


    TextView btImReady;
    ImageView imgLetsDoOneMore, imgWeHope, imgLetsGetStarted, rlcenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mcq1_answer_correctly);
        Utils.applyFontFace(this, findViewById(android.R.id.content).getRootView());
        initialization();
    }

    private void initialization() {
        // Translucency must be cleared and system bar background drawing enabled for the status
        // bar color set below to take effect.
        Window window = this.getWindow();
// clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
// finally change the color
        if (Build.VERSION.SDK_INT >= 21) {
            // setStatusBarColor exists only from API 21, hence the guard; older devices keep the
            // default bar color.
            window.setStatusBarColor(getResources().getColor(R.color.bluesttusbar));
        }

        rlcenter = (ImageView) findViewById(R.id.rlcenter);
        imgLetsGetStarted = (ImageView) findViewById(R.id.imgLetsGetStarted);
        imgWeHope = (ImageView) findViewById(R.id.imgWeHope);
        imgLetsDoOneMore = (ImageView) findViewById(R.id.imgLetsDoOneMore);

        btImReady = (TextView) findViewById(R.id.btImReady);
        btImReady.setOnClickListener(this);
        // The touch listener is built with the button's alpha as it is right after inflation.
        btImReady.setOnTouchListener(new PressedStateOnTouchListener(btImReady.getAlpha()));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btImReady:
                // Finishing is the only exit, because onBackPressed does nothing.
                finish();
                break;

            default:
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }
}
