/*
 * Shows the first practice question from the hosting MainActivity's practiceQuestionsInfoResponse
 * and accepts either a typed answer or a multiple-choice pick. onCreateView fills the list and
 * prepares the HTML text, then setUIDesign posts a delayed start that sizes the question view,
 * picks the input mode and starts CounterClass plus a water counter. Typed answers go through
 * submitClick and the fade animation callback; wrong multiple-choice picks start a blinking
 * penalty countdown driven by CounterClass ticks. Whichever path finishes first reaches fragmentM,
 * which stops every timer, appends one DataCollectionObject to MainActivity.data_collection and
 * replaces this fragment with BoxFragment.
 */
package com.calbenia.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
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
import com.calbenia.database.UserCredentialsManager;
import com.calbenia.model.DataCollectionObject;
import com.calbenia.model.PracticeQuestionInfoResult;

import java.util.ArrayList;

import me.grantland.widget.AutofitHelper;
import me.grantland.widget.AutofitTextView;

/**
 * Acts as its own click listener for answer rows and the background, as the fade-animation
 * callback, and as the TextWatcher on the answer field.
 */
public class QuestionOnePracticeFragment extends Fragment implements View.OnClickListener, AnimationEndListener, TextWatcher {

    View view;
    /**
     * Only element 0 is ever read; it is created in initialization, so that must run before
     * anything touches it.
     */
    ArrayList<PracticeQuestionInfoResult> lstQuestion = null;
    MultiChoiceViewAdapter multiChoiceViewAdapter = null;
    Utils.CounterWaterClass counterWaterClass = null;
    CounterClass counterClass = null;
    Handler handlerPanelty = new Handler();
    Runnable paneltyRunable = null;
    String strQuestion = "";
    /**
     * Whole seconds of question time left, as text, written by CounterClass.onTick; it stays empty
     * until the first tick, and onClick reads empty as 0.
     */
    String timeCountDown = "";
    /**
     * Set above zero by a wrong multiple-choice pick and not reset here, so from then on onClick
     * ignores row taps.
     */
    long paneltyTime = 0;
    /**
     * Makes sure the not-answered analytics event is sent once per question even though onTick
     * keeps running in the time-up phase.
     */
    boolean isoneTime = true;
    boolean isTimesUp = false;
    /**
     * Set once the correct choice is tapped, so later row taps are ignored.
     */
    boolean isWrite = false;
    boolean isPanaltyStart = false;
    /**
     * Decremented on every CounterClass tick whether or not a penalty is running; the penalty
     * runnable ends the question when it reaches zero.
     */
    int panaltyCountDown = 7;
    private EditText etAns = null;
    private TextView tvTitle = null;
    private LinearLayout llTitle = null;
    private TextView tvTimer = null;
    private RelativeLayout llTimerView = null;
    private TextView tvTimesUp = null;
    private LinearLayout linearEt = null;
    ImageView ivQuestion;
    private AutofitTextView tvQuestion = null;
    ImageView imgGameIcon;
    RecyclerView lstMultiQuestionAnswer;
    private LinearLayout mRelative;
    String strTime, strwriteAnswer;
    long timeQuestion;
    private long totalTakenTime;
    private String strEtAns = "";
    /**
     * Guards fragmentM so the answer is recorded and the transaction is committed once; reset only
     * when the transaction throws.
     */
    private boolean isSendNextFragment = false;
    /**
     * Set by a correct submission so later text changes or editor actions cannot submit again.
     */
    private boolean isAnswered = false;
    Handler handlerQuestion = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in the view field because initialization looks every child up
        // from it.
        view = inflater.inflate(R.layout.activity_question_one_register, container, false);
        Utils.applyFontFace(getActivity(), view);
        initialization();
        // Throws if the response has no questions, since index 0 is read right after.
        lstQuestion.addAll(((MainActivity) getActivity()).practiceQuestionsInfoResponse.questions);
        strQuestion = lstQuestion.get(0).title;

        ((MainActivity) getActivity()).id = lstQuestion.get(0).id;
        ((MainActivity) getActivity()).isTask = false;
        ((MainActivity) getActivity()).changeStreakValue(false,false);


        // Drops a trailing CRLF so it does not become a blank line once rendered as HTML.
        if (strQuestion.endsWith("\r\n")) {
            strQuestion = strQuestion.substring(0, strQuestion.length() - 2);
        }

        // Removes h2 tags so the text keeps the AutofitTextView's own size, then wraps it in a
        // body for Html.fromHtml.
        strQuestion = strQuestion.replaceAll("</h2>", "").replaceAll("<h2>", "");
        strQuestion = "<html><body>" + strQuestion + "</body></html>";

        // The expected answer, compared case-insensitively by submitClick, onTextChanged and
        // fragmentM.
        strwriteAnswer = lstQuestion.get(0).writeanswer;
        // Question time in seconds as text; setUIDesign parses it with Integer.parseInt when the
        // delayed start runs.
        strTime = lstQuestion.get(0).times;



        // The static background may be null, hence the check; sentNextFragment and time-up later
        // set it back to alpha 0.
        if (MainActivity.llQuestionBg != null){
            MainActivity.llQuestionBg.setAlpha(1);
        }

        setUIDesign();
        return view;
    }

    /**
     * Everything that depends on the question content waits Constant.queDelayTime after the title
     * animation, so the timers start only when the question appears.
     */
    private void setUIDesign() {
        try {
            // initialization leaves the field unclickable; it is enabled here once the question is
            // being shown.
            etAns.setClickable(true);
            imgGameIcon.setImageResource(0);
            llTitle.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.left_to_right);
            llTitle.startAnimation(anim);

            tvTitle.setText(lstQuestion.get(0).banner_title);
            if (lstQuestion.get(0).banner_image != null && !lstQuestion.get(0).banner_image.isEmpty()) {
                imgGameIcon.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(lstQuestion.get(0).banner_image).into(imgGameIcon);
            } else {
                imgGameIcon.setVisibility(View.GONE);
            }

            ((MainActivity) getActivity()).startTimer();

            Utils.setSharedPreString(getActivity(), "BACK", "true");
            Utils.setSharedPreString(getActivity(), "FIRST_TOAST", "true");
            // The Runnable runs outside this try block, so exceptions thrown inside it are not
            // caught here.
            handlerQuestion.postDelayed(new Runnable() {
                @Override
                public void run() {

                    long timeLong = 0L ;

                    // Logged-in users get a percentage of the total time, guests the full time
                    if (Utils.getSharedPreString(MainActivity.context,
                            "IS_LOGGED_IN").equalsIgnoreCase("yes") || (UserCredentialsManager.getInstance().getUserCredentials()!=null &&  UserCredentialsManager.getInstance().getUserCredentials().getIsLoggedIn() == 1)){
                        ((MainActivity) getActivity()).changeStreakValue(true,true,true);
                        // Example: totaltime 45 and totalpercentage 80 give (45 + 75) * 0.8 =
                        // 96.0, cast to 96 and then 96000 ms; a guest gets (45 + 75) * 1000 =
                        // 120000 ms. The cast truncates to whole seconds before multiplying.
                        double per = (double) ((MainActivity) getActivity()).practiceQuestionsInfoResponse.totalpercentage / 100;
                        timeLong =  (long) ((((MainActivity) getActivity()).practiceQuestionsInfoResponse.totaltime + 75 )  * per) * 1000;
                    } else {
                        timeLong =  ((((MainActivity) getActivity()).practiceQuestionsInfoResponse.totaltime + 75)) * 1000;
                    }

                    // Stored so other screens can read the overall time budget, then handed to
                    // MainActivity.animatep.
                    Utils.setSharedPreLong(getActivity(),
                            "GAME_SINGLE_COMPUTER_TIME", timeLong);
                    ((MainActivity) getActivity()).animatep(timeLong);

                    // Type "1" is text only; any other type hides the text view and shows the
                    // image view.
                    tvQuestion.setVisibility(lstQuestion.get(0).type.equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
                    ivQuestion.setVisibility(lstQuestion.get(0).type.equalsIgnoreCase("1") ? View.GONE : View.VISIBLE);

                    if (lstQuestion.get(0).type.equalsIgnoreCase("1")) {
                        tvQuestion.setText(Html.fromHtml(strQuestion));
                    } else if (lstQuestion.get(0).type.equalsIgnoreCase("2")) {

                        // For width 1080 the height is min(deviceheight, 1080 - 270) = 810 when
                        // the screen is taller than that, so the image gets about a
                        // three-quarter-width box.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivQuestion.getLayoutParams();
                        params.height = Math.min(((MainActivity) getActivity()).deviceheight, ((MainActivity) getActivity()).devicewidth - ((MainActivity) getActivity()).devicewidth / 4);
                        params.width = ((MainActivity) getActivity()).devicewidth;
                        ivQuestion.setLayoutParams(params);

                        tvQuestion.setText(Html.fromHtml(strQuestion));

                        // A bitmap already attached to the question is used as is; otherwise the
                        // URL is loaded at the computed size with 10 px rounded corners.
                        if (lstQuestion.get(0).imageBitmap != null) {
                            ivQuestion.setImageBitmap(lstQuestion.get(0).imageBitmap.bitmap);
                        } else {
                            if (lstQuestion.get(0).image != null && !lstQuestion.get(0).image.isEmpty()) {
                                Glide.with(getActivity()).load(lstQuestion.get(0).image).override(params.width, params.height).apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).into(ivQuestion);
                            }
                        }
                    }

                    // ans_type "1" means a typed answer; "2" means multiple choice.
                    if (lstQuestion.get(0).ans_type.equalsIgnoreCase("1")) {
                        etAns.requestFocus();
                        // Any keyboard value other than "0" gets a decimal number pad limited to
                        // digits, dot, plus and minus.
                        if (!lstQuestion.get(0).keyboard.equalsIgnoreCase("0")) {
                            etAns.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            etAns.setKeyListener(DigitsKeyListener.getInstance("0123456789.+-"));
                        } else {
                            // This branch only runs when keyboard is "0", so the ternary yields
                            // TYPE_CLASS_TEXT.
                            etAns.setInputType(lstQuestion.get(0).keyboard.equalsIgnoreCase("0") ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_PHONE);
                        }

                        linearEt.setVisibility(View.VISIBLE);
                        Utils.showKeyBoard(getActivity());
                    } else if (lstQuestion.get(0).ans_type.equalsIgnoreCase("2")) {
                        if (lstQuestion.get(0).answer != null && lstQuestion.get(0).answer.size() > 0) {
                            // More than two choices are shown in two columns, two or fewer in one;
                            // an empty or null answer list leaves the choices hidden.
                            lstMultiQuestionAnswer.setLayoutManager(new GridLayoutManager(getActivity(), lstQuestion.get(0).answer.size() > 2 ? 2 : 1));
                            // The adapter gets this fragment; taps on views with id row arrive in
                            // onClick with the choice position as tag.
                            multiChoiceViewAdapter = new MultiChoiceViewAdapter(getActivity(), QuestionOnePracticeFragment.this);
                            multiChoiceViewAdapter.addData(lstQuestion.get(0).answer, lstQuestion.get(0).writeanswer);
                            lstMultiQuestionAnswer.setAdapter(multiChoiceViewAdapter);
                            linearEt.setVisibility(View.GONE);
                            lstMultiQuestionAnswer.setVisibility(View.VISIBLE);
                        }
                    }

                    // Start of the measured answer time that fragmentM writes into the record.
                    totalTakenTime = System.currentTimeMillis();

                    // "20" gives 20000 ms.
                    timeQuestion = Integer.parseInt(strTime) * 1000;
                    // The countdown runs for the question time plus Constant.EXTRA_TIME_UP_TIME;
                    // onTick treats that last stretch as the time's-up display.
                    counterClass = new CounterClass(timeQuestion + Constant.EXTRA_TIME_UP_TIME, 1000);
                    counterClass.start();

                    counterWaterClass = new Utils.CounterWaterClass(getActivity(), timeQuestion, 2, true, -5);
                    counterWaterClass.start();
                }
            }, Constant.queDelayTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initialization() {
        try {
            // Created here because onCreateView adds the questions right after this call.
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
            // A tap on the background hides the keyboard through onClick.
            mRelative.setOnClickListener(this);

            etAns.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Either a hardware Enter or the IME Done action submits the current text;
                    // returning false leaves the default editor handling in place.
                    if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                        Log.d("text", "action on edittext");
                        strEtAns = etAns.getText().toString();
                        submitClick();
                    }
                    return false;
                }
            });
            etAns.addTextChangedListener(QuestionOnePracticeFragment.this);
            // Kept unclickable until setUIDesign turns it back on.
            etAns.setClickable(false);

            // Resets the shared score, the one-time analytics flag, the penalty badge and the
            // stored penalty time for this question.
            MainActivity.points = 0;
            isoneTime = true;
            MainActivity.imgPanelty.setVisibility(View.GONE);
            Utils.setSharedPreLong(getActivity(), "PENALTY_TIME", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.row:
                // Ignored after time is up, while a penalty value is set, or after the correct
                // choice was picked.
                if (isTimesUp || paneltyTime > 0 || isWrite) return;
                // The row's tag holds its position in the adapter's list.
                multiChoiceViewAdapter.setSelectedPosition(Integer.parseInt(v.getTag().toString()));
                strEtAns = multiChoiceViewAdapter.list.get(Integer.parseInt(v.getTag().toString()));
                if (!isTimesUp) {
                    if (!strEtAns.equalsIgnoreCase(lstQuestion.get(0).writeanswer)) {
                        ((MainActivity)getActivity()).changeStreakValue(false,true);
                        // Penalty lasts the remaining seconds, at most 7
                        panaltyCountDown = Integer.parseInt(timeCountDown.isEmpty() ? "0" : timeCountDown) <= 7 ? Integer.parseInt(timeCountDown.isEmpty() ? "0" : timeCountDown) : 7;
                        // Examples: timeCountDown "4" gives 4, "12" gives 7, an empty string gives
                        // 0; at 0 no penalty blink starts and taps stay allowed.
                        paneltyTime = panaltyCountDown;
                        multiChoiceViewAdapter.setIsWrongAnswer(true);
                        MainActivity.imgPanelty.setVisibility(View.VISIBLE);
                        MainActivity.imgPanelty.setText("" + panaltyCountDown);
                        // Starts the blink only once, even if another wrong pick slips through.
                        if (paneltyTime > 0 && !isPanaltyStart) {
                            showPenaltyTime();
                        }
                    } else {
                        multiChoiceViewAdapter.setIsWrongAnswer(false);
                        isWrite = true;
                        MainActivity.imgPanelty.setVisibility(View.GONE);
                        // A correct pick goes through the same submission path as a typed answer.
                        submitClick();
                    }
                }
                break;
            case R.id.mainLOne:
                Utils.hideKeyBoard(getActivity(), getView());
                break;
        }
    }


    /**
     * An empty answer shows an error on the text field and fails; anything else passes.
     */
    private boolean Validation() {
        if (strEtAns.equals("")) {
            etAns.setError(getResources().getString(R.string.add_answer));
            return false;
        }
        return true;
    }

    /**
     * The keyboard is hidden first, even when the submission is ignored below.
     */
    private void submitClick() {
        Utils.hideKeyBoard(getActivity(), etAns);

        // Once time is up or a correct answer was accepted, nothing more is submitted.
        if (isTimesUp || isAnswered) return;
        if (Utils.isNetworkAvailable(getActivity())) {
            // A correct answer adds a point and fades out; the animation end then calls fragmentM.
            if (Validation() && strEtAns.equalsIgnoreCase(strwriteAnswer)) {
                isAnswered = true;
                MainActivity.points++;
                ((MainActivity)getActivity()).changeStreakValue(true,true);
                Utils.fadeOutAndHideImage(getActivity(), QuestionOnePracticeFragment.this);
            } else if (Validation()) {
                ((MainActivity)getActivity()).changeStreakValue(false,true);
                // A wrong non-empty answer fades with the wrong-answer image and code 6;
                // isAnswered stays false so the user may try again.
                Utils.fadeOutAndHideImage(getActivity(), QuestionOnePracticeFragment.this, R.drawable.wrong_answer, 6);
            }

        } else {
            // Without a network nothing is checked; duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(getActivity(), getResources().getString(R.string.checkInternet), 1).show();
        }
    }

    @Override
    public void onAnimationEnd(int whichanimation) {
        // Code 6 is the wrong-answer fade; for a typed answer with time left the keyboard reopens
        // for another attempt, and every other case moves on.
        if (whichanimation == 6 && lstQuestion.get(0).ans_type.equalsIgnoreCase("1") && !isTimesUp) {
            Utils.showKeyBoard(getActivity());
        } else
            fragmentM();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.d("text", s.toString());
        // Submits as soon as the typed text matches the answer, ignoring case, without waiting for
        // Done.
        if (s.toString().equalsIgnoreCase(strwriteAnswer)) {
            strEtAns = etAns.getText().toString();
            submitClick();
        }
    }

    /**
     * Reached from CounterClass.onFinish and when the penalty countdown runs out; hides the timer
     * views, clears the background and then leaves unless fragmentM already ran.
     */
    public void sentNextFragment() {
        tvTimer.setVisibility(View.INVISIBLE);
        tvTimesUp.setVisibility(View.INVISIBLE);
        if (MainActivity.llQuestionBg != null) {
            MainActivity.llQuestionBg.setAlpha(0);
        }
        // Cleared so the penalty runnable and timer pulse see a normal state while the fragment is
        // being replaced.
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
        // Stops the delayed question start, the penalty blink and both timers so none of them fire
        // into a destroyed fragment.
        handlerQuestion.removeCallbacksAndMessages(null);
        if (handlerPanelty != null && paneltyRunable != null) {
            handlerPanelty.removeCallbacks(paneltyRunable);
        }
        // Nulled after cancel so fragmentM's null checks skip them if it runs afterwards.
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
     * Required by TextWatcher; only onTextChanged does anything.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Timers and the penalty runnable are stopped before the guard, so every call silences them
     * even when the record was already sent.
     */
    public void fragmentM() {

        Utils.hideKeyBoard(MainActivity.context, getView());
        if (counterClass != null)
            counterClass.cancel();
        if (counterWaterClass != null)
            counterWaterClass.cancel();
        if (handlerPanelty != null && paneltyRunable != null)
            handlerPanelty.removeCallbacks(paneltyRunable);
        Utils.dismissWongAnswerDailog();
        // The guard makes the record and the transaction happen once per question.
        if (isSendNextFragment) return;
        isSendNextFragment = true;
        try {
            DataCollectionObject dataCollection = new DataCollectionObject();
            dataCollection.setQue_id(lstQuestion.get(0).id);
            dataCollection.setTable_name(((MainActivity) getActivity()).practiceQuestionsInfoResponse.table_name);
            // is_right is "1" only when the final answer matches ignoring case; after a timeout
            // with nothing typed it is "0" with an empty ans.
            dataCollection.setIs_right(strEtAns.equalsIgnoreCase(lstQuestion.get(0).writeanswer) ? "1" : "0");
            // Milliseconds since the question appeared, e.g. start 10000 and now 17500 give
            // "7500".
            dataCollection.setTime(String.valueOf(System.currentTimeMillis() - totalTakenTime));
            dataCollection.setAns(strEtAns);
            MainActivity.data_collection.add(dataCollection);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MainActivity.imgPanelty.setVisibility(View.GONE);


        // The next screen is a BoxFragment with key "1".
        Fragment fragment = new BoxFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", "1");

        fragment.setArguments(bundle);
        try {
            FragmentManager fragmentManager = MainActivity.context.getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment, fragment);
            // commitAllowingStateLoss lets the replace go through even after the activity's state
            // has been saved.
            fragmentTransaction.commitAllowingStateLoss();
            ((MainActivity) MainActivity.context).animate1(1);
        } catch (NullPointerException ne) {
            ne.printStackTrace();
            // Clearing the flag lets a later call try the transaction again.
            isSendNextFragment = false;
        } catch (Exception ne) {
            ne.printStackTrace();
            isSendNextFragment = false;
        }
    }

    /**
     * Empty body without calling super, so nothing is written to the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * A one-second countdown whose constructor also starts a repeating zoom pulse on the timer
     * text.
     */
    public class CounterClass extends CountDownTimer {
        public CounterClass(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

            final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Keep pulsing the timer until time is up
                    if (!isTimesUp) {
                        // The pulse restarts itself at each end until time is up, at which point
                        // it stops.
                        animation.setAnimationListener(this);
                        tvTimer.startAnimation(animation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            tvTimer.startAnimation(animation);

        }

        /**
         * Runs after the extra time-up stretch has also elapsed.
         */
        @Override
        public void onFinish() {
            sentNextFragment();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Time-up phase: the question can no longer be answered, the title, timer, penalty and
            // background are hidden and the time's-up text shows.
            if ((millisUntilFinished / 1000) <= Constant.EXTRA_TIME_UP_TIME_SECONDE) {
                isTimesUp = true;
                llTitle.setVisibility(View.GONE);
                tvTimer.setVisibility(View.GONE);
                tvTimesUp.setVisibility(View.VISIBLE);
                llTimerView.setVisibility(View.VISIBLE);
                MainActivity.imgPanelty.setVisibility(View.GONE);
                MainActivity.llQuestionBg.setAlpha(0);
                // The analytics event fires once, though this branch repeats on each remaining
                // tick.
                if (isoneTime) {
                    isoneTime = false;

                    Activity context = getActivity();
                    String eventCategory = "calbenia_event";
                    String eventAction = "NOT-Answered-IN-Time";
                    String eventLabel = "moveToNextQue";
                    String eventValue = "User was unable to answer Question: " + lstQuestion.get(0).id + " on time.";

                   MyApp.trackFireBaseAnalyticsEvent(context, eventCategory, eventAction, eventLabel, eventValue);
                }

                ((MainActivity)getActivity()).changeStreakValue(false,true);
            } else {

                isTimesUp = false;
                // Removes the extra stretch so the value is question time left, e.g. 4900 ms of
                // question time shows "4" by integer division.
                millisUntilFinished = millisUntilFinished - Constant.EXTRA_TIME_UP_TIME;
                timeCountDown = String.valueOf(millisUntilFinished / 1000);
                // This per-second decrement is what the penalty runnable counts down on.
                panaltyCountDown--;

                // The numeric timer only appears for the last five seconds.
                if ((millisUntilFinished / 1000) <= 5) {
                    llTitle.setVisibility(View.GONE);
                    tvTimer.setVisibility(View.VISIBLE);
                    llTimerView.setVisibility(View.VISIBLE);
                    tvTimer.setText("" + timeCountDown);
                }

            }
        }
    }


    /**
     * A new Handler replaces the field, and the runnable reposts itself every 500 ms to blink the
     * badge with the current panaltyCountDown.
     */
    public void showPenaltyTime() {
        isPanaltyStart = true;
        handlerPanelty = new Handler();
        paneltyRunable = new Runnable() {
            @Override
            public void run() {
                // When the countdown hits zero the question ends, e.g. a penalty of 3 ends after
                // about three ticks.
                if (panaltyCountDown <= 0) {
                    MainActivity.imgPanelty.setVisibility(View.GONE);
                    sentNextFragment();
                } else if (!isTimesUp) {
                    // Blink the penalty counter
                    if (MainActivity.imgPanelty.getVisibility() == View.VISIBLE) {
                        MainActivity.imgPanelty.setVisibility(View.GONE);
                    } else {

                        MainActivity.imgPanelty.setText("" + panaltyCountDown);
                        MainActivity.imgPanelty.setVisibility(View.VISIBLE);
                    }
                    handlerPanelty.postDelayed(paneltyRunable, 500);
                } else {
                    // If time ran out first the badge is hidden and the runnable stops reposting,
                    // leaving CounterClass to finish.
                    MainActivity.imgPanelty.setVisibility(View.GONE);
                }
            }
        };
        handlerPanelty.postDelayed(paneltyRunable, 500);
    }

}
