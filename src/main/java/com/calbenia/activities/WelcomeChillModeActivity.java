/*
 * Shows the chill-mode welcome screen. Tapping its play control logs an analytics event. It then
 * either shows a no-internet toast or opens ChillModeQuestionActivity and closes this screen.
 */
package com.calbenia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbenia.MyApp;
import com.calbenia.R;
import com.calbenia.data.Utils;

public class WelcomeChillModeActivity extends AppCompatActivity {

    private ImageView ivChillMode;
    private TextView tvPlayMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome_chill_mode);
        // Must run after setContentView, because initViews looks up views in the layout that call
        // inflates.
        initViews();
    }

    private void initViews() {
        ivChillMode = (ImageView) findViewById(R.id.ivWcChillMode);
        tvPlayMode = (TextView) findViewById(R.id.btnPlay);
        tvPlayMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is logged before the network check, so taps that end in the
                // no-internet toast are counted too.
                MyApp.trackFireBaseAnalyticsEvent(WelcomeChillModeActivity.this, getString(R.string.calbenia_chill_mode_event), getString(R.string.PlayChillModeBtn), getString(R.string.play_chill_mode), getString(R.string.play_chill_mode_btn));

                if (!Utils.isNetworkAvailable(WelcomeChillModeActivity.this)) {
                    Toast.makeText(WelcomeChillModeActivity.this, WelcomeChillModeActivity.this.getResources().getString(R.string.checkInternet), Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(WelcomeChillModeActivity.this, ChillModeQuestionActivity.class);
                    startActivity(intent);
                    // finish() removes this welcome screen, so pressing back on the question
                    // screen does not return here.
                    finish();
                }
            }
        });
    }
}
