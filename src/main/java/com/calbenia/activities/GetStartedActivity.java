/*
 * Shows a start screen with two choices. Creating it writes two preferences and sets
 * TutorialStartActivity.flag_value to "5". "Let's do this" closes it, and guest mode sets
 * CongratsPracticeComputerActivity.flagpmorefb and opens MainActivity with the string extra "flag"
 * set to "0".
 */
package com.calbenia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calbenia.R;
import com.calbenia.data.Utils;

public class GetStartedActivity extends AppCompatActivity implements View.OnClickListener {
    private Button btnLetsDoThis;
    private TextView tvPlayGuestMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_started);
        initialize();
    }

    private void initialize() {
        // Both preference writes and the static flag change happen on every creation, before any
        // button is pressed, so merely opening this screen records them.
        Utils.setSharedPreBoolean(GetStartedActivity.this, "TUTORIAL_INTRO_PAGE_SHOW", true);
        Utils.setSharedPreint(GetStartedActivity.this, "IS_NEW_PUZZEL_TASK_OPEN", 1);
        TutorialStartActivity.flag_value = "5";
        btnLetsDoThis = (Button) findViewById(R.id.btnLetsDoThis);
        tvPlayGuestMode = (TextView) findViewById(R.id.tvPlayGuestMode);
        btnLetsDoThis.setOnClickListener(this);
        tvPlayGuestMode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference against the stored fields rather than by id.
        if (v == btnLetsDoThis) {
            finish();
            // The same animation is passed for enter and exit.
            overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
        } else if (v == tvPlayGuestMode) {
            CongratsPracticeComputerActivity.flagpmorefb = 1;
            Intent nextbtnintent = new Intent(GetStartedActivity.this, MainActivity.class);
            nextbtnintent.putExtra("flag", "0");
            // This screen is not finished here, so pressing back in MainActivity returns to it.
            startActivity(nextbtnintent);
            overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
