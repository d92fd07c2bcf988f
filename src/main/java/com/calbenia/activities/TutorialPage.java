/*
 * Shows a swipeable help or intro overlay chosen by the integer "tag" intent extra. The tag
 * decides how many ItemFragment pages the ViewPager holds, which page dots appear and which
 * overlay image sits behind each page. The page change listener keeps the page field and the image
 * in step with the current page. The close button either advances one page or, on the last page,
 * records a per-tag shared preference, opens MainActivity for some tags, sets RESULT_OK and
 * finishes. onDestroy logs an analytics event and rewrites some of the same seen flags.
 */
package com.calbenia.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbenia.MyApp;
import com.calbenia.R;
import com.calbenia.adapter.ViewPagerAdapder;
import com.calbenia.data.Constant;
import com.calbenia.data.Utils;
import com.calbenia.fragments.ItemFragment;

import java.util.ArrayList;
import java.util.List;

public class TutorialPage extends AppCompatActivity {

    boolean dontShowAgain = false;
    CheckBox chkBoxNoshow;
    /**
     * Index of the page last selected in the pager. The close handler compares page + 1 with
     * listData.size() to decide whether to advance or finish.
     */
    int page = 0;
    /**
     * Screen variant read from the intent's "tag" extra, 0 when absent. It drives page count,
     * images, dots and which flag is saved on close or destroy.
     */
    int tag = 0;
    RadioGroup radioGroup;
    public ImageView ivClose2;
    TextView btnSkip;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = getIntent().getIntExtra("tag", 0);

        // Only the intro variant (11) goes fullscreen. The title feature has to be requested
        // before setContentView, or the framework throws.
        if (tag == 11) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.tutorial_pager);
        setHelpPager();
    }

    private ViewPager pager;
    /**
     * Pages for the adapter. They are filled in setHelpPager before setAdapter, and the list's
     * size is the last-page test in the close handler.
     */
    private List<Fragment> listData;
    private ImageView ivImagePrev;


    /**
     * Builds the whole screen in one pass. It binds views, fills listData and the dot visibility
     * by tag, picks the first image, then installs the checkbox, close and page listeners, and
     * attaches the adapter last. Any exception is printed and swallowed, which can leave a partly
     * set up pager on screen.
     */
    public void setHelpPager() {
        try {
            Utils.addActivities("TutorialPage", this);
            listData = new ArrayList<Fragment>();
            // The adapter is built around the still-empty list. Pages are added below and the
            // adapter is attached to the pager only at the end, so by then it sees the full list.
            ViewPagerAdapder adp = new ViewPagerAdapder(getSupportFragmentManager(), listData);
            pager = (ViewPager) findViewById(R.id.viewpager);
            ivImagePrev = (ImageView) findViewById(R.id.ivImagePrev);
            pager.setVisibility(View.VISIBLE);
            btnSkip = (TextView) findViewById(R.id.btnSkip);
            ivClose2 = (ImageView) findViewById(R.id.ivClose2);
            chkBoxNoshow = (CheckBox) findViewById(R.id.chkBoxNoshow);
            radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
            // The close button starts hidden. Only the intro variant shows it again, when its
            // third page is selected.
            ivClose2.setVisibility(View.INVISIBLE);
            if (tag == 11) {
                MyApp.trackFirebaseAnalyticsView(this, "Intro-Screen");

                Window window = getWindow();
// clear FLAG_TRANSLUCENT_STATUS flag:
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
// finally change the color
                if (Build.VERSION.SDK_INT >= 21)
                    window.setStatusBarColor(Color.TRANSPARENT);


                // The intro hides the page dots and gets three pages.
                radioGroup.setVisibility(View.INVISIBLE);
                listData.add(new ItemFragment().newInstance("", "1"));

                listData.add(new ItemFragment().newInstance("", "2"));

                listData.add(new ItemFragment().newInstance("", "3"));

                // Adding ABOVE with anchor 0 clears that rule, so the stretched image and the
                // pager are no longer held above the hidden dots and can extend to the bottom.
                ivImagePrev.setScaleType(ImageView.ScaleType.FIT_XY);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivImagePrev.getLayoutParams();
                params.addRule(RelativeLayout.ABOVE, 0);
                ivImagePrev.setLayoutParams(params);
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) pager.getLayoutParams();
                params2.addRule(RelativeLayout.ABOVE, 0);
                pager.setLayoutParams(params2);
                ivClose2.setVisibility(View.INVISIBLE);
            } else if (tag == 9) {
                // Tag 9 marks the challenge tutorial as seen as soon as it opens, not on close.
                Utils.setSharedPreString(this, Constant.MYCHALLAGE_TUTORIAL, "1");
                listData.add(new ItemFragment().newInstance("", "1"));
                listData.add(new ItemFragment().newInstance("", "2"));
                listData.add(new ItemFragment().newInstance("", "3"));

                // Tag 9 shows three dots to match its three pages.
                radioGroup.setVisibility(View.VISIBLE);
                radioGroup.findViewById(R.id.radioButton1).setVisibility(View.VISIBLE);
                radioGroup.findViewById(R.id.radioButton2).setVisibility(View.VISIBLE);
                radioGroup.findViewById(R.id.radioButton3).setVisibility(View.VISIBLE);
            } else if (tag == 13) {
                listData.add(new ItemFragment().newInstance("", "1"));
                listData.add(new ItemFragment().newInstance("", "2"));

                // Tag 13 shows two dots to match its two pages.
                radioGroup.setVisibility(View.VISIBLE);
                radioGroup.findViewById(R.id.radioButton1).setVisibility(View.VISIBLE);
                radioGroup.findViewById(R.id.radioButton2).setVisibility(View.VISIBLE);
            } else if (tag != 8 && tag != 10) {

                // Every tag other than 8, 9, 10, 11 and 13 lands here, including 0, 1 to 7 and 12,
                // and gets a single page with no dots. For example, tag 5 shows one page over the
                // help3 image.
                listData.add(new ItemFragment().newInstance("", "1"));

            } else if (tag == 8) {
                // Reachable only for 8 and 10, because the previous branch takes every other tag.
                // Tag 8 gets two pages with two dots.
                listData.add(new ItemFragment().newInstance("", "1"));
                listData.add(new ItemFragment().newInstance("", "2"));

                radioGroup.setVisibility(View.VISIBLE);
                radioGroup.findViewById(R.id.radioButton1).setVisibility(View.VISIBLE);
                radioGroup.findViewById(R.id.radioButton2).setVisibility(View.VISIBLE);
            } else if (tag == 10) {
                // Tag 10 gets five pages. It is the only variant whose pages reach positions 3 and
                // 4 in onPageSelected.
                listData.add(new ItemFragment().newInstance("", "1"));
                listData.add(new ItemFragment().newInstance("", "2"));
                listData.add(new ItemFragment().newInstance("", "3"));
                listData.add(new ItemFragment().newInstance("", "4"));
                listData.add(new ItemFragment().newInstance("", "5"));

                radioGroup.setVisibility(View.VISIBLE);
                radioGroup.findViewById(R.id.radioButton1).setVisibility(View.VISIBLE);
                radioGroup.findViewById(R.id.radioButton2).setVisibility(View.VISIBLE);
                radioGroup.findViewById(R.id.radioButton3).setVisibility(View.VISIBLE);
                radioGroup.findViewById(R.id.radioButton4).setVisibility(View.VISIBLE);
                radioGroup.findViewById(R.id.radioButton5).setVisibility(View.VISIBLE);
            }


            // Sets the image for the first page. This chain is separate from the page list, so tag
            // 2 both gets one page above and marks the challenge tutorial as seen here.
            if (tag == 1)
                ivImagePrev.setImageResource(R.drawable.first);
            else if (tag == 2) {
                Utils.setSharedPreString(this, Constant.MYCHALLAGE_TUTORIAL, "1");
                ivImagePrev.setImageResource(R.drawable.mychalleng);
            } else if (tag == 3) {
                ivImagePrev.setImageResource(R.drawable.mychalleng_2);
            } else if (tag == 4) {

                ivImagePrev.setImageResource(R.drawable.rivalry_meter);
            } else if (tag == 5) {
                ivImagePrev.setImageResource(R.drawable.help3);
            } else if (tag == 7) {
                ivImagePrev.setImageResource(R.drawable.second);
            } else if (tag == 8) {
                ivImagePrev.setImageResource(R.drawable.banner_help_overlay);
            } else if (tag == 9 || tag == 13) {
                ivImagePrev.setImageResource(R.drawable.home_overly);
            } else if (tag == 10) {
                ivImagePrev.setImageResource(R.drawable.banner_help_overlay);
            } else if (tag == 11) {
                ivImagePrev.setImageResource(R.drawable.intro_one);
            } else if (tag == 12) {
                ivImagePrev.setImageResource(R.drawable.arrange_alphabetically);
            }


            // Keeps dontShowAgain and the box's selected state in step with its checked state.
            chkBoxNoshow.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        dontShowAgain = true;
                        chkBoxNoshow.setChecked(true);
                        chkBoxNoshow.setSelected(true);
                    } else {
                        dontShowAgain = false;
                        chkBoxNoshow.setChecked(false);
                        chkBoxNoshow.setSelected(false);
                    }
                }
            });

            ivClose2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Advances while a next page exists. With five pages on page 2, 5 > 3, so it
                    // moves to page 3. On the last page the else branch saves the tag's flag and
                    // closes.
                    if (listData.size() > (page + 1)) {
                        pager.setCurrentItem((page + 1));
                    } else {

                        // Tags 1 and 8 also open MainActivity before finishing. Tags with no
                        // branch here, such as 9, 10 and 13, save nothing on close.
                        if (tag == 1) {
                            Utils.setSharedPreString(TutorialPage.this, "help_screen", "1");
                            Utils.setSharedPreString(TutorialPage.this, "ACT_PAGER_FIRST", "no");

                            Intent i = new Intent(getBaseContext(), MainActivity.class);
                            startActivity(i);
                        } else if (tag == 2) {
                            Utils.setSharedPreString(TutorialPage.this, Constant.MYCHALLAGE_TUTORIAL, "1");
                        } else if (tag == 3) {
                            Utils.setSharedPreString(TutorialPage.this, Constant.MYCHALLAGE_TUTORIAL1, "1");
                        } else if (tag == 4) {
                            Utils.setSharedPreString(TutorialPage.this, Constant.MYCHALLAGE_DETAIL_TUTORIAL, "1");
                        } else if (tag == 5) {
                            Utils.setSharedPreString(TutorialPage.this, Constant.TUTORIAL_ERASE_IMAGE, "1");
                        } else if (tag == 7) {
                            Utils.setSharedPreString(TutorialPage.this, Constant.TUTORIAL_BREAK_BOX, "1");
                        } else if (tag == 8) {
                            Utils.setSharedPreString(TutorialPage.this, Constant.TUTORIAL_SINGLE_PAGER, "1");
                            Intent mainIntent = new Intent(TutorialPage.this, MainActivity.class);
                            startActivity(mainIntent);
                        } else if (tag == 11) {
                            // The intro records a boolean preference rather than the "1" string
                            // the other tags use.
                            Utils.setSharedPreBoolean(TutorialPage.this, "TUTORIAL_INTRO_PAGE_SHOW", true);
                        } else if (tag == 12) {
                            Utils.setSharedPreString(TutorialPage.this, Constant.TUTORIAL_SEQUANCE, "1");
                        }

                        // A caller that started this screen for a result receives RESULT_OK once
                        // the last page is closed.
                        setResult(RESULT_OK);
                        finish();

                    }
                }
            });

            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Each case checks the matching dot, swaps the background image by tag and
                    // stores the index in page. In cases 0 and 1, a tag without a branch keeps its
                    // current image but still updates page.
                    switch (position) {
                        case 0: {
                            radioGroup.check(R.id.radioButton1);
                            if (tag == 8)
                                ivImagePrev.setImageResource(R.drawable.banner_help_overlay);
                            else if (tag == 9 || tag == 13) {
                                ivImagePrev.setImageResource(R.drawable.home_overly);
                            } else if (tag == 10) {
                                ivImagePrev.setImageResource(R.drawable.banner_help_overlay);
                            } else if (tag == 11) {
                                // Going back to the first or second intro page hides the close
                                // button again, so it stays available only on the third.
                                ivClose2.setVisibility(View.GONE);
                                ivImagePrev.setImageResource(R.drawable.intro_one);
                            }
                            page = 0;
                        }
                        break;

                        case 1: {
                            // The second page shows the points overlay for tags 9 and 13, and the
                            // first image for tags 8 and 10.
                            radioGroup.check(R.id.radioButton2);
                            if (tag == 9 || tag == 13) {
                                ivImagePrev.setImageResource(R.drawable.points_help_overlay);
                            } else if (tag == 10 || tag == 8) {
                                ivImagePrev.setImageResource(R.drawable.first);
                            } else if (tag == 11) {
                                ivClose2.setVisibility(View.GONE);
                                ivImagePrev.setImageResource(R.drawable.intro_second);
                            }

                            page = 1;
                        }
                        break;

                        case 2: {

                            // The intro shows intro_three and reveals the close button; tag 9
                            // shows the challenge image. Any other tag reaching the third page,
                            // such as 10, shows second.
                            radioGroup.check(R.id.radioButton3);
                            if (tag == 11) {

                                ivClose2.setVisibility(View.VISIBLE);
                                ivImagePrev.setImageResource(R.drawable.intro_three);
                            } else if (tag == 9) {
                                ivImagePrev.setImageResource(R.drawable.mychalleng);
                            } else {
                                ivImagePrev.setImageResource(R.drawable.second);
                            }

                            page = 2;
                        }
                        break;

                        case 3: {

                            radioGroup.check(R.id.radioButton4);

                            // Only tag 10 has four or more pages, so cases 3 and 4 apply to it
                            // alone.
                            ivImagePrev.setImageResource(R.drawable.arrange_alphabetically);

                            page = 3;
                        }
                        break;
                        case 4: {

                            radioGroup.check(R.id.radioButton5);

                            ivImagePrev.setImageResource(R.drawable.help3);

                            page = 4;
                        }
                        break;

                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // Attached after the listener is set and after all pages are added.
            pager.setAdapter(adp);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty override, so the back key does not close this screen.
     */
    @Override
    public void onBackPressed() {

    }


    @Override
    public void onDestroy() {
        try {
            // The intro logs its own viewed event. Every other tag logs the generic tutorial
            // event, however the screen was left.
            if (tag == 11)
                MyApp.trackFireBaseAnalyticsEvent(this, "calbenia_event", "Intro-Screen-Viewed", "btnCloseClick",
                        "New User Viewed all intro pages.");
            else
                MyApp.trackFireBaseAnalyticsEvent(this, "calbenia_event", "Tutorial-Screen-Viewed", "btnCloseClick",
                        "New User Viewed tutorial page.");

            // Tags 5, 7 and 12 save their seen flag here as well, so it is stored even when the
            // screen is destroyed without going through the close button's last-page path.
            if (tag == 5)
                Utils.setSharedPreString(this, Constant.TUTORIAL_ERASE_IMAGE, "1");
            else if (tag == 7)
                Utils.setSharedPreString(this, Constant.TUTORIAL_BREAK_BOX, "1");
            else if (tag == 12) {
                Utils.setSharedPreString(this, Constant.TUTORIAL_SEQUANCE, "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }
}
