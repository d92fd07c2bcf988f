/*
 * Shows one timed quiz question inside PlayGameActivity and moves on to a PlayGameBoxFragment for
 * the next index. onCreateView reads the question index from the "Key" argument and copies the
 * activity's question list. setUIDesign then posts a delayed runnable that renders the question,
 * sets up typed or multiple-choice input, and starts CounterClass and the water countdown. Answers
 * pass through submitClick, which reports back through onAnimationEnd. The timer's onFinish and
 * the penalty runnable reach fragmentM through sentNextFragment. fragmentM records one
 * DataCollectionObject and replaces this fragment, using the activity's static fields (points,
 * imgPanelty, llQuestionBg, data_collection, context) as shared state.
 */
package com.calbenia.activities;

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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.calbenia.MyApp;
import com.calbenia.R;
import com.calbenia.adapter.MultiChoiceViewAdapter;
import com.calbenia.data.AnimationEndListener;
import com.calbenia.data.Constant;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentialsManager;
import com.calbenia.model.DataCollectionObject;
import com.calbenia.model.PracticeQuestionInfoResult;

import java.util.ArrayList;

import me.grantland.widget.AutofitHelper;
import me.grantland.widget.AutofitTextView;

/**
 * As OnClickListener it handles answer-row and background taps. As AnimationEndListener it
 * receives the end of the feedback animations that submitClick starts through
 * Utils.fadeOutAndHideImage.
 */
public class QuestionPlayMoreGameFragment extends Fragment implements View.OnClickListener, AnimationEndListener {

    View view;
    ArrayList<PracticeQuestionInfoResult> lstQuestion = null;
    MultiChoiceViewAdapter multiChoiceViewAdapter = null;
    Utils.CounterWaterClass counterWaterClass = null;

    CounterClass counterClass = null;
    /**
     * strwriteAnswer is the correct answer for this question, compared case-insensitively.
     */
    String strQuestion = "", strwriteAnswer;
    /**
     * Whole seconds left in the answer window, as text, rewritten on each timer tick. It is empty
     * until the first tick.
     */
    String timeCountDown = "";
    /**
     * Set to the penalty seconds on a wrong choice. Nothing resets it, so once it is above zero
     * every later row tap is ignored.
     */
    long paneltyTime = 0;
    /**
     * panaltyCountDown starts at 7 and drops by one on every timer tick. The penalty runnable
     * moves on when it reaches zero.
     */
    int panaltyCountDown = 7, currentKey = 0;
    String strTime;
    /**
     * Answer time in milliseconds. It stays zero until the delayed runnable parses strTime.
     */
    long timeQuestion;
    /**
     * isTimesUp is true only during the trailing extra window of CounterClass. isWrite becomes
     * true once the correct choice is tapped.
     */
    boolean isTimesUp = false, isWrite = false;
    Handler handlerPanelty = new Handler();
    Runnable paneltyRunable = null;
	/**
	 * isoneTime limits the analytics event to one send. isPanaltyStart keeps showPenaltyTime from
	 * being started twice.
	 */
	boolean isoneTime = true,isPanaltyStart = false;
	/**
	 * Wall-clock start of the answer window. fragmentM subtracts it to get the time taken.
	 */
	private long totalTakenTime;
    private LinearLayout mRelative;
    private EditText etAns = null;
    private TextView tvTitle = null;
    private LinearLayout llTitle = null;
    private TextView tvTimer = null;
    private RelativeLayout llTimerView = null;
    private TextView tvTimesUp = null;
    private LinearLayout linearEt = null;
    RecyclerView lstMultiQuestionAnswer;
    private AutofitTextView tvQuestion = null;
    ImageView imgGameIcon, ivQuestion;
    private String strEtAns = "";
    /**
     * Set when fragmentM starts the transition, so the record and the transaction happen once
     * unless the transaction throws.
     */
    private boolean isSendNextFragment = false;
    /**
     * Set after a correct typed or chosen answer, so later submissions are ignored.
     */
    private boolean isAnswered = false;
    private Handler handlerQuestion = new Handler();
    private Runnable questionRunable = null;

    /**
     * Left empty and without a call to super, so nothing is written to the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_question_one_register, container, false);
        Utils.applyFontFace(getActivity(), view);
        initialization();
        isoneTime = true;
        // The index comes in as a string. A non-numeric value makes parseInt throw here, and it
        // must be a valid position in the question list.
        currentKey = Integer.parseInt(getArguments().getString(
                "Key"));
        PlayGameActivity.imgPanelty.setVisibility(View.GONE);
        // lstQuestion was created in initialization, so the activity's questions are appended to
        // an empty list.
        lstQuestion.addAll(((PlayGameActivity) getActivity()).practiceQuestionInfoResponse.questions);
        strQuestion = lstQuestion.get(currentKey).title;
        ((PlayGameActivity) getActivity()).id = lstQuestion.get(currentKey).id;
        ((PlayGameActivity) getActivity()).isTask = false;
        // A trailing CRLF is dropped, for example "2+2?\r\n" becomes "2+2?".
        if (strQuestion.endsWith("\r\n")) {
            strQuestion = strQuestion.substring(0, strQuestion.length() - 2);
        }

        // The h2 markup is removed before the text is wrapped, so Html.fromHtml does not render it
        // as a heading.
        strQuestion = strQuestion.replaceAll("</h2>", "");
        strQuestion = strQuestion.replaceAll("<h2>", "");
        strQuestion = "<html><body>" + strQuestion + "</body></html>";

        strwriteAnswer = lstQuestion.get(currentKey).writeanswer;
        strTime = lstQuestion.get(currentKey).times;
        if (PlayGameActivity.llQuestionBg != null) {
            // timeQuestion is still zero here because the delayed runnable sets it later.
            Utils.changeProgressAnimation(getActivity(), 0,
                    true, timeQuestion,
                    ((PlayGameActivity) getActivity()).devicewidth, ((PlayGameActivity) getActivity()).deviceheight, true);
            PlayGameActivity.llQuestionBg.setAlpha(0f);
        }
        setUIDesign();

        return view;
    }

    private void setUIDesign() {
        try {
            // Re-enables the field that initialization made unclickable.
            etAns.setClickable(true);
            imgGameIcon.setImageResource(0);

            llTitle.setVisibility(View.VISIBLE);
            Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.left_to_right);
            llTitle.startAnimation(a);
            tvTitle.setText(lstQuestion.get(currentKey).banner_title);
            if (lstQuestion.get(currentKey).banner_image != null && !lstQuestion.get(currentKey).banner_image.isEmpty()) {
                imgGameIcon.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(lstQuestion.get(currentKey).banner_image).into(imgGameIcon);
            } else {
                imgGameIcon.setVisibility(View.GONE);
            }

            ((PlayGameActivity) getActivity()).startTimer();

            // The question itself appears only after Constant.queDelayTime, while the title banner
            // animates in. The runnable is kept in a field so onDestroy can remove it.
            handlerQuestion.postDelayed(questionRunable = new Runnable() {
                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    long singleComputerTime = 0;
                    // Only the first question computes the opponent time for the activity's
                    // animatep. Logged in with totaltime 100 and totalpercentage 75: (175 * 0.75)
                    // = 131.25, cast to 131 before the multiply, giving 131000 ms. Not logged in:
                    // 175000 ms.
                    if (currentKey == 0) {
                        if (Utils.getSharedPreString(PlayGameActivity.context, "IS_LOGGED_IN").equalsIgnoreCase("yes")
                                || (UserCredentialsManager.getInstance().getUserCredentials() != null
                                && UserCredentialsManager.getInstance().getUserCredentials() != null
                                && UserCredentialsManager.getInstance().getUserCredentials().getIsLoggedIn() == 1)) {
                            singleComputerTime = (long) ((((PlayGameActivity) getActivity()).practiceQuestionInfoResponse.totaltime + 75) * (((PlayGameActivity) getActivity()).practiceQuestionInfoResponse.totalpercentage / 100.0)) * 1000;
                        } else {
                            singleComputerTime = (((PlayGameActivity) getActivity()).practiceQuestionInfoResponse.totaltime + 75) * 1000;
                        }

                        Utils.setSharedPreLong(getActivity(), "GAME_SINGLE_COMPUTER_TIME", singleComputerTime);
                        ((PlayGameActivity) getActivity()).animatep(singleComputerTime);
                    }

                    // Type "1" shows only the text view. Any other type shows the image view
                    // instead.
                    tvQuestion.setVisibility(lstQuestion.get(currentKey).type
                            .equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);

                    ivQuestion.setVisibility(lstQuestion.get(currentKey).type
                            .equalsIgnoreCase("1") ? View.GONE : View.VISIBLE);

                    if (lstQuestion.get(currentKey).type
                            .equalsIgnoreCase("1")) {
                        tvQuestion.setText(Html.fromHtml(strQuestion));
                    } else if (lstQuestion.get(currentKey).type
                            .equalsIgnoreCase("2")) {
                        android.widget.RelativeLayout.LayoutParams params =
                                (android.widget.RelativeLayout.LayoutParams) ivQuestion.getLayoutParams();
                        // Height is capped at three quarters of the width. A 1080x1920 screen
                        // gives min(1920, 1080 - 270) = 810 for the height and 1080 for the width.
                        params.height = Math.min(((PlayGameActivity) getActivity()).deviceheight, ((PlayGameActivity) getActivity()).devicewidth - ((PlayGameActivity) getActivity()).devicewidth / 4);
                        params.width = ((PlayGameActivity) getActivity()).devicewidth;
                        ivQuestion.setLayoutParams(params);

                        tvQuestion.setText(Html.fromHtml(strQuestion));

                        // A preloaded bitmap is used first. Otherwise the URL is loaded through
                        // Glide at the computed size with 10 px rounded corners.
                        if (lstQuestion.get(currentKey).imageBitmap != null) {
                            ivQuestion.setImageBitmap(lstQuestion.get(currentKey).imageBitmap.bitmap);
                        } else if (lstQuestion.get(currentKey).image != null && !lstQuestion.get(currentKey).image.isEmpty()) {
                            Glide.with(getActivity())
                                    .load(lstQuestion.get(currentKey).image)
                                    .override(params.width, params.height)
                                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                                    .into(ivQuestion);
                        }
                    }

                    // ans_type "1" means a typed answer. ans_type "2" with a non-empty answer list
                    // means multiple choice; other values set up neither input.
                    if (lstQuestion.get(currentKey).ans_type
                            .equalsIgnoreCase("1")) {
                        etAns.requestFocus();
                        // Any keyboard value other than "0" restricts input to digits, dot, plus
                        // and minus. A value of "0" ends up as plain text input.
                        if (!lstQuestion.get(currentKey).keyboard
                                .equalsIgnoreCase("0")) {
                            etAns.setInputType(InputType.TYPE_CLASS_NUMBER
                                    | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            etAns.setKeyListener(DigitsKeyListener.getInstance("0123456789.+-"));
                        } else {
                            etAns.setInputType(!lstQuestion.get(currentKey).keyboard
                                    .equalsIgnoreCase("0") ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT);
                        }
                        linearEt.setVisibility(View.VISIBLE);
                        Utils.showKeyBoard(getActivity());
                    } else if (lstQuestion.get(currentKey).ans_type
                            .equalsIgnoreCase("2") && lstQuestion.get(currentKey).answer != null && lstQuestion.get(currentKey).answer.size() > 0) {
                        // More than two answers use two columns, for example four answers give a
                        // 2x2 grid. One or two answers are stacked in a single column.
                        lstMultiQuestionAnswer
                                .setLayoutManager(new GridLayoutManager(
                                        getActivity(),
                                        lstQuestion.get(currentKey).answer
                                                .size() > 2 ? 2 : 1));
                        // The adapter gets this fragment as the click target. onClick reads the
                        // tapped row's position from its view tag.
                        multiChoiceViewAdapter = new MultiChoiceViewAdapter(
                                getActivity(), QuestionPlayMoreGameFragment.this);
                        multiChoiceViewAdapter.addData(
                                lstQuestion.get(currentKey).answer, lstQuestion.get(currentKey).writeanswer);
                        lstMultiQuestionAnswer.setAdapter(multiChoiceViewAdapter);
                        linearEt.setVisibility(View.GONE);
                        lstMultiQuestionAnswer.setVisibility(View.VISIBLE);
                    }
                    // strTime is in seconds, so "20" becomes 20000 ms.
                    timeQuestion = Integer.parseInt(strTime);
                    timeQuestion = timeQuestion * 1000;
                    totalTakenTime = System.currentTimeMillis();
                    // CounterClass runs for the answer time plus Constant.EXTRA_TIME_UP_TIME and
                    // ticks every second. The water countdown covers only the answer time.
                    counterClass = new CounterClass(
                            (timeQuestion + Constant.EXTRA_TIME_UP_TIME),
                            1000L);
                    counterClass.start();
                    counterWaterClass = new Utils.CounterWaterClass(
                            getActivity(),
                            timeQuestion, 2, true, -5);
                    counterWaterClass.start();
                }
            }, Constant.queDelayTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initialization() {
        try {
            // The list is created here, before onCreateView appends the activity's questions to
            // it.
            lstQuestion = new ArrayList<>();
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

            // Returning false lets the default editor handling continue after the answer is read.
            etAns.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Submit on the enter key or the "done" IME action
                    if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                        strEtAns = etAns.getText().toString();
                        submitClick();
                    }
                    return false;
                }
            });

            // To submit when correct answer is entered
            etAns.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.d("text", s.toString());
                    // The check runs on every edit. Partial or wrong text does nothing, and
                    // matching text submits without waiting for the done key.
                    if (s.toString().equalsIgnoreCase(lstQuestion.get(currentKey).writeanswer)) {
                        strEtAns = etAns.getText().toString();
                        submitClick();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Stays disabled until setUIDesign turns it back on.
            etAns.setClickable(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only an empty answer fails. The error message is shown on the input field.
     */
    private boolean Validation() {
        if (strEtAns.equals("")) {
            etAns.setError(getResources().getString(R.string.add_answer));
            return false;
        }

        return true;
    }

    /**
     * The answer must already be in strEtAns. The editor listeners and onClick set it before
     * calling this method.
     */
    private void submitClick() {

        Utils.hideKeyBoard(getActivity(), etAns);
        // The keyboard is hidden first, then submissions are ignored once the times-up tail has
        // begun or a correct answer was already submitted.
        if (isTimesUp || isAnswered) {
            return;
        }

        // With no network, the answer is not evaluated at all and only a toast is shown.
        if (Utils.isNetworkAvailable(getActivity())) {
            if (Validation() && strEtAns.equalsIgnoreCase(strwriteAnswer)) {
                // A correct answer bumps the shared static score. isAnswered blocks any second
                // submission while the fade animation runs.
                isAnswered = true;
                PlayGameActivity.points = PlayGameActivity.points + 1;

                Utils.fadeOutAndHideImage(getActivity(), this);

            } else if (Validation()) {
                // A wrong answer plays the wrong-answer image with id 6. isAnswered stays false,
                // so another answer can be tried.
                Utils.fadeOutAndHideImage(getActivity(), this, R.drawable.wrong_answer, 6);
            }
        } else {
            Utils.showToastMessage(getActivity(), getResources()
                    .getString(R.string.checkInternet), false);
        }
    }

    /**
     * Id 6 is the wrong-answer feedback. For a typed question still inside the answer time, the
     * keyboard reopens for another try, and every other case moves on through fragmentM.
     */
    @Override
    public void onAnimationEnd(int animationId) {

        if (animationId == 6 && lstQuestion.get(currentKey).ans_type
                .equalsIgnoreCase("1") && !isTimesUp) {
            Utils.showKeyBoard(getActivity());
        } else {
            fragmentM();
        }
    }

    /**
     * Reached from the timer's onFinish and from the penalty runnable. It clears the timer views
     * before handing over to fragmentM unless the transition already started.
     */
    public void sentNextFragment() {
        tvTimer.setVisibility(View.INVISIBLE);
        tvTimesUp.setVisibility(View.INVISIBLE);
        if (PlayGameActivity.llQuestionBg != null) {
            PlayGameActivity.llQuestionBg.setAlpha(0f);
        }
        isTimesUp = false;
        if (!isSendNextFragment) {
            try {
                fragmentM();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending penalty blinks and both countdowns are stopped so they do not call back into a
        // destroyed fragment. The delayed question setup is also removed if still pending.
        if (handlerPanelty != null && paneltyRunable != null) {
            handlerPanelty.removeCallbacks(paneltyRunable);
        }
        if (questionRunable != null) {
            handlerQuestion.removeCallbacks(questionRunable);
        }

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
     * Timers, penalty blinking and the wrong-answer dialog are stopped before the
     * isSendNextFragment check. This makes repeated calls harmless.
     */
    public void fragmentM() {

        Utils.hideKeyBoard(PlayGameActivity.context, getView());
        if (counterClass != null)
            counterClass.cancel();
        if (counterWaterClass != null)
            counterWaterClass.cancel();

        if (handlerPanelty != null && paneltyRunable != null) {
            handlerPanelty.removeCallbacks(paneltyRunable);
        }
        Utils.dismissWongAnswerDailog();
        if (isSendNextFragment)
            return;

        isSendNextFragment = true;
        try {
            DataCollectionObject dataObj = new DataCollectionObject();
            dataObj.setQue_id(lstQuestion.get(currentKey).id);
            dataObj.setTable_name(((PlayGameActivity) getActivity()).practiceQuestionInfoResponse.table_name);
            // The result is judged again from strEtAns, so an empty or wrong answer is stored with
            // is_right "0". The time is the number of milliseconds since the answer window opened.
            dataObj.setIs_right(strEtAns.equalsIgnoreCase(lstQuestion.get(currentKey).writeanswer) ? "1" : "0");
            dataObj.setTime(String.valueOf(System.currentTimeMillis() - totalTakenTime));
            dataObj.setAns(strEtAns);
            PlayGameActivity.data_collection.add(dataObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // From the fifth question (index 4) onward, the running score is saved under the
        // preference key "0".
        if (currentKey >= 4) {
            Utils.setSharedPreString(getActivity(), "0", "" + PlayGameActivity.points);
        }
        PlayGameActivity.imgPanelty.setVisibility(View.GONE);
        PlayGameBoxFragment fragment = new PlayGameBoxFragment();
        Bundle b = new Bundle();
        // The next screen gets the following index as its "Key".
        b.putString("Key", String.valueOf(currentKey + 1));
        fragment.setArguments(b);
        try {
            FragmentTransaction transaction = PlayGameActivity.context.getFragmentManager()
                    .beginTransaction();
            transaction.replace(R.id.fragment, fragment);
            // commitAllowingStateLoss lets the replacement go through even when it is triggered by
            // a timer after the activity's state was saved, where a plain commit would throw.
            transaction.commitAllowingStateLoss();
            PlayGameActivity.context.animate1((currentKey + 1));
        } catch (NullPointerException e) {
            e.printStackTrace();
            isSendNextFragment = false;
        } catch (Exception e) {
            e.printStackTrace();
            isSendNextFragment = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.row:
                // Taps are ignored during the times-up tail, after a wrong choice has set a
                // penalty, and after the correct choice.
                if (isTimesUp || paneltyTime > 0 || isWrite) {
                    return;
                }
                multiChoiceViewAdapter.setSelectedPosition(Integer.parseInt(v.getTag().toString()));
                strEtAns = multiChoiceViewAdapter.list.get(Integer.parseInt(v.getTag().toString()));
                if (!isTimesUp && !strEtAns.equalsIgnoreCase(lstQuestion.get(currentKey).writeanswer)) {

                    // The penalty is the smaller of the seconds left and 7. With "12" left it is
                    // 7, with "4" it is 4, and with empty text it is 0, so no penalty starts and
                    // taps stay allowed.
                    panaltyCountDown = (Integer
                            .parseInt(timeCountDown.isEmpty() ? "0"
                                    : timeCountDown) <= 7 ? Integer
                            .parseInt(!timeCountDown.isEmpty() ? timeCountDown
                                    : "0") : 7);

                    paneltyTime = panaltyCountDown;

                    multiChoiceViewAdapter.setIsWrongAnswer(true);
                    PlayGameActivity.imgPanelty.setVisibility(View.VISIBLE);
                    PlayGameActivity.imgPanelty.setText("" + panaltyCountDown);

                    // The blinking runnable is started at most once per fragment.
                    if (paneltyTime > 0 && !isPanaltyStart) {
                        showPenaltyTime();
                    }
                } else {
                    multiChoiceViewAdapter.setIsWrongAnswer(false);
                    // isWrite blocks further taps before submitClick runs its checks.
                    isWrite = true;
                    PlayGameActivity.imgPanelty.setVisibility(View.GONE);
                    submitClick();
                }

                break;
            case R.id.mainLOne:
                // A tap on the background only hides the keyboard.
                Utils.hideKeyBoard(getActivity(), getView());
                break;
        }
    }

    /**
     * Counts down the answer time plus a trailing extra window. It drives the last-seconds
     * display, the times-up view and the penalty count.
     */
    public class CounterClass extends CountDownTimer {
        public CounterClass(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // getActivity is used in the constructor, so the fragment must be attached when the
            // timer is created.
            final Animation animation = AnimationUtils.loadAnimation(
                    getActivity(), R.anim.zoom_in_out);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The zoom animation keeps restarting itself on the timer text until the
                    // times-up tail begins.
                    if (!isTimesUp) {
                        animation.setAnimationListener(this);
                        tvTimer.startAnimation(animation);
                    }
                }
            });

            tvTimer.startAnimation(animation);
        }

        @Override
        public void onFinish() {
            // Moves on once the extra window has also run out, unless an answer already did.
            sentNextFragment();
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // The times-up view appears once the remaining whole seconds fall within the extra
            // window. From then on, taps and submissions are refused.
            if ((millisUntilFinished / 1000) <= Constant.EXTRA_TIME_UP_TIME_SECONDE) {
                isTimesUp = true;
                llTitle.setVisibility(View.GONE);
                tvTimer.setVisibility(View.GONE);
                tvTimesUp.setVisibility(View.VISIBLE);
                llTimerView.setVisibility(View.VISIBLE);
                PlayGameActivity.imgPanelty.setVisibility(View.GONE);
                PlayGameActivity.llQuestionBg.setAlpha(0f);
                // The missed-question analytics event is sent once, although this branch runs on
                // every tick of the tail.
                if (isoneTime) {
                    isoneTime = false;
                    MyApp.trackFireBaseAnalyticsEvent(getActivity(), "calbenia_event", "NOT-Answered-IN-Time",
                            "moveToNextQue", "User was unable to answer Question: " + lstQuestion.get(currentKey).id + " on time.");
                }
            } else {
                isTimesUp = false;
                // Seconds left for answering, with the extra window removed. For a 20 s question,
                // a tick with EXTRA_TIME_UP_TIME + 14500 ms remaining stores "14".
                timeCountDown = String.valueOf((millisUntilFinished - Constant.EXTRA_TIME_UP_TIME) / 1000);

                // The penalty runs down about once per second here, separately from the 500 ms
                // blink below.
                panaltyCountDown--;
                // For the last five answering seconds, the numeric timer replaces the title
                // banner.
                if ((millisUntilFinished - Constant.EXTRA_TIME_UP_TIME) / 1000 <= 5) {
                    llTitle.setVisibility(View.GONE);
                    tvTimer.setVisibility(View.VISIBLE);
                    llTimerView.setVisibility(View.VISIBLE);
                    tvTimer.setText(""
                            + ((millisUntilFinished - Constant.EXTRA_TIME_UP_TIME) / 1000));
                }
            }
        }
    }

    /**
     * Every 500 ms the badge toggles between hidden and the current count. When the count reaches
     * zero it hides and moves to the next question.
     */
    public void showPenaltyTime() {
        isPanaltyStart = true;
        // A new Handler replaces the field, so onDestroy and fragmentM remove the callback from
        // this handler.
        handlerPanelty = new Handler();
        paneltyRunable = new Runnable() {
            public void run() {
                // During the times-up tail the badge is hidden and the runnable stops
                // rescheduling. The timer's onFinish then handles the move on.
                if (panaltyCountDown <= 0) {
                    PlayGameActivity.imgPanelty.setVisibility(View.GONE);
                    sentNextFragment();
                } else if (!isTimesUp) {
                    if (PlayGameActivity.imgPanelty.getVisibility() == View.VISIBLE) {
                        PlayGameActivity.imgPanelty.setVisibility(View.GONE);
                    }

                    else {
                        PlayGameActivity.imgPanelty
                                .setText("" + panaltyCountDown);
                        PlayGameActivity.imgPanelty.setVisibility(View.VISIBLE);
                    }
                    handlerPanelty.postDelayed(paneltyRunable, 500);
                } else
                    PlayGameActivity.imgPanelty.setVisibility(View.GONE);
            }
        };
        handlerPanelty.postDelayed(paneltyRunable, 500);
    }
}
