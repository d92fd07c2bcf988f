/*
 * Onboarding screen where the user picks one or more reasons for playing, or says they are not
 * sure, before moving on. Each of four cards toggles its own flag, its colours and the presence of
 * its reason string in playReasonList, then calls setButton so the Get Started text acts as a
 * button only while at least one card is selected. Either exit path logs analytics, saves the
 * reason list and a preference flag through Utils, hands off with Utils.goAhed and finishes this
 * activity.
 */
package com.calbenia.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.calbenia.MyApp;
import com.calbenia.R;
import com.calbenia.data.Utils;

import java.util.ArrayList;

public class LetsGetStarted extends AppCompatActivity implements View.OnClickListener {
    private CardView cvKnowldge, cvMyMinds, cvPassMyTime, cvShowMySkills;
    private TextView tvIAmNotSure, tvGetStarted;
    private TextView tvLearnKnowledge, tvMytime, tvShowMySkills, tvSharpMyMind;
    /**
     * Selected reason strings, kept in the order the cards were tapped; each toggle adds or
     * removes one entry, so the list matches the set of true flags.
     */
    private ArrayList<String> playReasonList = new ArrayList<>();

    /**
     * One flag per card records its current state, so the same click handler can tell whether a
     * tap selects or deselects the card.
     */
    boolean isSelectKnowledge, isSelectTime, isNotSure, isSelectSharpMind, isSelectSkills;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lets_get_started);
        initialize();
    }

    private void initialize() {
        cvKnowldge = (CardView) findViewById(R.id.cvKnowledge);
        cvMyMinds = (CardView) findViewById(R.id.cvMyMind);
        cvPassMyTime = (CardView) findViewById(R.id.cvPassMyTime);
        cvShowMySkills = (CardView) findViewById(R.id.cvShowMySkills);
        tvIAmNotSure = (TextView) findViewById(R.id.tvIAmNotSure);
        tvGetStarted = (TextView) findViewById(R.id.tvGetStart);

        tvLearnKnowledge = (TextView) findViewById(R.id.tvLearnKnowledge);
        tvMytime = (TextView) findViewById(R.id.tvPassMyTime);
        tvSharpMyMind = (TextView) findViewById(R.id.tvSharpMyMind);
        tvShowMySkills = (TextView) findViewById(R.id.tvShowMySkills);


        // The Get Started view is not registered here; setButton attaches its listener on the
        // first selection, so it cannot fire before any card is picked.
        cvShowMySkills.setOnClickListener(this);
        cvPassMyTime.setOnClickListener(this);
        cvMyMinds.setOnClickListener(this);
        cvKnowldge.setOnClickListener(this);
        tvIAmNotSure.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Every card case toggles in the same way and calls setButton afterwards, so the button
        // state always reflects the flags after the change.
        switch (v.getId()) {
            case R.id.cvKnowledge:
                // The flag, not the list, decides the branch; because of it a string is added only
                // while absent and removed only while present, so the list never holds duplicates.
                if (isSelectKnowledge) {
                    cvKnowldge.setCardBackgroundColor(getResources().getColor(R.color.white));
                    tvLearnKnowledge.setTextColor(getResources().getColor(R.color.text_color_grey));
                    // Removal is by string equality, so the text added in the else branch must
                    // come from the same resource for the entry to be found.
                    playReasonList.remove(getString(R.string.lear_knowledge));
                    isSelectKnowledge = false;
                } else {
                    cvKnowldge.setCardBackgroundColor(getResources().getColor(R.color.clr_card));
                    tvLearnKnowledge.setTextColor(Color.WHITE);
                    playReasonList.add(getString(R.string.lear_knowledge));
                    isSelectKnowledge = true;
                }

                setButton();
                break;
            case R.id.cvMyMind:
                if (isSelectSharpMind) {
                    cvMyMinds.setCardBackgroundColor(getResources().getColor(R.color.white));
                    tvSharpMyMind.setTextColor(getResources().getColor(R.color.text_color_grey));
                    playReasonList.remove(getString(R.string.sharpen_mind));
                    isSelectSharpMind = false;
                } else {
                    cvMyMinds.setCardBackgroundColor(getResources().getColor(R.color.clr_card));
                    tvSharpMyMind.setTextColor(Color.WHITE);
                    playReasonList.add(getString(R.string.sharpen_mind));
                    isSelectSharpMind = true;
                }

                setButton();
                break;
            case R.id.cvPassMyTime:
                if (isSelectTime) {
                    cvPassMyTime.setCardBackgroundColor(getResources().getColor(R.color.white));
                    tvMytime.setTextColor(getResources().getColor(R.color.text_color_grey));
                    playReasonList.remove(getString(R.string.pass_time));
                    isSelectTime = false;
                } else {
                    cvPassMyTime.setCardBackgroundColor(getResources().getColor(R.color.clr_card));
                    tvMytime.setTextColor(Color.WHITE);
                    playReasonList.add(getString(R.string.pass_time));
                    isSelectTime = true;
                }

                setButton();
                break;
            case R.id.cvShowMySkills:
                if (isSelectSkills) {
                    cvShowMySkills.setCardBackgroundColor(getResources().getColor(R.color.white));
                    tvShowMySkills.setTextColor(getResources().getColor(R.color.text_color_grey));
                    playReasonList.remove(getString(R.string.show_skills));
                    isSelectSkills = false;
                } else {
                    cvShowMySkills.setCardBackgroundColor(getResources().getColor(R.color.clr_card));
                    tvShowMySkills.setTextColor(Color.WHITE);
                    playReasonList.add(getString(R.string.show_skills));
                    isSelectSkills = true;
                }

                setButton();
                break;

            // Not sure overrides any cards already chosen: the list is cleared and replaced by a
            // single entry, then saved exactly as the Get Started path saves it.
            case R.id.tvIAmNotSure:
                MyApp.trackFireBaseAnalyticsEvent(this, getString(R.string.calbenia_reason_to_play), getString(R.string.user_interest), getString(R.string.not_sure), getString(R.string.not_sure_yet));
                isNotSure = true;
                playReasonList.clear();
                playReasonList.add(getString(R.string.i_m_sure_yet));
                Utils.savePlayReasonsList(this,playReasonList);
                // Marks this step as answered under the same key the Get Started path sets,
                // whichever exit the user takes.
                Utils.setSharedPreBoolean(this, "WHAT_MAKE_YOU_WANT_TO_PLAY", true);
                Utils.goAhed(this);
                // Finishing removes this screen from the back stack once the next step has been
                // started.
                finish();
                break;

            case R.id.tvGetStart:

                // Sends one analytics event per selected reason, in selection order; for example,
                // picking knowledge then pass time sends two events, knowledge first.
                for (String reason : playReasonList) {
                    String eventValue="";
                    String eventLabel="";
                    // Each entry was added by one of the four card branches, so one of these
                    // comparisons picks the value and label sent for it.
                    if (reason.equals(getString(R.string.lear_knowledge))) {
                        eventValue = getString(R.string.knowledge);
                        eventLabel = getString(R.string.lear_knowledge);
                    } else if (reason.equals(getString(R.string.sharpen_mind))) {
                        eventValue =getString(R.string.sharp_mind);
                        eventLabel = getString(R.string.sharpen_mind);


                    } else if (reason.equals(getString(R.string.show_skills))) {
                        eventValue =getString(R.string.show_skill);
                        eventLabel = getString(R.string.show_skills);
                    } else if (reason.equals(getString(R.string.pass_time))) {
                        eventValue = getString(R.string.time_pass);
                        eventLabel = getString(R.string.pass_time);
                    }
                    MyApp.trackFireBaseAnalyticsEvent(this, getString(R.string.calbenia_reason_to_play), getString(R.string.user_interest), eventValue, eventLabel);

                }
                // The list is saved only after all events are sent; the same list object is
                // passed, still holding every selected reason.
                Utils.savePlayReasonsList(this, playReasonList);
                Utils.setSharedPreBoolean(this, "WHAT_MAKE_YOU_WANT_TO_PLAY", true);
                Utils.goAhed(this);
                finish();
                break;
        }
    }

    /**
     * Called after every card toggle to switch Get Started between its grey disabled look and its
     * yellow clickable look.
     */
    private void setButton() {
        // True only when all four flags are false; for example, selecting knowledge and then
        // deselecting it leaves every flag false, so the button goes grey again.
        if (!(isSelectSkills || isSelectTime || isSelectSharpMind || isSelectKnowledge)) {
            tvGetStarted.setEnabled(false);
            tvGetStarted.setClickable(false);
            tvGetStarted.setBackground(getResources().getDrawable(R.drawable.btn_grey));
        } else {
            tvGetStarted.setBackground(getResources().getDrawable(R.drawable.btn_yellow));
            tvGetStarted.setEnabled(true);
            tvGetStarted.setClickable(true);
            // Setting the listener again on later selections just replaces it with the same
            // handler, so repeated calls are harmless.
            tvGetStarted.setOnClickListener(this);

        }
    }
}
