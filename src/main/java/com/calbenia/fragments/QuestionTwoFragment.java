/*
 * Shows one timed quiz question taken from the game model held by FbGameActivity, lets the player
 * answer by typing or by picking a choice, and then replaces itself with a BoxFragmentFb for the
 * next position. onCreateView binds the views, picks the question list and calls setUIView, which
 * after a delay shows the question and starts a countdown timer and a CounterWaterClass. Answers
 * go through submitClick or, for wrong choices, a penalty countdown; timer expiry and animation
 * callbacks all end in fragmentLiveORPcGame, which a flag limits to one transition. State is
 * shared with the activity through its static context, points, imgPanelty and llQuestionBg, and
 * through shared preferences.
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
 * Acts as its own click handler for the root layout and the multiple-choice rows, as the
 * AnimationEndListener handed to Utils fade calls, and as the TextWatcher on the answer field.
 */
public class QuestionTwoFragment extends Fragment implements View.OnClickListener,
        AnimationEndListener, TextWatcher {
    View view;
    ImageView ivQuestion;
    MultiChoiceViewAdapter multiChoiceViewAdapter = null;
    RecyclerView lstMultiQuestionAnswer;
    /**
     * Full question list of the game; currentPos selects the one shown here.
     */
    ArrayList<LiveGameQuestions> lstQuestion = null;
    Utils.CounterWaterClass counterWaterClass = null;
    CounterClass counterClass = null;
    /**
     * Replaced by a new Handler each time showPenaltyTime runs; onDestroy and fragmentLiveORPcGame
     * remove paneltyRunable from whichever one is current.
     */
    Handler handlerPanelty = new Handler();
    private final Handler questionDelayHandler = new Handler();
    Runnable paneltyRunable = null;
    /**
     * Seconds left of the real question time as text, refreshed by onTick; empty before the first
     * tick and then read as 0.
     */
    String timeCountDown = "";
    /**
     * Keeps the not-answered analytics event to a single send per question.
     */
    boolean isoneTime = true;
    /**
     * Question time in milliseconds; keeps its previous value, 0 at first, when the times field
     * cannot be parsed.
     */
    long timeQuestion;
    /**
     * isTimesUp is true while the timer is inside its extra closing window; isWrite is set once
     * the correct choice is picked and blocks further picks.
     */
    boolean isTimesUp = false, isWrite = false;
    boolean isPanaltyStart = false;
    /**
     * Set only by a wrong choice, so once it is above zero every later row click for this question
     * returns early.
     */
    long paneltyTime = 0;
    int counter = 0;
    FragmentManager fm;
    FragmentTransaction ft;
    /**
     * Index into lstQuestion taken from the "key" argument; the next fragment receives currentPos
     * + 1.
     */
    int currentPos = 1;
    int deviceHeight = 0, deviceWidth = 0;
    /**
     * Starts at 7, is capped at 7 by a wrong choice and is decremented by every normal onTick, so
     * it also drives the length of the penalty blink.
     */
    int panaltyCountDown = 7;
    private long totalTakenTime;
    private EditText etAns = null;
    private String strEtAns = "";
    private AutofitTextView tvQuestion = null;
    private TextView tvTitle = null;
    private RelativeLayout llTimerView = null;
    private LinearLayout llTitle = null;
    private TextView tvTimer = null;
    private TextView tvTimesUp = null;
    private LinearLayout linearEt = null;
    private ImageView imgGameIcon = null;
    private LinearLayout mRelative;
    /**
     * Stops a correct answer from being scored twice.
     */
    private boolean isClick = false;
    /**
     * Ensures only one fragment replacement is started from this instance.
     */
    private boolean isSendNextFragment = false;
    String strGameid, pckey;
    String strQuestion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_question_one_register, container, false);
        Utils.applyFontFace(getActivity(), view);

        // Views must be bound before setUIView uses them below.
        initialization();


        try {
            // Clear the per-question guards before any listener or timer can fire.
            isClick = false;
            isSendNextFragment = false;
            isoneTime = true;
            FbGameActivity.imgPanelty.setVisibility(View.GONE);
            Bundle b = this.getArguments();
            // A missing or empty pckey marks a normal game; a value marks a PC game.
            pckey = b.getString("pckey");
            // A missing bundle or a non-numeric key throws and falls to the catch below, leaving
            // the view without a question.
            currentPos = Integer.parseInt(b.getString("key"));


            lstQuestion = new ArrayList<>();
            // Without a game model only a toast is shown and no timer is started.
            if (((FbGameActivity) getActivity()).generalGameResponseModel == null) {
                Utils.showToastMessage(getActivity(), "Questions could not be loaded", false);
                return view;
            } else {
                // Both model types are read the same way: questions are preferred, and task is
                // used only when questions is null or empty.
                if (((FbGameActivity) getActivity()).generalGameResponseModel instanceof LiveGameResult) {
                    LiveGameResult gameResult = (LiveGameResult) ((FbGameActivity) getActivity()).generalGameResponseModel;
                    if (gameResult.questions != null && !gameResult.questions.isEmpty()) {
                        lstQuestion.addAll(gameResult.questions);
                    } else {
                        if (gameResult.task != null && !gameResult.task.isEmpty()) {
                            lstQuestion.addAll(gameResult.task);
                        }
                    }
                } else if (((FbGameActivity) getActivity()).generalGameResponseModel instanceof PendingChallengeGameResponseModel) {
                    PendingChallengeGameResponseModel gameResult = (PendingChallengeGameResponseModel) ((FbGameActivity) getActivity()).generalGameResponseModel;
                    if (gameResult.questions != null && !gameResult.questions.isEmpty()) {
                        lstQuestion.addAll(gameResult.questions);
                    } else if (gameResult.task != null && !gameResult.task.isEmpty()) {
                        lstQuestion.addAll(gameResult.task);
                    }
                }


                if (lstQuestion == null || lstQuestion.isEmpty()) {
                    Utils.showToastMessage(getActivity(), "Questions could not be loaded", false);
                } else {
                    setUIView();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }

    /**
     * Fills the banner immediately, prepares the HTML text, and posts the rest of the display and
     * both timers after Constant.queDelayTime, so the delay is not counted against the player.
     */
    private void setUIView() {
        strQuestion = lstQuestion.get(currentPos).title;
        imgGameIcon.setImageResource(0);
        tvTitle.setText(lstQuestion.get(currentPos).banner_title);
        ((FbGameActivity) getActivity()).isTask = false;
        ((FbGameActivity) getActivity()).id = lstQuestion.get(currentPos).id;
        // The banner image is optional; without one the icon view is removed from the layout.
        if (lstQuestion.get(currentPos).banner_image != null && !lstQuestion.get(currentPos).banner_image.isEmpty()) {
            imgGameIcon.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(lstQuestion.get(currentPos).banner_image).into(imgGameIcon);
        } else {
            imgGameIcon.setVisibility(View.GONE);
        }
        llTitle.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.left_to_right);
        llTitle.startAnimation(animation);

        try {
            // times is in seconds, so "20" gives 20000 ms.
            timeQuestion = (Integer.parseInt(lstQuestion.get(currentPos).times)) * 1000;
        } catch (NumberFormatException e) {
            Log.e("Could not parse", "" + e);
        }


        // Drops one trailing CRLF before the text is wrapped.
        if (strQuestion.endsWith("\r\n")) {
            strQuestion = strQuestion.substring(0, strQuestion.length() - 2);
        }

        // h2 tags are removed so the text is not rendered as a heading by Html.fromHtml.
        strQuestion = strQuestion.replaceAll("</h2>", "")
                .replaceAll("<h2>", "");

        strQuestion = "<html><body>" + strQuestion + "</body></html>";
        questionDelayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Type 1 shows text only and type 2 shows image and text; any other type leaves
                // the image view visible with nothing loaded.
                ivQuestion.setVisibility(lstQuestion.get(currentPos).type == 1 ? View.GONE :
                        View.VISIBLE);
                tvQuestion.setVisibility(lstQuestion.get(currentPos).type == 1 ? View.VISIBLE : View.GONE);

                if (lstQuestion.get(currentPos).type == 1) {
                    tvQuestion.setText(Html.fromHtml(strQuestion));
                } else if (lstQuestion.get(currentPos).type == 2) {
                    RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout
                            .LayoutParams) ivQuestion.getLayoutParams();
                    // The image gets full width and a height of three quarters of the width,
                    // capped by the screen height: width 1080 gives 1080 - 270 = 810, so height is
                    // min(height, 810).
                    lp.height = Math.min(((FbGameActivity) getActivity()).deviceheight,
                            ((FbGameActivity) getActivity()).devicewidth -
                                    ((FbGameActivity) getActivity()).devicewidth / 4);
                    lp.width = ((FbGameActivity) getActivity()).devicewidth;
                    ivQuestion.setLayoutParams(lp);
                    tvQuestion.setText(Html.fromHtml(strQuestion));

                    // A preloaded bitmap wins over loading the image URL.
                    if (lstQuestion.get(currentPos).imageBitmap != null) {
                        ivQuestion.setImageBitmap(lstQuestion.get(currentPos).imageBitmap.bitmap);
                    } else {
                        if (lstQuestion.get(currentPos).image != null &&
                                !lstQuestion.get(currentPos).image.isEmpty()) {
                            Glide.with(getActivity()).load(lstQuestion.get(currentPos).image)

                                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                                    .into(ivQuestion);


                        }
                    }
                }

                // ans_type 1 is typed input; a nonzero keyboard value restricts it to decimal
                // digits, dot, plus and minus.
                if (lstQuestion.get(currentPos).ans_type == 1) {
                    etAns.requestFocus();
                    if (lstQuestion.get(currentPos).keyboard != 0) {
                        etAns.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        etAns.setKeyListener(DigitsKeyListener.getInstance("0123456789.+-"));
                    } else
                        etAns.setInputType(lstQuestion.get(currentPos).keyboard != 0 ?
                                InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT);

                    linearEt.setVisibility(View.VISIBLE);
                    Utils.showKeyBoard(getActivity());
                } else if (lstQuestion.get(currentPos).ans_type == 2) {
                    if (lstQuestion.get(currentPos).answer != null &&
                            lstQuestion.get(currentPos).answer.size() > 0) {
                        lstMultiQuestionAnswer.setLayoutManager(new GridLayoutManager
                                (getActivity(),
                                        lstQuestion.get(currentPos).answer.size() > 2 ? 2 : 1));
                        multiChoiceViewAdapter = new MultiChoiceViewAdapter(getActivity(),
                                QuestionTwoFragment.this);
                        multiChoiceViewAdapter.addData(lstQuestion.get(currentPos).answer,
                                lstQuestion.get(currentPos).writeanswer);
                        lstMultiQuestionAnswer.setAdapter(multiChoiceViewAdapter);
                        linearEt.setVisibility(View.GONE);
                        lstMultiQuestionAnswer.setVisibility(View.VISIBLE);
                    }
                }


                totalTakenTime = System.currentTimeMillis();

                // The timer runs for the question time plus Constant.EXTRA_TIME_UP_TIME, ticking
                // every second; the added span becomes the times-up window handled in onTick.
                counterClass = new CounterClass(timeQuestion + Constant
                        .EXTRA_TIME_UP_TIME, 1000);
                counterClass.start();
                // The CounterWaterClass runs for the question time alone, without the extra
                // window.
                counterWaterClass = new Utils.CounterWaterClass(getActivity(),
                        timeQuestion, 2, false, -5);
                counterWaterClass.start();

            }
        }, Constant.queDelayTime);


        etAns.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Enter or the Done action submits what is typed; returning false leaves the
                // default IME handling in place.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    strEtAns = etAns.getText().toString();
                    submitClick();
                }
                return false;
            }
        });
        // Lets onTextChanged submit as soon as the text matches the answer.
        etAns.addTextChangedListener(this);

    }




    /**
     * Binds every view used later; a failure is printed and leaves the remaining fields null.
     */
    private void initialization() {
        try {
            llTimerView = (RelativeLayout) view.findViewById(R.id.llTimerView);
            tvQuestion = (AutofitTextView) view.findViewById(R.id.tvQuestion);
            AutofitHelper.create(tvQuestion);

            llTitle = (LinearLayout) view.findViewById(R.id.llTitle);
            linearEt = (LinearLayout) view.findViewById(R.id.linearEt);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvTimer = (TextView) view.findViewById(R.id.tvTimer);
            tvTimesUp = (TextView) view.findViewById(R.id.tvTimesUp);
            imgGameIcon = (ImageView) view.findViewById(R.id.imgGameIcon);
            lstMultiQuestionAnswer = (RecyclerView) view.findViewById(R.id.lstMultiQuestionAnswer);
            // Screen size in pixels of the default display.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            deviceWidth = displayMetrics.widthPixels;
            deviceHeight = displayMetrics.heightPixels;

            ivQuestion = (ImageView) view.findViewById(R.id.ivQuestion);
            etAns = (EditText) view.findViewById(R.id.etAns);
            lstQuestion = new ArrayList<>();
            mRelative = (LinearLayout) view.findViewById(R.id.mainLOne);
            // A tap on the root layout reaches onClick, which hides the keyboard; its id is not
            // R.id.row, so nothing else happens.
            mRelative.setOnClickListener(this);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAnimationEnd(int request_code) {
        // Code 6 is what the wrong-answer path passes; for a typed question still in time the
        // keyboard reopens for another try, and every other case moves to the next fragment.
        if (request_code == 6 && lstQuestion.get(currentPos).ans_type == 1 && !isTimesUp) {
            Utils.showKeyBoard(getActivity());
        } else {
            // A non-empty pckey selects the PC game path.
            fragmentLiveORPcGame(!(pckey == null || pckey.isEmpty()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the pending delayed display, both timers and the penalty blink so none of them
        // runs after the fragment is destroyed.
        questionDelayHandler.removeCallbacksAndMessages(null);
        if (counterClass != null) {
            counterClass.cancel();
            counterClass = null;
        }

        if (this.counterWaterClass != null) {
            this.counterWaterClass.cancel();
            this.counterWaterClass = null;
        }

        if (this.handlerPanelty != null && this.paneltyRunable != null) {
            handlerPanelty.removeCallbacks(paneltyRunable);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.d("text", s.toString());
        // Submits on an exact match ignoring case, so for "Paris" typing "paris" submits on the
        // last letter; a null writeanswer never matches.
        if (s.toString().equalsIgnoreCase(lstQuestion.get(currentPos).writeanswer)) {
            strEtAns = etAns.getText().toString();
            submitClick();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Called when the timer finishes or the penalty countdown ends; resets the times-up state and
     * the activity's shared views before moving on.
     */
    public void sentNextFragment() {

        tvTimer.setVisibility(View.INVISIBLE);
        isTimesUp = false;
        if (FbGameActivity.llQuestionBg != null) {
            FbGameActivity.llQuestionBg.setAlpha((float) 0.0);
        }
        FbGameActivity.imgPanelty.setVisibility(View.GONE);

        // Uses the same null-or-empty pckey rule as onAnimationEnd to pick the game type.
        if (pckey == null || pckey.equalsIgnoreCase("")) {
            try {
                fragmentLiveORPcGame(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                fragmentLiveORPcGame(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only an empty answer is rejected, with the error shown on the text field even for a
     * multiple-choice question.
     */
    private boolean Validation() {

        if (strEtAns.equals("")) {
            etAns.setError(getResources().getString(R.string.add_answer));
            return false;
        }

        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Fills the activity's static context only when it is still unset.
        if (getActivity() != null && FbGameActivity.context == null) {
            FbGameActivity.context = getActivity();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Each attach overwrites the static context, which submitClick and fragmentLiveORPcGame
        // use.
        FbGameActivity.context = activity;
        super.onAttach(activity);
    }

    private void submitClick() {
        // The keyboard is hidden first, even when the answer is then ignored because time is up.
        Utils.hideKeyBoard(FbGameActivity.context, etAns);

        if (isTimesUp) {
            return;
        }

        // Without a network the answer is not judged and only a toast is shown.
        if (Utils.isNetworkAvailable(FbGameActivity.context)) {

            // A correct answer raises the streak and the shared points once, then fades out with
            // this fragment as listener.
            if (Validation() && strEtAns.equalsIgnoreCase(lstQuestion.get(currentPos).
                    writeanswer)) {
                if (isClick)
                    return;
                isClick = true;
                ((FbGameActivity) getActivity()).changeStreakValue(true, true);
                FbGameActivity.points++;
                Utils.fadeOutAndHideImage(getActivity(), QuestionTwoFragment.this);
            } else {
                // A wrong but non-empty answer lowers the streak and shows the wrong-answer image
                // with code 6; an empty one only shows the field error.
                if (Validation()) {
                    ((FbGameActivity) getActivity()).changeStreakValue(false, true);
                    Utils.fadeOutAndHideImage(getActivity(), QuestionTwoFragment.this, R
                            .drawable.wrong_answer, 6);
                }
            }
        } else {
            Toast.makeText(FbGameActivity.context, getResources().getString(R.string
                            .checkInternet),
                    Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Stops both timers and the penalty blink on every call, before the guard, so repeated calls
     * still cancel them; only the first call builds the next fragment.
     */
    public void fragmentLiveORPcGame(boolean isPCGame) {
        Utils.hideKeyBoard(FbGameActivity.context, getView());
        Utils.dismissWongAnswerDailog();
        if (counterClass != null) {
            counterClass.cancel();
        }
        if (this.counterWaterClass != null) {
            this.counterWaterClass.cancel();
        }
        if (this.handlerPanelty != null && this.paneltyRunable != null) {
            handlerPanelty.removeCallbacks(paneltyRunable);
        }
        if (isSendNextFragment)
            return;
        FbGameActivity.imgPanelty.setVisibility(View.GONE);
        isSendNextFragment = true;
        BoxFragmentFb boxFragment = new BoxFragmentFb();
        Bundle args = new Bundle();
        // At position 4 the current points are stored in shared preferences under the key "0".
        if (currentPos == 4) {
            String p = "" + FbGameActivity.points;
            Utils.setSharedPreString(getActivity(), "0", p);
        }
        if (isPCGame) {
            // A PC game passes pckey increased by 11, so "3" becomes "14", together with the next
            // position.
            args.putString("pckey", String.valueOf(Integer.parseInt(pckey) + 11));
            args.putString("key", String.valueOf(currentPos + 1));
        } else {
            args.putString("key", String.valueOf(currentPos + 1));
        }
        boxFragment.setArguments(args);


        try {
            FragmentTransaction transaction = FbGameActivity.context.getFragmentManager()
                    .beginTransaction();
            transaction.replace(R.id.fragment, boxFragment);
            // Allows the commit after state is saved, since this can run from a timer or animation
            // callback.
            transaction.commitAllowingStateLoss();
        } catch (NullPointerException e) {
            // Clears the guard so a later call can try the transition again.
            isSendNextFragment = false;
            e.printStackTrace();
        }
        // Tells the activity which position is next.
        if (FbGameActivity.context != null) {
            ((FbGameActivity) FbGameActivity.context).animate(currentPos + 1);
        }
    }

    @Override
    public void onClick(View view) {


        Utils.hideKeyBoard(getActivity(), getView());

        // Choice rows carry their index as the view tag.
        if (view.getId() == R.id.row) {
            if (isTimesUp)
                return;

            // A running or finished penalty, time up, or an already correct pick blocks new picks.
            if (paneltyTime > 0)
                return;

            if (isWrite)
                return;

            multiChoiceViewAdapter.setSelectedPosition(Integer.parseInt(view.getTag().toString
                    ()));
            strEtAns = multiChoiceViewAdapter.list.get(Integer.parseInt(view.getTag().toString()));
            if (!isTimesUp && !strEtAns.equalsIgnoreCase(lstQuestion.get(currentPos)
                    .writeanswer)) {
                // wrong choice: add the remaining time to the stored penalty and block further picks
                ((FbGameActivity) getActivity()).changeStreakValue(false, true);
                multiChoiceViewAdapter.setIsWrongAnswer(true);
                // The remaining seconds are added, in milliseconds, to the stored penalty total:
                // 12 s left with 3000 stored gives 15000.
                Utils.setSharedPreLong(getActivity(), "PENALTY_TIME", (Integer.
                        parseInt(timeCountDown.isEmpty() ? "0" : timeCountDown)
                        * 1000) + Utils.getSharedPreLong(getActivity(), "PENALTY_TIME"));
                // The blink countdown is the remaining seconds capped at 7, so 12 s gives 7 and 4
                // s gives 4; before the first tick it is 0 and no blink starts.
                panaltyCountDown = (Integer.parseInt(timeCountDown.isEmpty() ? "0" :
                        timeCountDown) <= 7 ? Integer.parseInt(timeCountDown.isEmpty() ?
                        "0" : timeCountDown) : 7);
                paneltyTime = panaltyCountDown;

                FbGameActivity.imgPanelty.setVisibility(View.VISIBLE);
                FbGameActivity.imgPanelty.setText(panaltyCountDown + "");
                // isPanaltyStart is never cleared, so at most one blink loop runs per fragment.
                if (paneltyTime > 0 && !isPanaltyStart) {
                    showPenaltyTime();
                }
            } else {
                // A correct pick marks the row, hides the penalty badge and goes through the
                // normal submit path.
                multiChoiceViewAdapter.setIsWrongAnswer(false);
                isWrite = true;
                FbGameActivity.imgPanelty.setVisibility(View.GONE);
                submitClick();
            }
        }
    }


    /**
     * Starts a 500 ms loop that blinks the penalty badge until panaltyCountDown reaches zero.
     */
    public void showPenaltyTime() {

        isPanaltyStart = true;
        handlerPanelty = new Handler();
        paneltyRunable = new Runnable() {
            @Override
            public void run() {
                // The count is lowered by onTick once a second while this loop toggles every 500
                // ms, so a count of 7 ends after about seven seconds with a move to the next
                // fragment.
                if (panaltyCountDown <= 0) {
                    FbGameActivity.imgPanelty.setVisibility(View.GONE);
                    sentNextFragment();
                } else {
                    // Once time is up the loop stops without reposting and the timer's onFinish
                    // moves on instead.
                    if (!isTimesUp) {
                        if (FbGameActivity.imgPanelty.getVisibility() == View.VISIBLE)
                            FbGameActivity.imgPanelty.setVisibility(View.GONE);
                        else {
                            FbGameActivity.imgPanelty.setText(panaltyCountDown + "");
                            FbGameActivity.imgPanelty.setVisibility(View.VISIBLE);
                        }
                        handlerPanelty.postDelayed(paneltyRunable, 500);
                    } else {
                        FbGameActivity.imgPanelty.setVisibility(View.GONE);
                    }
                }
            }
        };
        handlerPanelty.postDelayed(paneltyRunable, 500);
    }


    /**
     * Saves nothing and skips the superclass call, so no question state is kept across recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Countdown for one question; its constructor starts a zoom animation on the timer text that
     * restarts itself at each end until time is up.
     */
    public class CounterClass extends CountDownTimer {

        public CounterClass(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

            final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim
                    .zoom_in_out);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!isTimesUp) {
                        animation.setAnimationListener(this);
                        tvTimer.startAnimation(animation);
                    } else {
                        FbGameActivity.imgPanelty.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            tvTimer.startAnimation(animation);
        }

        @Override
        public void onFinish() {
            // Runs when the extra window has also elapsed; the guard in fragmentLiveORPcGame
            // ignores it if the game already moved on.
            sentNextFragment();
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Inside the closing window the question is hidden, the times-up label shown and the
            // streak lowered on every tick, while the analytics event is sent only once.
            if ((millisUntilFinished / 1000) <= Constant.EXTRA_TIME_UP_TIME_SECONDE) {
                isTimesUp = true;
                llTitle.setVisibility(View.GONE);
                tvTimer.setVisibility(View.GONE);
                FbGameActivity.imgPanelty.setVisibility(View.GONE);
                tvTimesUp.setVisibility(View.VISIBLE);
                llTimerView.setVisibility(View.VISIBLE);

                FbGameActivity.llQuestionBg.setAlpha((float) 0.0);
                if (isoneTime) {
                    isoneTime = false;
                    MyApp.trackFireBaseAnalyticsEvent(QuestionTwoFragment.this.getActivity(),
                            "calbenia_event", "NOT-Answered-IN-Time",
                            "moveToNextQue", "User was unable to answer Question: " + lstQuestion.get
                                    (currentPos).id + " on time.");
                }
                ((FbGameActivity) getActivity()).changeStreakValue(false, true);

            } else {

                isTimesUp = false;
                // Removes the extra window to get the real remaining time, which the penalty code
                // reads through timeCountDown.
                millisUntilFinished -= Constant.EXTRA_TIME_UP_TIME;
                panaltyCountDown--;
                timeCountDown = String.valueOf((millisUntilFinished) / 1000);
                // The number is shown only in the last five seconds; with 20 s it shows 5, 4, 3,
                // 2, 1, 0.
                if ((millisUntilFinished / 1000) <= 5) {
                    llTitle.setVisibility(View.GONE);
                    tvTimer.setVisibility(View.VISIBLE);
                    llTimerView.setVisibility(View.VISIBLE);
                    tvTimer.setText("" + timeCountDown);
                }
            }
        }
    }
}
