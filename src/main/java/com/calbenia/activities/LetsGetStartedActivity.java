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

public class LetsGetStartedActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView imgArtWork, imgTimeToPlayGame, imgLetsGetStarted;
    TextView btnImReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_completed_banner);
        // Runs on the root view right after inflation, so every view in the layout receives the
        // font before the references are looked up.
        Utils.applyFontFace(this, findViewById(android.R.id.content).getRootView());

        initialization();
    }

    private void initialization() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor exists only from Lollipop on; older devices keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.bluesttusbar));
        }

        imgArtWork = (ImageView) findViewById(R.id.imgArtWork);
        imgLetsGetStarted = (ImageView) findViewById(R.id.imgLetsGetStarted);
        imgTimeToPlayGame = (ImageView) findViewById(R.id.imgTimeToPlayGame);
        btnImReady = (TextView) findViewById(R.id.btnImReady);
        btnImReady.setOnClickListener(this);
        // The touch listener receives the button's current alpha, in addition to the click
        // listener set above.
        btnImReady.setOnTouchListener(new PressedStateOnTouchListener(btnImReady.getAlpha()));


    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnImReady:
                TutorialStartActivity.flag_value = "2";
              finish();
                break;

        }
    }
}
