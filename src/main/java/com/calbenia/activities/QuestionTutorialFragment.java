/*
 * Shows one question of the timed tutorial quiz in TutorialQuestionActivity, chosen by the "Key"
 * argument, and hands control back to the activity once the question is answered or its time runs
 * out. onCreateView copies the activity's question list and prepares the HTML text and duration.
 * setUIDesign then shows the banner and, after a delay, the text or image question with either a
 * typed field or a multiple-choice grid, and starts both countdowns. Typed answers arrive through
 * the editor action or the text watcher, and taps arrive through onClick; a correct answer goes
 * through submitClick and its fade callback to fragmentM, which advances the activity once.
 * CounterClass ticks set isTimesUp, which blocks further answers and makes fragmentM take the
 * times-up branch instead of moving to the next question.
 */
package com.calbenia.activities;

import android.app.Fragment;
import android.content.Intent;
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
import com.calbenia.R;
import com.calbenia.adapter.MultiChoiceViewAdapter;
import com.calbenia.data.AnimationEndListener;
import com.calbenia.data.Constant;
import com.calbenia.data.Utils;
import com.calbenia.model.PracticeQuestionInfoResult;

import java.util.ArrayList;

import me.grantland.widget.AutofitHelper;
import me.grantland.widget.AutofitTextView;

/**
 * Serves as click listener for the background and the answer rows, as the fade-animation listener
 * passed to Utils, and as the text watcher on the answer field.
 */
public class QuestionTutorialFragment extends Fragment implements View.OnClickListener, AnimationEndListener, TextWatcher {

    View view;

    /**
     * Filled in onCreateView from the activity's question list and indexed by currentKey
     * throughout.
     */
    ArrayList<PracticeQuestionInfoResult> lstQuestion = null;

    RecyclerView lstMultiQuestionAnswer;
    ImageView imgGameIcon, ivQuestion;
    String strTime, strwriteAnswer;
    /**
     * remaintimeQuestion is the last millisUntilFinished from CounterClass, which restartTimer
     * resumes from; timeQuestion is the question length in milliseconds.
     */
    long remaintimeQuestion, timeQuestion;
    MultiChoiceViewAdapter multiChoiceViewAdapter = null;
    Utils.CounterWaterClass counterWaterClass = null;

    Handler handlerPanelty = new Handler();
    CounterClass counterClass = null;
    Runnable paneltyRunable = null;
    String timeCountDown = "";
    String strQuestion = "";
    /**
     * Set by CounterClass ticks once the times-up window starts; while true, submitClick and row
     * taps do nothing and fragmentM takes its times-up branch.
     */
    boolean isTimesUp = false;
    /**
     * Set after a correct multiple-choice tap so further row taps are ignored.
     */
    boolean isWrite = false;
    int currentKey = 0;
    private EditText etAns = null;
    private TextView tvTitle = null;
    private LinearLayout llTitle = null;
    private TextView tvTimer = null;
    private RelativeLayout llTimerView = null;
    private TextView tvTimesUp = null;
    private LinearLayout linearEt = null;
    private AutofitTextView tvQuestion = null;
    private LinearLayout mRelative;
    private String strEtAns = "";
    /**
     * Makes fragmentM hand off to the activity at most once, unless that hand-off throws.
     */
    private boolean isSendNextFragment = false;
    /**
     * Guards the point increment so a correct typed answer scores only once.
     */
    private boolean isAnswered = false;
    /**
     * Kept so onDestroy can remove the delayed question display if it has not run yet.
     */
    private Runnable questionRunnable = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.question_tutorial_fragment,
                container, false);


        Utils.applyFontFace(getActivity(), view);

        initialization();
        // The key arrives as a string; a missing or non-numeric value makes parseInt throw, so the
        // caller must pass the question index as digits.
        currentKey = Integer.parseInt(getArguments().getString("Key"));
        TutorialQuestionActivity.imgPanelty.setVisibility(View.GONE);
        if (((TutorialQuestionActivity) getActivity()).practiceQuestionInfoResponse.questions != null) {
            lstQuestion.addAll(((TutorialQuestionActivity) getActivity()).practiceQuestionInfoResponse.questions);
        }
        // Assumes the activity's list has an entry at currentKey; with a null or short list this
        // get throws.
        strQuestion = lstQuestion.get(currentKey).title;
        // Example: "What is 2+2?\r\n" becomes "What is 2+2?".
        if (strQuestion.endsWith("\r\n")) {
            strQuestion = strQuestion.substring(0, strQuestion.length() - 2);
        }
        // Strips h2 tags so fromHtml receives body text only, e.g. "<h2>Q1</h2>" becomes "Q1",
        // then wraps it in an html/body pair.
        strQuestion = strQuestion.replaceAll("</h2>", "").replaceAll("<h2>", "");
        strQuestion = "<html><body>" + strQuestion + "</body></html>";
        strwriteAnswer = lstQuestion.get(currentKey).writeanswer;
        strTime = lstQuestion.get(currentKey).times;
        try {
            // times holds seconds, so "30" gives 30000 ms; on a parse failure timeQuestion keeps
            // its old value, 0 for a new fragment, and that is what the progress call below
            // receives.
            timeQuestion = Integer.parseInt(lstQuestion.get(currentKey).times) * 1000;

        } catch (NumberFormatException e) {
            Log.e("Could not parse", "" + e);
        }
        if (TutorialQuestionActivity.llQuestionBg != null) {
            // Passes this question's duration and the screen size to
            // Utils.changeProgressAnimation, then hides the activity's background panel by zeroing
            // its alpha.
            Utils.changeProgressAnimation(getActivity(), 0, true, timeQuestion, ((TutorialQuestionActivity) getActivity()).devicewidth, ((TutorialQuestionActivity) getActivity()).deviceheight, true);
            TutorialQuestionActivity.llQuestionBg.setAlpha(0f);
        }

        setUIDesign();

        return view;
    }

    private void setUIDesign() {
        try {
            etAns.setClickable(true);

            imgGameIcon.setImageResource(0);
            llTitle.setVisibility(View.VISIBLE);
            Animation slide_left = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.left_to_right);
            llTitle.startAnimation(slide_left);
            tvTitle.setText(lstQuestion.get(currentKey).banner_title);
            if (lstQuestion.get(currentKey).banner_image != null && !lstQuestion.get(currentKey).banner_image.isEmpty()) {
                imgGameIcon.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(lstQuestion.get(currentKey).banner_image).into(imgGameIcon);
            } else
                imgGameIcon.setVisibility(View.GONE);

            // The banner shows at once, and the question body and timers only after
            // Constant.queDelayTime; an exception thrown inside the runnable later is not caught
            // by this try.
            handlerPanelty.postDelayed(questionRunnable = new Runnable() {

                @Override
                public void run() {

                    // Only the first question (key 0) starts the activity-level timer.
                    if (currentKey <= 0) {
                        ((TutorialQuestionActivity) getActivity()).startTimer();
                    }
                    // Type "1" shows only the text view; any other type shows the image view,
                    // which only type "2" fills.
                    tvQuestion.setVisibility(lstQuestion.get(currentKey).type.equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
                    ivQuestion.setVisibility(lstQuestion.get(currentKey).type.equalsIgnoreCase("1") ? View.GONE : View.VISIBLE);

                    if (lstQuestion.get(currentKey).type.equalsIgnoreCase("1")) {

                        tvQuestion.setText(Html.fromHtml(strQuestion));

                    } else if (lstQuestion.get(currentKey).type.equalsIgnoreCase("2")) {
                        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) ivQuestion.getLayoutParams();
                        // Height is capped at three quarters of the width: a 1080x1920 screen
                        // gives 1080 - 270 = 810, and min(1920, 810) = 810.
                        relativeParams.height = Math.min(((TutorialQuestionActivity) getActivity()).deviceheight, ((TutorialQuestionActivity) getActivity()).devicewidth - (((TutorialQuestionActivity) getActivity()).devicewidth / 4));
                        relativeParams.width = ((TutorialQuestionActivity) getActivity()).devicewidth;
                        ivQuestion.setLayoutParams(relativeParams);

                        tvQuestion.setText(Html.fromHtml(strQuestion));


                        // A bitmap already held by the question is used first; otherwise the URL
                        // is loaded at the computed size with corners rounded by 10.
                        if (lstQuestion.get(currentKey).imageBitmap != null) {
                            ivQuestion.setImageBitmap(lstQuestion.get(currentKey).imageBitmap.bitmap);
                        } else if (lstQuestion.get(currentKey).image != null && !lstQuestion.get(currentKey).image.isEmpty()) {

                            Glide.with(getActivity()).load(lstQuestion.get(currentKey).image).override(relativeParams.width, relativeParams.height).apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).into(ivQuestion);
                        }

                    }


                    // ans_type "1" means a typed answer, "2" means multiple choice; other values
                    // show neither input.
                    if (lstQuestion.get(currentKey).ans_type.equalsIgnoreCase("1")) {
                        etAns.requestFocus();

                        // Any keyboard value other than "0" limits input to digits, '.', '+' and
                        // '-'; in the else branch keyboard is "0", so the ternary always yields
                        // plain text.
                        if (!lstQuestion.get(currentKey).keyboard.equalsIgnoreCase("0")) {
                            etAns.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            etAns.setKeyListener(DigitsKeyListener.getInstance("0123456789.+-"));
                        } else
                            etAns.setInputType(!lstQuestion.get(currentKey).keyboard.equalsIgnoreCase("0") ? 3 : InputType.TYPE_CLASS_TEXT);

                        linearEt.setVisibility(View.VISIBLE);
                        Utils.showKeyBoard(getActivity());

                    } else if (lstQuestion.get(currentKey).ans_type.equalsIgnoreCase("2")) {
                        if (lstQuestion.get(currentKey).answer != null && lstQuestion.get(currentKey).answer.size() > 0) {
                            // More than two answers get two columns, otherwise one: 4 answers form
                            // a 2x2 grid, 2 answers stack in one column.
                            lstMultiQuestionAnswer.setLayoutManager(new GridLayoutManager(getActivity(), lstQuestion.get(currentKey).answer.size() > 2 ? 2 : 1));
                            multiChoiceViewAdapter = new MultiChoiceViewAdapter(getActivity(),
                                    QuestionTutorialFragment.this);
                            // The adapter receives both the options and the correct answer text.
                            multiChoiceViewAdapter.addData(lstQuestion.get(currentKey).answer, lstQuestion.get(currentKey).writeanswer);
                            lstMultiQuestionAnswer.setAdapter(multiChoiceViewAdapter);
                            linearEt.setVisibility(View.GONE);
                            lstMultiQuestionAnswer.setVisibility(View.VISIBLE);
                        }
                    }

                    // Re-parsed here without a catch, so a non-numeric times value throws inside
                    // the delayed runnable.
                    timeQuestion = Integer.parseInt(strTime) * 1000;

                    // The countdown runs for the question length plus Constant.EXTRA_TIME_UP_TIME
                    // and ticks each second; onTick subtracts that extra again for the number it
                    // displays.
                    counterClass = new CounterClass(timeQuestion + Constant.EXTRA_TIME_UP_TIME, 1000);
                    counterClass.start();

                    // The second counter runs over the question length alone.
                    counterWaterClass = new Utils.CounterWaterClass(getActivity(), timeQuestion, 2, true, -5);
                    counterWaterClass.start();
                }
            }, Constant.queDelayTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before setUIDesign, since it creates lstQuestion and binds every view that method
     * uses.
     */
    private void initialization() {
        try {
            lstQuestion = new ArrayList<PracticeQuestionInfoResult>();
            llTimerView = (RelativeLayout) view.findViewById(R.id.llTimerView);

            etAns = (EditText) view.findViewById(R.id.etAns);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            imgGameIcon = (ImageView) view.findViewById(R.id.imgGameIcon);
            llTitle = (LinearLayout) view.findViewById(R.id.llTitle);
            linearEt = (LinearLayout) view.findViewById(R.id.linearEt);
            tvTimer = (TextView) view.findViewById(R.id.tvTimer);
            tvTimesUp = (TextView) view.findViewById(R.id.tvTimesUp);
            ivQuestion = (ImageView) view.findViewById(R.id.ivQuestion);
            tvQuestion = (AutofitTextView) view.findViewById(R.id.tvQuestion);
            AutofitHelper.create(tvQuestion);
            lstMultiQuestionAnswer = (RecyclerView) view.findViewById(R.id.lstMultiQuestionAnswer);

            mRelative = (LinearLayout) view.findViewById(R.id.mainLOne);
            mRelative.setOnClickListener(this);

            etAns.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    // Parsed as (event non-null and Enter) or IME Done, so a Done action submits
                    // even when event is null.
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                        strEtAns = etAns.getText().toString();

                        submitClick();
                    }
                    // Returning false leaves the editor's own handling of the action in place.
                    return false;
                }
            });
            etAns.addTextChangedListener(this);
            // Stays unclickable until setUIDesign enables it.
            etAns.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the empty string fails; whitespace counts as an answer. Failure also puts an error
     * message on the field.
     */
    private boolean Validation() {
        if (strEtAns.equals("")) {
            etAns.setError(getResources().getString(R.string.add_answer));
            return false;
        }
        return true;
    }

    /**
     * Hides the keyboard first, then ignores the call during times-up or when offline, where it
     * only shows a toast.
     */
    private void submitClick() {

        Utils.hideKeyBoard(getActivity(), etAns);
        if (isTimesUp)
            return;
        if (Utils.isNetworkAvailable(getActivity())) {
            // Comparison ignores case but not spaces: "Paris" matches "paris", " Paris" does not.
            if (Validation() && strEtAns.equalsIgnoreCase(strwriteAnswer)) {
                // Both onTextChanged and the Done action can submit the same correct text, so this
                // stops a second point.
                if (isAnswered)
                    return;
                isAnswered = true;
                TutorialQuestionActivity.points++;
                // When the fade reports back through onAnimationEnd with any flag but 6, fragmentM
                // moves on.
                Utils.fadeOutAndHideImage(getActivity(), QuestionTutorialFragment.this);
            } else if (Validation()) {

                // A wrong but non-empty answer fades with flag 6, which onAnimationEnd treats as a
                // retry.
                Utils.fadeOutAndHideImage(getActivity(), QuestionTutorialFragment.this, R.drawable.wrong_answer, 6);
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.checkInternet),
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * if animation is done then send next fragment
     */
    @Override
    public void onAnimationEnd(int flag) {
        // The fade's callback is not cancelled at destroy, so it can arrive after the activity is gone.
        if (!isAdded())
            return;
        // Flag 6 on a typed question still in time brings the keyboard back for another try; every
        // other case, including a late flag 6, advances.
        if (flag == 6 && lstQuestion.get(currentKey).ans_type.equalsIgnoreCase("1") && !isTimesUp) {
            Utils.showKeyBoard(getActivity());
        } else
            fragmentM();

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.d("text", s.toString());
        // Submits as soon as the typed text equals the answer (ignoring case), so no Done press is
        // needed.
        if (s.toString().equalsIgnoreCase(lstQuestion.get(currentKey).writeanswer)) {
            strEtAns = etAns.getText().toString();
            submitClick();
        }
    }

    /**
     * Reached from CounterClass.onFinish when the full countdown, extra time included, has
     * elapsed.
     */
    public void sentNextFragment() {
        tvTimer.setVisibility(View.INVISIBLE);
        tvTimesUp.setVisibility(View.INVISIBLE);
        if (TutorialQuestionActivity.llQuestionBg != null) {
            TutorialQuestionActivity.llQuestionBg.setAlpha(0f);
        }
        if (!isSendNextFragment)
            try {
                fragmentM();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending posts and stops both counters so nothing fires against a destroyed
        // fragment.
        if (handlerPanelty != null && paneltyRunable != null)
            handlerPanelty.removeCallbacks(paneltyRunable);
        if (handlerPanelty != null && questionRunnable != null)
            handlerPanelty.removeCallbacks(questionRunnable);

        if (counterClass != null) {
            counterClass.cancel();
            counterClass = null;
        }
        if (counterWaterClass != null) {
            counterWaterClass.cancel();
            counterWaterClass = null;
        }
    }

    /**
     * this method is to send next fragment
     */

    public void fragmentM() {

        // Stops both counters and pending penalty work before the once-only guard, so a repeat
        // call still halts timers.
        Utils.hideKeyBoard(TutorialQuestionActivity.context, getView());
        if (counterClass != null) {
            counterClass.cancel();
        }
        if (counterWaterClass != null) {
            counterWaterClass.cancel();
        }

        if (handlerPanelty != null && paneltyRunable != null)
            handlerPanelty.removeCallbacks(paneltyRunable);
        Utils.dismissWongAnswerDailog();
        if (isSendNextFragment)
            return;

        // Set before the activity calls so a re-entrant call returns at the guard above.
        isSendNextFragment = true;
        TutorialQuestionActivity.imgPanelty.setVisibility(View.GONE);
        try {
            // Timed out: the activity is flagged to send the next task and shows its tutorial
            // instead of advancing the key.
            if (isTimesUp) {
                ((TutorialQuestionActivity) getActivity()).isNeedToSendNextTask = true;
                ((TutorialQuestionActivity) getActivity()).showTutorial(false);
                isTimesUp = false;
            } else {
                isTimesUp = false;
                ((TutorialQuestionActivity) getActivity()).currentKey = ((TutorialQuestionActivity) getActivity()).currentKey + 1;
                ((TutorialQuestionActivity) getActivity()).animate1(((TutorialQuestionActivity) getActivity()).currentKey);

                // When the incremented activity index reaches 5, this activity finishes and
                // KnowlageSecondTutorialActivity opens with FLAG 2; below 5 the activity steps to
                // the next question.
                if (((TutorialQuestionActivity) getActivity()).currentKey == 5) {

                    ((TutorialQuestionActivity) getActivity()).isNeedToSendNextTask = false;
                    getActivity().finish();
                    startActivity(new Intent(getActivity(),
                            KnowlageSecondTutorialActivity.class).putExtra("FLAG", 2));
                } else {
                    ((TutorialQuestionActivity) getActivity()).isNeedToSendNextTask = false;
                    ((TutorialQuestionActivity) getActivity()).sendToNextStep();
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            // Clears the guard after a failed hand-off so a later call can try again.
            isSendNextFragment = false;
        } catch (Exception e) {
            e.printStackTrace();
            isSendNextFragment = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.mainLOne:
                Utils.hideKeyBoard(getActivity(), getView());
                break;
            case R.id.row:
                // Taps are ignored after time is up or once the correct row was chosen.
                if (isTimesUp || isWrite)
                    return;

                // Each row's tag holds its position as a string, which indexes the adapter's
                // option list.
                multiChoiceViewAdapter.setSelectedPosition(Integer.parseInt(v.getTag().toString()));
                strEtAns = multiChoiceViewAdapter.list.get(Integer.parseInt(v.getTag().toString()));
                // A wrong tap marks the row wrong, shows the penalty overlay and pauses both
                // counters; restartTimer resumes them from remaintimeQuestion.
                if (!strEtAns.equalsIgnoreCase(lstQuestion.get(currentKey).writeanswer)) {
                    multiChoiceViewAdapter.setIsWrongAnswer(true);
                    TutorialQuestionActivity.imgSlogan.setImageResource(R.drawable.ic_pannalty_incorrect_tutorial);
                    TutorialQuestionActivity.imgPanelty.setVisibility(View.VISIBLE);
                    if (counterClass != null) {
                        counterClass.cancel();
                    }
                    if (counterWaterClass != null) {
                        counterWaterClass.cancel();
                    }


                } else {
                    // A correct tap locks further taps and goes through submitClick like a typed
                    // answer.
                    isWrite = true;
                    multiChoiceViewAdapter.setIsWrongAnswer(false);
                    TutorialQuestionActivity.imgPanelty.setVisibility(View.GONE);
                    submitClick();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Needs the multiple-choice adapter, so it applies only to ans_type "2" questions. Example:
     * with 20000 ms questions and a last tick of 12000 + EXTRA_TIME_UP_TIME ms, the countdown
     * restarts with that sum and the second counter gets 12000.
     */
    public void restartTimer() {
        multiChoiceViewAdapter.setSelectedPosition(-1);
        multiChoiceViewAdapter.notifyDataSetChanged();

        counterClass = new CounterClass(remaintimeQuestion, 1000);
        counterClass.start();

        counterWaterClass = new Utils.CounterWaterClass(getActivity(), timeQuestion, 2, true, remaintimeQuestion - Constant.EXTRA_TIME_UP_TIME);
        counterWaterClass.start();
    }

    /**
     * Left empty, so none of this question's state (timers, typed text, flags) is put into the
     * bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle bunde) {
    }


    /**
     * Required by TextWatcher; only onTextChanged acts on input.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Counts down the question plus its extra time, drives the on-screen number and the times-up
     * view, and moves on when it finishes.
     */
    public class CounterClass extends CountDownTimer {
        public CounterClass(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // Each new counter starts a pulsing zoom on the timer text whose listener restarts it
            // after every run.
            final Animation timerAnimation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.zoom_in_out);
            timerAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {


                }

                @Override
                public void onAnimationRepeat(Animation animation) {


                }

                @Override
                public void onAnimationEnd(Animation animation) {


                    // The pulse stops once time is up, because the animation is not restarted.
                    if (!isTimesUp) {
                        timerAnimation.setAnimationListener(this);
                        tvTimer.startAnimation(timerAnimation);
                    }
                }
            });
            tvTimer.startAnimation(timerAnimation);
        }

        /**
         * Fires after the extra time as well, so the times-up view stays visible until then.
         */
        @Override
        public void onFinish() {
            sentNextFragment();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Saved every tick so a paused counter can be recreated with the time left.
            remaintimeQuestion = millisUntilFinished;
            // Whole seconds left at or below the threshold switch to the times-up state, replacing
            // title and number with the times-up label.
            if (millisUntilFinished / 1000 <= Constant.EXTRA_TIME_UP_TIME_SECONDE) {
                isTimesUp = true;
                llTitle.setVisibility(View.GONE);
                tvTimer.setVisibility(View.GONE);
                tvTimesUp.setVisibility(View.VISIBLE);
                llTimerView.setVisibility(View.VISIBLE);
                TutorialQuestionActivity.imgPanelty.setVisibility(View.GONE);
                TutorialQuestionActivity.llQuestionBg.setAlpha(0f);
            } else {
                isTimesUp = false;
                // Shown seconds exclude the extra time and truncate: with 4700 ms of question time
                // left, "4" is displayed.
                long timeCountDown1 = (millisUntilFinished - Constant.EXTRA_TIME_UP_TIME);
                timeCountDown = String.valueOf(timeCountDown1 / 1000);
                // The number appears only in the last five seconds; before that the title stays
                // visible.
                if (timeCountDown1 / 1000 <= 5) {
                    llTitle.setVisibility(View.GONE);
                    tvTimer.setVisibility(View.VISIBLE);
                    llTimerView.setVisibility(View.VISIBLE);
                    tvTimer.setText("" + timeCountDown);
                }
            }
        }
    }

}
