/*
 * Static how-to-play screen: it logs an analytics view and sets up the shared toolbar with a back
 * arrow and a colored title, hiding the logo and right icon. A tap-here image opens TutorialPage
 * with the int extra "tag" set to 10, and the back arrow finishes this screen.
 */
package com.calbenia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbenia.MyApp;
import com.calbenia.R;
import com.calbenia.data.Utils;

public class HowtoPlayActivity extends AppCompatActivity {

    private ImageView ivBack = null;
    private ImageView ivLogo = null;
    private ImageView ivRight = null;
    private TextView tvTitle = null;
    private ImageView btntaphere = null;
    View toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_howto_play);
        // Fonts are applied to the whole inflated tree before initialization changes toolbar
        // visibility and text, so views made visible later still carry the applied face.
        Utils.applyFontFace(HowtoPlayActivity.this, findViewById(android.R.id.content).getRootView());
        initialization();
    }

    private void initialization() {
        MyApp.trackFirebaseAnalyticsView(HowtoPlayActivity.this, "How-To-Play-Screen");

        toolBar = findViewById(R.id.iToolBar);
        ivBack = toolBar.findViewById(R.id.ivLeft);
        ivBack.setImageResource(R.drawable.left_arrow);
        ivRight = toolBar.findViewById(R.id.ivRight);
        ivRight.setVisibility(View.GONE);
        ivLogo = toolBar.findViewById(R.id.logo);
        ivLogo.setVisibility(View.GONE);
        tvTitle = toolBar.findViewById(R.id.tvTitle);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.Howtoplay);
        // The resource-based getColor is used, which resolves the color against the app theme's
        // resources.
        tvTitle.setTextColor(getResources().getColor(R.color.headerclr));
        btntaphere = (ImageView) findViewById(R.id.btntaphere);
        btntaphere.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This screen is not finished, so leaving TutorialPage returns here.
                startActivity(new Intent(HowtoPlayActivity.this, TutorialPage.class).putExtra("tag", 10));
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }
}
