/*
 * Runs one timed practice question inside the main activity and then hands over to the next
 * screen. onCreateView reads the question at index "Key" from the activity's practice response and
 * waits Constant.queDelayTime before showing the question as text or image. It then sets up either
 * a text field or a multiple-choice grid and starts the countdown timers. A correct answer, a
 * wrong-answer penalty running out, or the countdown ending all lead to fragmentM. fragmentM
 * records one DataCollectionObject, replaces this fragment with BoxFragment for index currentKey +
 * 1, and tells the activity to animate. Much state is shared through static MainActivity members
 * such as imgPanelty, llQuestionBg, points and data_collection.
 */
package com.calbenia.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.calbenia.MyApp;
import com.calbenia.R;
import com.calbenia.activities.MainActivity;
import com.calbenia.adapter.MultiChoiceViewAdapter;
import com.calbenia.data.AnimationEndListener;
import com.calbenia.data.Constant;
import com.calbenia.data.Utils;
import com.calbenia.model.DataCollectionObject;
import com.calbenia.model.PracticeQuestionInfoResponse;
import com.calbenia.model.PracticeQuestionInfoResult;

import java.util.ArrayList;

import me.grantland.widget.AutofitHelper;
import me.grantland.widget.AutofitTextView;

public class QuestionTwoPracticeFragment extends Fragment implements View.OnClickListener, AnimationEndListener, TextWatcher {

    View view;
    /**
     * Holds the wall-clock time when the timers start; fragmentM subtracts it from the current
     * time to get the answer duration.
     */
    private long totalTakenTime;
    //add edit text
    private EditText etAns = null;
    /**
     * The answer sent for scoring: typed text for text questions, or the tapped option's text for
     * multiple-choice ones.
     */
    private String strEtAns = "";
    private AutofitTextView tvQuestion = null;
    ImageView ivQuestion;
    private LinearLayout mRelative;
    private TextView tvTitle = null;
    private LinearLayout llTitle = null;
    private TextView tvTimer = null;
    private RelativeLayout llTimerView = null;
    private TextView tvTimesUp = null;
    private LinearLayout linearEt = null;
    private ImageView imgGameIcon = null;
    RecyclerView lstMultiQuestionAnswer;
    PracticeQuestionInfoResponse practiceQuestionInfoResponse = null;
    ArrayList<PracticeQuestionInfoResult> lstQuestion = null;

    MultiChoiceViewAdapter multiChoiceViewAdapter = null;
    private boolean isSendNextFragment = false;

    /**
     * Both timers are created only inside the delayed runnable in onCreateView, so they stay null
     * until the question is shown; every cancel site checks for null.
     */
    Utils.CounterWaterClass counterWaterClass = null;
    Handler handlerPanelty = new Handler();
    CounterClass counterClass = null;
    Runnable paneltyRunable = null;
    String timeCountDown = "";
    String strQuestion = "";
    /**
     * Makes the "not answered in time" analytics event fire once, although onTick repeats the
     * time-up branch every second.
     */
    boolean isoneTime = true;
    /**
     * isTimesUp is set while the countdown is inside its extra time-up window, and it blocks
     * scoring; isPanaltyStart keeps a second penalty blinker from starting; isWrite marks that a
     * correct option was tapped, after which taps are ignored.
     */
    boolean isTimesUp = false, isPanaltyStart = false, isWrite = false;
    private boolean isAnswered = false;
    /**
     * Question length in milliseconds, parsed from the question's times field; it stays 0 if
     * parsing fails.
     */
    long timeQuestion = 0;
    /**
     * Set from panaltyCountDown on a wrong option. Nothing in this class lowers it, so any
     * positive value blocks every later option tap on this question.
     */
    long paneltyTime = 0;
    int deviceHeight = 0;
    int deviceWidth = 0;
    int answerCount = 0;
    int currentKey = 0;
    /**
     * Seconds left in the penalty. onTick lowers it by one each second, and a wrong option resets
     * it to min(remaining seconds, 7).
     */
    int panaltyCountDown = 7;

    public QuestionTwoPracticeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated before initialization(), because initialization looks up every
        // child view from this view.
        view = inflater.inflate(R.layout.activity_question_one_register, container, false);
        initialization();
        Utils.applyFontFace(getActivity(), view);
        Bundle bundle = getArguments();
        isoneTime = true;
        practiceQuestionInfoResponse = ((MainActivity) getActivity()).practiceQuestionsInfoResponse;
        // The question list comes from a response the activity already loaded, and currentKey
        // indexes it. A missing "Key" argument or a non-numeric value throws here.
        lstQuestion.addAll(practiceQuestionInfoResponse.questions);
        currentKey = Integer.parseInt(bundle.getString("Key"));
        MainActivity.imgPanelty.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);
        Animation leftToRightAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.left_to_right);
        llTitle.startAnimation(leftToRightAnimation);
        imgGameIcon.setImageResource(0);

        // Publishes the question id to the activity and marks that this is not a task question.
        tvTitle.setText(lstQuestion.get(currentKey).banner_title);
        ((MainActivity) getActivity()).id = lstQuestion.get(currentKey).id;
        ((MainActivity) getActivity()).isTask = false;

        if (lstQuestion.get(currentKey).banner_image != null && !lstQuestion.get(currentKey).banner_image.isEmpty()) {
            imgGameIcon.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(lstQuestion.get(currentKey).banner_image)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                    .into(imgGameIcon);
        } else {
            imgGameIcon.setVisibility(View.GONE);
        }

        try {
            // Seconds to milliseconds; for example "20" becomes 20000. A NumberFormatException
            // leaves timeQuestion at its previous value, which is 0 on first creation.
            timeQuestion = Integer.parseInt(lstQuestion.get(currentKey).times) * 1000;
        } catch (NumberFormatException e) {
            Log.e("Could not parse", "" + e);
        }


        strQuestion = lstQuestion.get(currentKey).title;
        // Trims one trailing CRLF, removes h2 tags and wraps the text in an html/body shell so
        // that Html.fromHtml renders it as ordinary text.
        if (strQuestion.endsWith("\r\n")) {
            strQuestion = strQuestion.substring(0, strQuestion.length() - 2);
        }
        strQuestion = strQuestion.replaceAll("</h2>", "").replaceAll("<h2>", "");
        strQuestion = "<html><body>" + strQuestion + "</body></html>";
        if (MainActivity.llQuestionBg != null) {
            Utils.changeProgressAnimation(getActivity(), 0, true, timeQuestion, deviceWidth, deviceHeight, true);
            MainActivity.llQuestionBg.setAlpha(1f);
        }
        // The question, the input and both timers appear only after Constant.queDelayTime. The
        // isAdded check stops work after the fragment has been detached during that delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                // Type "1" shows only text, and any other type shows only the image view. Type "2"
                // also sets the text and sizes the image.
                tvQuestion.setVisibility(lstQuestion.get(currentKey).type.equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
                ivQuestion.setVisibility(lstQuestion.get(currentKey).type.equalsIgnoreCase("1") ? View.GONE : View.VISIBLE);
                if (lstQuestion.get(currentKey).type.equalsIgnoreCase("1")) {
                    tvQuestion.setText(Html.fromHtml(strQuestion));
                } else if (lstQuestion.get(currentKey).type.equalsIgnoreCase("2")) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivQuestion.getLayoutParams();
                    // The image height is the smaller of the screen height and three quarters of
                    // the width; on a 1080-pixel-wide screen that is 1080 - 270 = 810 pixels,
                    // unless the screen is shorter.
                    params.height = Math.min(((MainActivity) getActivity()).deviceheight, ((MainActivity) getActivity()).devicewidth - ((MainActivity) getActivity()).devicewidth / 4);
                    params.width = ((MainActivity) getActivity()).devicewidth;
                    ivQuestion.setLayoutParams(params);
                    tvQuestion.setText(Html.fromHtml(strQuestion));
                    // A bitmap already attached to the question is preferred; otherwise the image
                    // URL is loaded through Glide at the computed size.
                    if (lstQuestion.get(currentKey).imageBitmap != null) {
                        ivQuestion.setImageBitmap(lstQuestion.get(currentKey).imageBitmap.bitmap);
                    } else if (lstQuestion.get(currentKey).image != null && !lstQuestion.get(currentKey).image.isEmpty()) {
                        Glide.with(getActivity()).load(lstQuestion.get(currentKey).image)
                                .override(params.width, params.height)
                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(15)))
                                .into(ivQuestion);
                    }
                }
                // ans_type "1" uses the text field and ans_type "2" uses the option grid.
                if (lstQuestion.get(currentKey).ans_type.equalsIgnoreCase("1")) {
                    etAns.requestFocus();
                    // Any keyboard value other than "0" gives decimal numeric input limited to
                    // digits, '.', '+' and '-'. In the else branch keyboard is "0", so the ternary
                    // always picks plain text.
                    if (!lstQuestion.get(currentKey).keyboard.equalsIgnoreCase("0")) {
                        etAns.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        etAns.setKeyListener(DigitsKeyListener.getInstance("0123456789.+-"));
                    } else {
                        etAns.setInputType(!lstQuestion.get(currentKey).keyboard.equalsIgnoreCase("0") ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT);
                    }
                    linearEt.setVisibility(View.VISIBLE);
                    Utils.showKeyBoard(getActivity());
                } else if (lstQuestion.get(currentKey).ans_type.equalsIgnoreCase("2")) {
                    if (lstQuestion.get(currentKey).answer != null && lstQuestion.get(currentKey).answer.size() > 0) {
                        // The grid uses two columns when there are more than two options, and one
                        // column otherwise; four options give a 2x2 grid.
                        lstMultiQuestionAnswer.setLayoutManager(new GridLayoutManager(getActivity(), lstQuestion.get(currentKey).answer.size() > 2 ? 2 : 1));
                        multiChoiceViewAdapter = new MultiChoiceViewAdapter(getActivity(), QuestionTwoPracticeFragment.this);
                        multiChoiceViewAdapter.addData(lstQuestion.get(currentKey).answer, lstQuestion.get(currentKey).writeanswer);
                        lstMultiQuestionAnswer.setAdapter(multiChoiceViewAdapter);
                        linearEt.setVisibility(View.GONE);
                        lstMultiQuestionAnswer.setVisibility(View.VISIBLE);
                    }
                }
                totalTakenTime = System.currentTimeMillis();
                // The countdown runs for the question time plus the extra time-up window, ticking
                // once a second. onTick treats the final part of that span as the time-up phase.
                counterClass = new CounterClass(timeQuestion + Constant.EXTRA_TIME_UP_TIME, 1000);
                counterClass.start();
                // A second timer from Utils starts alongside the countdown with the same question
                // length.
                counterWaterClass = new Utils.CounterWaterClass(getActivity(), timeQuestion, 2, true, -5);
                counterWaterClass.start();
            }
        }, Constant.queDelayTime);
        etAns.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter on a hardware keyboard or Done on the soft keyboard submits what was
                // typed; returning false lets the system handle the action as well.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    strEtAns = etAns.getText().toString();
                    submitClick();
                }
                return false;
            }
        });
        // Watching the text lets a matching answer be submitted as it is typed, without pressing
        // Done.
        etAns.addTextChangedListener(this);
        return view;
    }


    /**
     * Looks up the views, reads the screen size into deviceWidth and deviceHeight, and creates the
     * empty question list. Any exception is only printed, so a missing view shows up later as a
     * null field.
     */
    private void initialization() {
        try {
            llTimerView = (RelativeLayout) view.findViewById(R.id.llTimerView);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            llTitle = (LinearLayout) view.findViewById(R.id.llTitle);
            linearEt = (LinearLayout) view.findViewById(R.id.linearEt);
            tvTimer = (TextView) view.findViewById(R.id.tvTimer);
            tvTimesUp = (TextView) view.findViewById(R.id.tvTimesUp);
            imgGameIcon = (ImageView) view.findViewById(R.id.imgGameIcon);
            lstMultiQuestionAnswer = (RecyclerView) view.findViewById(R.id.lstMultiQuestionAnswer);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            deviceWidth = displayMetrics.widthPixels;
            deviceHeight = displayMetrics.heightPixels;
            lstQuestion = new ArrayList<PracticeQuestionInfoResult>();

            etAns = (EditText) view.findViewById(R.id.etAns);
            tvQuestion = (AutofitTextView) view.findViewById(R.id.tvQuestion);
            AutofitHelper.create(tvQuestion);
            ivQuestion = (ImageView) view.findViewById(R.id.ivQuestion);
            mRelative = (LinearLayout) view.findViewById(R.id.mainLOne);
            // Tapping the root layout goes to onClick, which hides the keyboard.
            mRelative.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs when a Utils fade animation finishes. Id 6 is passed only on the wrong-answer path of
     * submitClick: for a text question with time left, the keyboard comes back for another try.
     * Every other id, or time up, moves on through fragmentM.
     */
    @Override
    public void onAnimationEnd(int id) {
        if (id == 6 && lstQuestion.get(currentKey).ans_type.equalsIgnoreCase("1") && isTimesUp == false) {
            Utils.showKeyBoard(getActivity());
        } else {
            fragmentM();
        }
    }

    /**
     * The question's countdown. The constructor starts a zoom animation on the timer text that
     * restarts itself from onAnimationEnd until time is up, and then hides the penalty badge.
     */
    public class CounterClass extends CountDownTimer {
        public CounterClass(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            final Animation zoomin = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in_out);

            zoomin.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (isTimesUp == false) {
                        zoomin.setAnimationListener(this);
                        tvTimer.startAnimation(zoomin);
                    } else {
                        MainActivity.imgPanelty.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            tvTimer.startAnimation(zoomin);
        }

        @Override
        public void onFinish() {
            // Time ran out completely, so the fragment moves on whether or not an answer was
            // given.
            sentNextFragment();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Once the remaining whole seconds fall inside the extra window, the time-up banner
            // replaces the title and timer. The streak is broken again on every tick of that
            // window.
            if (millisUntilFinished / 1000 <= Constant.EXTRA_TIME_UP_TIME_SECONDE) {
                isTimesUp = true;
                llTitle.setVisibility(View.GONE);
                tvTimer.setVisibility(View.GONE);
                tvTimesUp.setVisibility(View.VISIBLE);
                llTimerView.setVisibility(View.VISIBLE);
                MainActivity.imgPanelty.setVisibility(View.GONE);
                MainActivity.llQuestionBg.setAlpha(0f);
                if (isoneTime) {
                    isoneTime = false;
                    MyApp.trackFireBaseAnalyticsEvent(getActivity(), "calbenia_event", "NOT-Answered-IN-Time", "moveToNextQue", "User was unable to answer Question: " + lstQuestion.get(currentKey).id + " on time.");
                }
                ((MainActivity) getActivity()).changeStreakValue(false, true);
            } else {
                isTimesUp = false;
                // Removing the extra window gives the seconds the player actually has left; that
                // value goes into timeCountDown, which the penalty logic reads.
                millisUntilFinished = millisUntilFinished - Constant.EXTRA_TIME_UP_TIME;
                panaltyCountDown = panaltyCountDown - 1;
                timeCountDown = String.valueOf(millisUntilFinished / 1000);
                // The digits are shown only for the last five seconds; for example, 4900 ms of
                // real time left shows "4".
                if (millisUntilFinished / 1000 <= 5) {
                    llTitle.setVisibility(View.GONE);
                    tvTimer.setVisibility(View.VISIBLE);
                    llTimerView.setVisibility(View.VISIBLE);
                    tvTimer.setText(timeCountDown);
                }
            }
        }
    }

    /**
     * Hides the timer texts, fades out the question background and clears isTimesUp before the
     * shared move-on routine runs.
     */
    public void sentNextFragment() {
        tvTimer.setVisibility(View.INVISIBLE);
        tvTimesUp.setVisibility(View.INVISIBLE);
        if (MainActivity.llQuestionBg != null) {
            ((MainActivity) getActivity()).llQuestionBg.setAlpha(0f);
        }
        isTimesUp = false;
        try {
            fragmentM();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Intentionally does not save state.
    }

    /**
     * Stops both timers and the penalty blinker, so none of their callbacks reach this fragment
     * after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (counterClass != null) {
            counterClass.cancel();
            counterClass = null;
        }

        if (counterWaterClass != null) {
            counterWaterClass.cancel();
            counterWaterClass = null;
        }

        if (handlerPanelty != null && paneltyRunable != null) {
            handlerPanelty.removeCallbacks(paneltyRunable);
        }
    }

    /**
     * An empty answer gets an error on the field and fails. isAdded guards the getResources call.
     */
    private boolean Validation() {
        if (isAdded() && strEtAns.equals("")) {
            etAns.setError(getResources().getString(R.string.add_answer));
            return false;
        }
        return true;
    }

    private void submitClick() {
        // The keyboard is hidden before the early return, so it closes even when the answer is no
        // longer scored.
        Utils.hideKeyBoard(MainActivity.context, etAns);
        // Once time is up, or a correct answer was scored, answers are no longer scored.
        if (isTimesUp || isAnswered) {
            return;
        }
        // Scoring needs a network connection; without one, only a toast is shown and nothing is
        // recorded.
        if (Utils.isNetworkAvailable(MainActivity.context)) {

            // Comparison ignores case. A correct answer adds one point, raises the streak and
            // fades out with no image id. A non-empty wrong answer breaks the streak and shows the
            // wrong-answer image with id 6.
            if (Validation() && strEtAns.equalsIgnoreCase(lstQuestion.get(currentKey).writeanswer)) {
                isAnswered = true;
                MainActivity.points = MainActivity.points + 1;
                ((MainActivity) getActivity()).changeStreakValue(true, true);
                Utils.fadeOutAndHideImage(MainActivity.context, this);
            } else if (Validation()) {
                ((MainActivity) getActivity()).changeStreakValue(false, true);
                Utils.fadeOutAndHideImage(getActivity(), this, R.drawable.wrong_answer, 6);
            }
        } else {
            Toast.makeText(MainActivity.context, getResources().getString(R.string.checkInternet), Toast.LENGTH_LONG).show();
        }


    }

    /**
     * The shared exit for correct answers, time-up and expired penalties. It cancels all timers
     * first and then uses isSendNextFragment, so a second call only cancels timers again.
     */
    public void fragmentM() {
        Utils.hideKeyBoard(MainActivity.context, getView());
        Utils.dismissWongAnswerDailog();
        if (counterClass != null) {
            counterClass.cancel();
        }

        if (counterWaterClass != null) {
            counterWaterClass.cancel();
        }
        if (handlerPanelty != null && paneltyRunable != null) {
            handlerPanelty.removeCallbacks(paneltyRunable);
        }
        if (isSendNextFragment)
            return;
        isSendNextFragment = true;
        try {
            DataCollectionObject dataCollectionObject = new DataCollectionObject();
            dataCollectionObject.setQue_id(lstQuestion.get(currentKey).id);
            dataCollectionObject.setAns(strEtAns);
            dataCollectionObject.setTable_name(practiceQuestionInfoResponse.table_name);
            // A skipped question records an empty answer and is_right "0"; the time is measured
            // from when the timers started.
            dataCollectionObject.setIs_right(strEtAns.equalsIgnoreCase(lstQuestion.get(currentKey).writeanswer) ? "1" : "0");
            dataCollectionObject.setTime(String.valueOf(System.currentTimeMillis() - totalTakenTime));
            MainActivity.data_collection.add(dataCollectionObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MainActivity.imgPanelty.setVisibility(View.GONE);
        try {


            // From the fifth question onward (index 4 and up), the running points total is saved
            // to shared preferences under key "0".
            if (currentKey >= 4) {
                Utils.setSharedPreString(getActivity(), "0", "" + MainActivity.points);
            }

            Fragment fragment = new BoxFragment();
            Bundle bundle = new Bundle();
            // The next screen receives the next index as a string under the lowercase key "key".
            bundle.putString("key", String.valueOf(currentKey + 1));
            fragment.setArguments(bundle);
            FragmentTransaction transaction = MainActivity.context.getFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment, fragment);
            transaction.commitAllowingStateLoss();

        } catch (NullPointerException ex) {
            isSendNextFragment = false;
            ex.printStackTrace();
        } catch (Exception e) {
            isSendNextFragment = false;
            e.printStackTrace();
        }
        MainActivity.context.animate1(currentKey + 1);


    }


    /**
     * Only option rows count. A tap is ignored after time up, after a wrong option with a positive
     * penalty, or after a correct option.
     */
    @Override
    public void onClick(View v) {
        Utils.hideKeyBoard(getActivity(), getView());
        if (v.getId() == R.id.row) {
            if (isTimesUp == false && paneltyTime <= 0 && isWrite == false) {
                // Each row's tag holds its index in the adapter list, and that index selects the
                // tapped option.
                multiChoiceViewAdapter.setSelectedPosition(Integer.parseInt(v.getTag().toString()));
                strEtAns = multiChoiceViewAdapter.list.get(Integer.parseInt(v.getTag().toString()));
                if (isTimesUp == false && strEtAns.equalsIgnoreCase(lstQuestion.get(currentKey).writeanswer) == false) {
                    ((MainActivity) getActivity()).changeStreakValue(false, true);
                    multiChoiceViewAdapter.setIsWrongAnswer(true);
                    // The penalty is the seconds left, capped at 7. For example, "4" gives 4, "12"
                    // gives 7, and an empty countdown gives 0. A penalty of 0 starts no blinker
                    // and leaves taps enabled.
                    String strTimeCountDown = (timeCountDown.isEmpty() ? "0" : timeCountDown);
                    panaltyCountDown = Integer.parseInt(strTimeCountDown) <= 7 ? Integer.parseInt(!timeCountDown.isEmpty() ? timeCountDown : "0") : 7;
                    paneltyTime = panaltyCountDown;
                    MainActivity.imgPanelty.setText("" + panaltyCountDown);
                    MainActivity.imgPanelty.setVisibility(View.VISIBLE);
                    if (paneltyTime > 0 && isPanaltyStart == false) {
                        showPenaltyTime();
                    }
                } else {
                    multiChoiceViewAdapter.setIsWrongAnswer(false);
                    // A correct option blocks further taps and goes through the normal scoring
                    // path.
                    isWrite = true;
                    MainActivity.imgPanelty.setVisibility(View.GONE);
                    submitClick();
                }
            }


        }
    }


    /**
     * Starts a runnable that repeats every 500 ms and blinks the penalty badge with the current
     * seconds. When panaltyCountDown, lowered by onTick, reaches 0, it moves on through
     * sentNextFragment. If time is up first, it hides the badge and stops.
     */
    public void showPenaltyTime() {
        isPanaltyStart = true;
        // A new Handler replaces the one created with the field, and the runnable is kept in a
        // field so that onDestroy and fragmentM can remove it.
        handlerPanelty = new Handler();
        paneltyRunable = new Runnable() {
            @Override
            public void run() {
                if (panaltyCountDown <= 0) {
                    MainActivity.imgPanelty.setVisibility(View.GONE);
                    sentNextFragment();

                } else {
                    if (isTimesUp == false) {
                        if (MainActivity.imgPanelty.getVisibility() == View.VISIBLE) {
                            MainActivity.imgPanelty.setVisibility(View.GONE);
                        } else {
                            MainActivity.imgPanelty.setText("" + panaltyCountDown);
                            MainActivity.imgPanelty.setVisibility(View.VISIBLE);
                        }
                        handlerPanelty.postDelayed(paneltyRunable, 500);
                        return;
                    } else {
                        MainActivity.imgPanelty.setVisibility(View.GONE);
                    }
                }
            }
        };
        handlerPanelty.postDelayed(paneltyRunable, 500);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * An exact case-insensitive match submits at once. Any other text waits for the editor action,
     * so wrong answers are only judged on Done or Enter.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.d("text", s.toString());
        if (s.toString().equalsIgnoreCase(lstQuestion.get(currentKey).writeanswer)) {
            strEtAns = etAns.getText().toString();
            submitClick();
            return;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
