/*
 * Shows one quiz question taken from the hosting FbGameActivity's loaded game model, lets the
 * player answer by typing or by picking a choice, and then hands over to BoxFragmentFb.
 * onCreateView takes the first entry of the model's questions list, or of its task list when
 * questions is empty. setUIView then posts the question display after Constant.queDelayTime and
 * starts the CounterClass countdown and the water-style timer together. A typed answer is checked
 * on Done and on every text change, while a tapped choice is checked in onClick, where a wrong
 * pick starts a blinking penalty countdown. The timer's end, the penalty's end and onAnimationEnd
 * all reach fragmentLiveORPC, which cancels the timers and replaces this fragment once, guarded by
 * isSendNextFragment; several steps share static fields of FbGameActivity such as context, points,
 * imgPanelty and llQuestionBg.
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
import com.calbenia.activities.FbGameActivity;
import com.calbenia.adapter.MultiChoiceViewAdapter;
import com.calbenia.data.AnimationEndListener;
import com.calbenia.data.Constant;
import com.calbenia.data.Utils;
import com.calbenia.model.LiveGameQuestions;
import com.calbenia.model.LiveGameResult;
import com.calbenia.model.PendingChallengeGameResponseModel;

import java.util.ArrayList;

import me.grantland.widget.AutofitHelper;
import me.grantland.widget.AutofitTextView;

/**
 * Acts as its own click listener for choice rows, since the adapter is built with this fragment,
 * as the animation-end listener passed to Utils.fadeOutAndHideImage, and as the TextWatcher on the
 * answer field.
 */
public class QuestionOneFragment extends Fragment implements View.OnClickListener, AnimationEndListener, TextWatcher {

    MultiChoiceViewAdapter multiChoiceViewAdapter = null;
    ArrayList<LiveGameQuestions> lstQuestion = null;
    /**
     * Counts the whole question time plus Constant.EXTRA_TIME_UP_TIME; its ticks drive the visible
     * countdown, the times-up phase and the penalty countdown.
     */
    CounterClass counterClass;
    Utils.CounterWaterClass counterWaterClass = null;
    /**
     * Runs the penalty blink loop; showPenaltyTime swaps in a new Handler, and onDestroy and
     * fragmentLiveORPC remove paneltyRunable from it.
     */
    Handler handlerPanelty = new Handler();
    /**
     * Holds the delayed question-display runnable so onDestroy can drop it before it touches
     * released views.
     */
    Handler handlerQuestionStart = new Handler();
    Runnable paneltyRunable = null;
    /**
     * Whole seconds of question time left, as text, set on each normal tick; empty until the first
     * such tick, which onClick treats as 0.
     */
    String timeCountDown = "";
    /**
     * Set to the penalty length on a wrong choice; once above 0, further choice taps are ignored.
     */
    long paneltyTime = 0;
    /**
     * Lets the not-answered analytics event fire only once, even though the times-up branch runs
     * on every tick.
     */
    boolean isoneTime = true;
    boolean isTimesUp = false;
    /**
     * Set once the correct choice is tapped so later taps are ignored.
     */
    boolean isWrite = false;
    /**
     * Keeps showPenaltyTime from starting a second blink loop.
     */
    boolean isPanaltyStart = false;
    /**
     * Seconds left in the penalty; decremented on every normal CounterClass tick, and when the
     * blink loop sees it at 0 or less the question ends.
     */
    int panaltyCountDown = 7;

    FragmentManager fm;
    FragmentTransaction ft;
    String strQuestion, key;
    View view;
    // widgets
    private EditText etAns = null;
    RecyclerView lstMultiQuestionAnswer;
    private AutofitTextView tvQuestion = null;
    private String strEtAns = "";
    private TextView tvTitle = null;
    private RelativeLayout llTimerView = null;
    private LinearLayout llTitle = null;
    private TextView tvTimer = null;
    private TextView tvTimesUp = null;
    private LinearLayout linearEt = null;
    private ImageView imgGameIcon = null;
    private LinearLayout mRelative;
    private long totalTakenTime;
    ImageView ivQuestion;
    private boolean isSubmtit = false;
    /**
     * Makes fragmentLiveORPC replace the fragment only once; it is cleared again only if the
     * transaction throws NullPointerException.
     */
    private boolean isSendNextFragment = false;
    long timeQuestion;
    int strGameid;

    /**
     * Keeps a correct answer from being scored twice, e.g. when the text watcher and the Done key
     * both submit it.
     */
    private boolean isClick = false;
    /**
     * Fills FbGameActivity's static context only if nothing has set it yet; onAttach overwrites it
     * unconditionally.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(getActivity()!=null && FbGameActivity.context == null) {
            FbGameActivity.context = getActivity();
        }
    }

    /**
     * Widgets are bound before the game data is read because setUIView writes to them, and
     * PENALTY_TIME is reset so an earlier penalty isn't reused. Both early returns leave the
     * layout without a question and skip the points reset at the end.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_question_one_register, container, false);
        Utils.applyFontFace(getActivity(), view);
        FbGameActivity.imgPanelty.setVisibility(View.GONE);
        initialization();
        isoneTime = true;
        Utils.setSharedPreLong(getActivity(), "PENALTY_TIME", 0);
        strGameid = Utils.getSharedPreint(getActivity(), "Game_Id");

        try {
            Bundle bundle = getArguments();

            if (bundle != null) {
                key = bundle.getString("key");
            }

            lstQuestion = new ArrayList<>();
            if (((FbGameActivity) getActivity()).generalGameResponseModel == null) {
                Utils.showToastMessage(getActivity(), "Questions could not be loaded", false);
                return view;
            }
            // Each model type supplies questions first; task is used only when questions is null
            // or empty.
            if (((FbGameActivity) getActivity()).generalGameResponseModel instanceof LiveGameResult) {
                LiveGameResult data = (LiveGameResult) ((FbGameActivity) getActivity()).generalGameResponseModel;
                if (data.questions != null && !data.questions.isEmpty()) {
                    lstQuestion.addAll(data.questions);
                } else if (data.task != null && !data.task.isEmpty()) {
                    lstQuestion.addAll(data.task);
                }
            } else if (((FbGameActivity) getActivity()).generalGameResponseModel instanceof PendingChallengeGameResponseModel) {
                PendingChallengeGameResponseModel data = (PendingChallengeGameResponseModel) ((FbGameActivity) getActivity()).generalGameResponseModel;
                if (data.questions != null && !data.questions.isEmpty()) {
                    lstQuestion.addAll(data.questions);
                }else if (data.task != null && !data.task.isEmpty()) {
                    lstQuestion.addAll(data.task);
                }

            }

            if (lstQuestion == null || lstQuestion.isEmpty()) {
                Utils.showToastMessage(getActivity(), "Questions could not be loaded", false);
                return view;
            }

            ((FbGameActivity)getActivity()).isTask = false;
            ((FbGameActivity)getActivity()).id = lstQuestion.get(0).id;
            ((FbGameActivity)getActivity()).changeStreakValue(true, true,true);
            // A key ending in "1" skips the activity's animatep entry animation.
            setUIView(key.endsWith("1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Points start at 0 for this question; a correct answer in submitClick adds one.
        FbGameActivity.points = 0;
        return view;
    }

    /**
     * Shows the banner at once and starts the activity-side timer, then after
     * Constant.queDelayTime reveals the question body and answer controls and starts both
     * countdowns. Only the first list entry is used.
     */
    private void setUIView(boolean checkeyAnimate) {


        strQuestion = lstQuestion.get(0).title;
        imgGameIcon.setImageResource(0);
        tvTitle.setText(lstQuestion.get(0).banner_title);
        if (lstQuestion.get(0).banner_image != null && !lstQuestion.get(0).banner_image.isEmpty()) {
            imgGameIcon.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(lstQuestion.get(0).banner_image).into(imgGameIcon);
        } else {
            imgGameIcon.setVisibility(View.GONE);
        }
        llTitle.setVisibility(View.VISIBLE);
        Animation animFadeInBottom = AnimationUtils.loadAnimation(getActivity(), R.anim.left_to_right);
        llTitle.startAnimation(animFadeInBottom);
        if (FbGameActivity.llQuestionBg != null) {
            FbGameActivity.llQuestionBg.setAlpha(1);
        }

        try {
            // Question time arrives in seconds as text, e.g. "15" gives 15000 ms; a non-numeric
            // value leaves timeQuestion unchanged, which is 0 on a fresh fragment.
            timeQuestion = Integer.parseInt(lstQuestion.get(0).times) * 1000;
        } catch (NumberFormatException e) {
        }
        try {
            if (!checkeyAnimate) {
                ((FbGameActivity) getActivity()).animatep();
            }

            ((FbGameActivity) getActivity()).homeButtonClickTrue();
            ((FbGameActivity) getActivity()).startTimer();
            isSubmtit = true;

            // Drops one trailing CRLF, strips h2 tags and wraps the rest in html and body tags
            // before Html.fromHtml renders it.
            if (strQuestion.endsWith("\r\n")) {
                strQuestion = strQuestion.substring(0, strQuestion.length() - 2);
            }

            strQuestion = "<html><body>" + strQuestion.replaceAll("</h2>", "")
                    .replaceAll("<h2>", "") + "</body></html>";

            // Runs on the main thread after the delay; onDestroy removes it if the fragment is
            // destroyed first.
            handlerQuestionStart.postDelayed(new Runnable() {

                @Override
                public void run() {

                    // type 1 is a text question and shows tvQuestion; any other type shows the
                    // image view instead.
                    ivQuestion.setVisibility(lstQuestion.get(0).type==1?View.GONE:View.VISIBLE);
                    tvQuestion.setVisibility(lstQuestion.get(0).type==1?View.VISIBLE:View.GONE);

                     if (lstQuestion.get(0).type == 1) {
                        tvQuestion.setText(Html.fromHtml(strQuestion));
                    } else if (lstQuestion.get(0).type == 2) {
                         // Image height is the screen width minus a quarter of it, using integer
                         // division and capped by the screen height: a width of 1080 gives 1080 -
                         // 270 = 810.
                         RelativeLayout.LayoutParams imgParam = (RelativeLayout.LayoutParams) ivQuestion.getLayoutParams();
                         int h = ((FbGameActivity) getActivity()).devicewidth -
                                 ((FbGameActivity) getActivity()).devicewidth / 4;
                         int h1 = ((FbGameActivity) getActivity()).deviceheight;
                         imgParam.height = Math.min(h1, h);
                         imgParam.width = ((FbGameActivity) getActivity()).devicewidth;
                         ivQuestion.setLayoutParams(imgParam);
                        tvQuestion.setText(Html.fromHtml(strQuestion));
                        // A preloaded bitmap wins over loading the image URL through Glide with
                        // 10-pixel rounded corners.
                        if (lstQuestion.get(0).imageBitmap != null) {
                            ivQuestion.setImageBitmap(lstQuestion.get(0).imageBitmap.bitmap);
                        } else if (lstQuestion.get(0).image != null && !lstQuestion.get(0).image.isEmpty()) {
                            Glide.with(getActivity())
                                    .load(lstQuestion.get(0).image)
                                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                                    .into(ivQuestion);
                        }
                    }

                    // ans_type 1 means a typed answer and 2 multiple choice; other values show
                    // neither control.
                    if (lstQuestion.get(0).ans_type == 1) {
                        etAns.requestFocus();
                        // A nonzero keyboard value limits input to digits, the decimal point, plus
                        // and minus; otherwise the field takes plain text.
                        if (lstQuestion.get(0).keyboard != 0) {
                            etAns.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            etAns.setKeyListener(DigitsKeyListener.getInstance("0123456789.+-"));
                        } else {
                            etAns.setInputType(lstQuestion.get(0).keyboard != 0 ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT);
                        }
                        linearEt.setVisibility(View.VISIBLE);
                        Utils.showKeyBoard(getActivity());
                    } else if (lstQuestion.get(0).ans_type == 2) {
                        if (lstQuestion.get(0).answer != null && lstQuestion.get(0).answer.size() > 0) {
                            // Up to two choices go in one column, three or more in two columns;
                            // the correct answer is passed to the adapter as well.
                            lstMultiQuestionAnswer.setLayoutManager(new GridLayoutManager(getActivity(), lstQuestion.get(0).answer.size() <= 2 ? 1 : 2));
                            multiChoiceViewAdapter = new MultiChoiceViewAdapter(getActivity(), QuestionOneFragment.this);
                            multiChoiceViewAdapter.addData(lstQuestion.get(0).answer, lstQuestion.get(0).writeanswer);
                            lstMultiQuestionAnswer.setAdapter(multiChoiceViewAdapter);
                            lstMultiQuestionAnswer.setVisibility(View.VISIBLE);
                            linearEt.setVisibility(View.GONE);
                        }
                    }

                    totalTakenTime = System.currentTimeMillis();

                    // The countdown spans the question time plus the extra times-up span and ticks
                    // each second, while the water timer covers only the question time.
                    counterClass = new CounterClass(timeQuestion + Constant.EXTRA_TIME_UP_TIME, 1000);
                    counterClass.start();
                    counterWaterClass = new Utils.CounterWaterClass(getActivity(), timeQuestion, 1,false,-5);
                    counterWaterClass.start();
                }
            }, Constant.queDelayTime);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Binds the views and wires answer submission; it runs before setUIView, which assumes these
     * fields are set.
     */
    private void initialization() {
        try {
            lstQuestion = new ArrayList<>();

            tvQuestion = (AutofitTextView) view.findViewById(R.id.tvQuestion);
            AutofitHelper.create(tvQuestion);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            llTimerView = (RelativeLayout) view.findViewById(R.id.llTimerView);
            llTitle = (LinearLayout) view.findViewById(R.id.llTitle);
            linearEt = (LinearLayout) view.findViewById(R.id.linearEt);
            tvTimer = (TextView) view.findViewById(R.id.tvTimer);
            tvTimesUp = (TextView) view.findViewById(R.id.tvTimesUp);
            imgGameIcon = (ImageView) view.findViewById(R.id.imgGameIcon);
            lstMultiQuestionAnswer = (RecyclerView) view.findViewById(R.id.lstMultiQuestionAnswer);
            mRelative = (LinearLayout) view.findViewById(R.id.mainLOne);
            // Tapping the root layout reaches onClick, which hides the keyboard; the switch there
            // acts only on choice rows.
            mRelative.setOnClickListener(this);
            ivQuestion = (ImageView) view.findViewById(R.id.ivQuestion);

            etAns = (EditText) view.findViewById(R.id.etAns);
            isSubmtit = false;
            etAns.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Submits on a hardware Enter key or on the IME Done action; returning false
                    // lets the default editor handling continue.
                    if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                        strEtAns = etAns.getText().toString();
                        submitClick();
                    }
                    return false;
                }
            });
            // The fragment itself watches typing so a correct answer submits without pressing
            // Done.
            etAns.addTextChangedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * An empty answer flags the field with an error and fails; any other text passes.
     */
    private boolean Validation() {
        if (strEtAns.equals("")) {
            etAns.setError(getResources().getString(R.string.add_answer));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Scores the current strEtAns, doing nothing once time is up or without a network. A
     * case-insensitive match with writeanswer updates the streak, adds a point and plays the
     * success fade with this fragment as listener. A wrong non-empty answer plays the wrong-answer
     * image with id 6, and onAnimationEnd then reopens the keyboard for another try.
     */
    private void submitClick() {
        Utils.hideKeyBoard(FbGameActivity.context, etAns);
        if (isTimesUp) {
            return;
        }
        if (Utils.isNetworkAvailable(FbGameActivity.context != null ? FbGameActivity.context : getActivity())) {
            // Validation runs again in the else branch, so an empty answer sets the error and
            // takes neither branch.
            if (Validation() && strEtAns.equalsIgnoreCase(lstQuestion.get(0).writeanswer)) {
                if(isClick){
                    return;
                }
                isClick = true;
                ((FbGameActivity) getActivity()).changeStreakValue(true, true);
                FbGameActivity.points++;
                Utils.fadeOutAndHideImage(FbGameActivity.context, this);
            } else if (Validation()) {
                ((FbGameActivity) getActivity()).changeStreakValue(false, true);
                Utils.fadeOutAndHideImage(getActivity(), this, R.drawable.wrong_answer, 6);
            }
        } else {
            Toast.makeText(FbGameActivity.context, getResources().getString(R.string.checkInternet), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Records the activity as the shared static context before the superclass attach.
     */
    @Override
    public void onAttach(Activity context) {
        FbGameActivity.context = context;
        super.onAttach(context);
    }

    /**
     * Writes nothing and skips the superclass call, so no fragment state is saved into outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Id 6 marks the wrong-answer image from submitClick; while time remains it only reopens the
     * keyboard for typed answers. Any other id, or any animation ending after time is up, moves
     * on, with key "10" choosing the challenge variant.
     */
    @Override
    public void onAnimationEnd(int animationID) {

        if (animationID != 6 || isTimesUp) {
            fragmentLiveORPC(key != null && key.equalsIgnoreCase("10"));
            return;
        }

        if (lstQuestion.get(0).ans_type == 1) {
            Utils.showKeyBoard(getActivity());
        }


    }

    /**
     * Stops every pending callback so none fires against a destroyed fragment: the delayed
     * question display, both countdowns and the penalty blink.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handlerQuestionStart.removeCallbacksAndMessages(null);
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

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Each edit is compared case-insensitively with writeanswer, and a match submits at once; a
     * wrong answer is checked only when Done or Enter is pressed.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.d("text", s.toString());
        if (s.toString().equalsIgnoreCase(lstQuestion.get(0).writeanswer)) {
            strEtAns = etAns.getText().toString();
            submitClick();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Question countdown whose total span includes Constant.EXTRA_TIME_UP_TIME, so its last part
     * becomes a times-up display before onFinish moves on.
     */
    public class CounterClass extends CountDownTimer {
        public CounterClass(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

            // repeating zoom animation on the timer until time is up
            final Animation timerAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in_out);
            timerAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!isTimesUp) {
                        timerAnimation.setAnimationListener(this);
                        tvTimer.startAnimation(timerAnimation);
                    }
                }

            });
            tvTimer.startAnimation(timerAnimation);
        }

        /**
         * Fires after the times-up span, moving on even when no answer was given.
         */
        @Override
        public void onFinish() {
            sentNextFragment();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Once the seconds left fall to EXTRA_TIME_UP_TIME_SECONDE or below, each tick shows
            // the times-up view, hides the banner, timer and penalty badge, and records a broken
            // streak; the analytics event is sent once.
            if ((millisUntilFinished / 1000) <= Constant.EXTRA_TIME_UP_TIME_SECONDE) {
                isTimesUp = true;
                llTitle.setVisibility(View.GONE);
                tvTimer.setVisibility(View.GONE);
                FbGameActivity.imgPanelty.setVisibility(View.GONE);
                llTimerView.setVisibility(View.VISIBLE);
                tvTimesUp.setVisibility(View.VISIBLE);
                FbGameActivity.llQuestionBg.setAlpha(0);
                if (isoneTime) {
                    isoneTime = false;
                    MyApp.trackFireBaseAnalyticsEvent(getActivity(), "calbenia_event", "NOT-Answered-IN-Time", "moveToNextQue", "User was unable to answer Question: " + lstQuestion.get(0).id + " on time.");
                }
                ((FbGameActivity) getActivity()).changeStreakValue(false, true);
            } else {
                isTimesUp = false;
                // Subtracting the extra span leaves question time only, e.g. with 15 s of question
                // time the early ticks give about 15000 ms, so timeCountDown reads "14" or "15".
                millisUntilFinished -= Constant.EXTRA_TIME_UP_TIME;
                // The penalty count drops by one per normal tick whether or not a penalty is
                // running; a wrong choice resets it before it is used.
                panaltyCountDown--;
                timeCountDown = String.valueOf(millisUntilFinished / 1000);

                // The numeric timer shows only in the last five seconds of question time.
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
     * Leaves the question when the timer finishes or the penalty runs out, hiding the timer and
     * the question background first.
     */
    public void sentNextFragment() {
        isTimesUp = false;
        tvTimer.setVisibility(View.INVISIBLE);
        if (FbGameActivity.llQuestionBg != null) {
            FbGameActivity.llQuestionBg.setAlpha(0);
        }

        try {

            fragmentLiveORPC(key != null && key.equalsIgnoreCase("10"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter is true when the fragment key is "10", which adds pckey "11" next to key "1"
     * for BoxFragmentFb. Timers and the penalty loop are cancelled on every call, repeat calls
     * included, before the guard returns.
     */
    public void fragmentLiveORPC(boolean key) {
        // hide dialog when right or wrong answer show
        Utils.dismissWongAnswerDailog();
        // hide keyboard
        Utils.hideKeyBoard(FbGameActivity.context, getView());

        if (counterClass != null) {
            counterClass.cancel();
        }

        if (counterWaterClass != null) {
            counterWaterClass.cancel();
        }

        if (handlerPanelty != null && paneltyRunable != null) {
            handlerPanelty.removeCallbacks(paneltyRunable);
        }

        if(isSendNextFragment){
            return;
        }

        FbGameActivity.imgPanelty.setVisibility(View.GONE);
        // Set before the transaction so overlapping callbacks from the timer, the penalty loop and
        // the animation can't add a second fragment.
        isSendNextFragment = true;
        BoxFragmentFb boxfragmentfb = new BoxFragmentFb();
        Bundle bundle = new Bundle();
        if (key) {
            bundle.putString("key", "1");
            bundle.putString("pckey", "11");
        } else {
            bundle.putString("key", "1");
        }
        boxfragmentfb.setArguments(bundle);

        try {
            fm = getActivity().getFragmentManager();
            ft = fm.beginTransaction();
            ft.replace(R.id.fragment, boxfragmentfb);
            // commitAllowingStateLoss lets the swap go through even after the activity has saved
            // its state.
            ft.commitAllowingStateLoss();
            ((FbGameActivity) FbGameActivity.context).animate(1);
        } catch (NullPointerException e) {
            // A null activity or context throws here; clearing the flag lets a later call try
            // again.
            isSendNextFragment = false;
            e.printStackTrace();
        }

    }


    /**
     * Handles a tap on a choice row, whose tag holds its index in the adapter list. Taps are
     * ignored during times up, after a penalty has been given, or once the right choice was
     * picked.
     */
    @Override
    public void onClick(View v) {

        Utils.hideKeyBoard(getActivity(), getView());

        switch (v.getId()) {
            case R.id.row:

                if (isTimesUp || paneltyTime > 0 || isWrite) {
                    return;
                }

                multiChoiceViewAdapter.setSelectedPosition(Integer.parseInt(v.getTag().toString()));
                strEtAns = multiChoiceViewAdapter.list.get(Integer.parseInt(v.getTag().toString()));
                // A wrong pick is marked in the adapter, breaks the streak and stores the
                // remaining time in ms as PENALTY_TIME. The penalty is capped at 7 s: 12 s left
                // gives 7, 4 s left gives 4, and an empty countdown gives 0 and starts no loop.
                if (!isTimesUp && !strEtAns.equalsIgnoreCase(lstQuestion.get(0).writeanswer)) {
                    ((FbGameActivity) getActivity()).changeStreakValue(false, true);
                    multiChoiceViewAdapter.setIsWrongAnswer(true);
                    Utils.setSharedPreLong(getActivity(), "PENALTY_TIME", Integer.parseInt(timeCountDown.isEmpty() ? "0" : timeCountDown) * 1000);
                    FbGameActivity.imgPanelty.setVisibility(View.VISIBLE);
                    panaltyCountDown = (Integer.parseInt(timeCountDown.isEmpty() ? "0" : timeCountDown) > 7) ? 7 : Integer.parseInt(!timeCountDown.isEmpty() ? timeCountDown : "0");
                    paneltyTime = panaltyCountDown;
                    FbGameActivity.imgPanelty.setText("" + panaltyCountDown);
                    if (paneltyTime > 0 && !isPanaltyStart) {
                        showPenaltyTime();
                    }

                } else {
                    // The right pick blocks further taps and goes through submitClick like a typed
                    // answer.
                    isWrite = true;
                    multiChoiceViewAdapter.setIsWrongAnswer(false);
                    FbGameActivity.imgPanelty.setVisibility(View.GONE);
                    submitClick();
                }
                break;
        }
    }

    /**
     * Blinks the penalty badge every 500 ms, refreshing its number each time it reappears, while
     * CounterClass ticks lower panaltyCountDown. The loop stops on times up and leaves navigation
     * to onFinish; when the count reaches 0 it hides the badge and leaves the question.
     */
    public void showPenaltyTime() {
        isPanaltyStart = true;
        handlerPanelty = new Handler();
        paneltyRunable = new Runnable() {

            @Override
            public void run() {
                if (panaltyCountDown > 0) {
                    if (!isTimesUp) {
                        if (FbGameActivity.imgPanelty.getVisibility() == View.VISIBLE) {
                            FbGameActivity.imgPanelty.setVisibility(View.GONE);

                        } else {
                            FbGameActivity.imgPanelty.setText("" + panaltyCountDown);
                            FbGameActivity.imgPanelty.setVisibility(View.VISIBLE);

                        }
                        handlerPanelty.postDelayed(paneltyRunable, 500);
                    } else {
                        FbGameActivity.imgPanelty.setVisibility(View.GONE);
                        return;
                    }
                } else {
                    FbGameActivity.imgPanelty.setVisibility(View.GONE);
                    sentNextFragment();
                    return;
                }
            }
        };
        handlerPanelty.postDelayed(paneltyRunable, 500);
    }
}
