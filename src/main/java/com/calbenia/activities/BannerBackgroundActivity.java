/*
 * Shows one full-screen tutorial banner chosen by the FLAG string extra and advances the tutorial
 * when its single button is tapped. Flags 1 to 6 and 8 each select an image. A tap either opens
 * another banner (0 leads to 1, 5 leads to 6), starts PlayGameActivity (4 and 6), or sets static
 * fields on TutorialStartActivity and TutorialQuestionActivity (1, 2, 3 and 8). Each handled tap
 * then finishes this screen.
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

import com.calbenia.R;
import com.calbenia.custom.PressedStateOnTouchListener;
import com.calbenia.data.Utils;

public class BannerBackgroundActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView imgSlogan;
    TextView btnGotIt;
    /**
     * Callers must supply the FLAG extra: it replaces this default in initialization and is then
     * compared with equals directly.
     */
    String flag_value= "";
    String change_bg= "";
    /**
     * Set on the first tap so a second tap cannot start the next step again before finish takes
     * effect.
     */
    boolean isPress= false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_background);

        Utils.applyFontFace(this, findViewById(android.R.id.content).getRootView());
        initialization();
    }

    private void initialization() {

        flag_value= getIntent().getStringExtra("FLAG");


        // Clears translucency and lets the window draw its own status bar so the banner's blue
        // colour applies, on API 21 and above.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(getResources().getColor(R.color.bluesttusbar));
        }

        imgSlogan= (ImageView) findViewById(R.id.imgSlogan);
        btnGotIt= (TextView) findViewById(R.id.btnGotIt);
        // Flag 0 and any flag outside 1 to 6 and 8 set no image here.
        if(flag_value.equals("1")){
            imgSlogan.setImageResource(R.drawable.background_timer);
        } else if(flag_value.equals("2")){
            imgSlogan.setImageResource(R.drawable.ic_break_box_tutorial);
        } else if(flag_value.equals("3")){
            imgSlogan.setImageResource(R.drawable.ic_sequance_tutorial);
        } else if(flag_value.equals("4")){
            imgSlogan.setImageResource(R.drawable.ic_progress_keep_eye_on_tutorial);
        } else if(flag_value.equals("5")){
            imgSlogan.setImageResource(R.drawable.ic_remember_banner_tutorial);
        } else if(flag_value.equals("6")){
            imgSlogan.setImageResource(R.drawable.ic_dont_forget_timer_tutorial);
        } else if(flag_value.equals("8")){
            imgSlogan.setImageResource(R.drawable.ic_puzzel_tutorial_task);
        }
        isPress= false;
        btnGotIt.setOnClickListener(this);

        // The listener receives the button's current alpha, which it can use as the unpressed
        // value.
        btnGotIt.setOnTouchListener(new PressedStateOnTouchListener(btnGotIt.getAlpha()));

    }

    @Override
    public void onClick(View v) {
            switch (v.getId()){
                case R.id.btnGotIt:
                    if(isPress){
                        return;
                    }
                    isPress= true;
                    // Flag 0 leads into the flag 1 banner, and flag 5 into flag 6; in both cases
                    // this screen then finishes behind the new one.
                    if(flag_value.equals("0")){
                        startActivity(new Intent(BannerBackgroundActivity.this, BannerBackgroundActivity.class).putExtra("FLAG", "1"));
                    } else if(flag_value.equals("1")){
                        TutorialStartActivity.flag_value="2";
                    } else if(flag_value.equals("2")){
                        TutorialStartActivity.isSkillGame=true;
                    } else if(flag_value.equals("3")){
                        TutorialStartActivity.isSkillGame=true;
                        TutorialQuestionActivity.isNeedToSendNextTask=true;
                    } else if(flag_value.equals("8")){
                        TutorialQuestionActivity.isNeedToSendNextTask=true;
                    } else if(flag_value.equals("4")){
                        startActivity(new Intent(this,PlayGameActivity.class));
                    } else if(flag_value.equals("5")){
                        startActivity(new Intent(this, BannerBackgroundActivity.class).putExtra("FLAG","6"));
                    } else if(flag_value.equals("6")){
                        startActivity(new Intent(this,PlayGameActivity.class));
                    }
                    finish();
                    break;
            }
    }
}
