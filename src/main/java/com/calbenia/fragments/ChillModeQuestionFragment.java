/*
 * Shows one quiz question from the QuestionsItem passed under DATA, as HTML text or an image, and
 * takes the answer either from a text field or from a grid of choices. Drawing is delayed by
 * Constant.queDelayTime after the view is built, and the answer timer starts once the question
 * appears. Answers are compared with getWriteanswer ignoring case. A correct answer reports id,
 * accuracy and result through submitAndSaveQueData on the host ChillModeQuestionActivity, then
 * asks it for the next fragment one second later. The fragment casts getActivity() to that
 * activity, so it only works inside it.
 */
package com.calbenia.fragments;

import android.animation.Animator;
import android.app.Fragment;
import android.os.Bundle;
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

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.calbenia.R;
import com.calbenia.activities.ChillModeQuestionActivity;
import com.calbenia.adapter.MultiChoiceChillModeAdapter;
import com.calbenia.data.AnimationEndListener;
import com.calbenia.data.Constant;
import com.calbenia.data.Utils;
import com.calbenia.model.PracticeQuestionInfoResponse;
import com.calbenia.model.QuestionsItem;

import me.grantland.widget.AutofitHelper;
import me.grantland.widget.AutofitTextView;

public class ChillModeQuestionFragment extends Fragment implements View.OnClickListener, TextWatcher, AnimationEndListener {

    public static final String DATA = "DATA";
    View view;
    PracticeQuestionInfoResponse practiceQuestionInfoResponse = null;
    /**
     * Null until an attempt is judged. Any wrong attempt sets 0, and a later correct answer keeps
     * that 0, so only a first-try correct answer reports 1.
     */
    private Integer accuracy;
    /**
     * Null before any attempt; true after a correct answer, false after a wrong one.
     */
    private Boolean result;
    private QuestionsItem currentQuestionItem;
    RecyclerView lstMultiQuestionAnswer;
    MultiChoiceChillModeAdapter multiChoiceViewAdapter = null;
    private AutofitTextView tvTitleQuestion;
    ImageView ivImageQuestion;
    String questionTitleString = "";
    int deviceHeight = 0, deviceWidth = 0;
    private EditText etTextAnswer = null;
    private String strEtAns = "";
    private TextView tvBannerTitle;
    private LinearLayout llBannerTitle;
    private LinearLayout llQueContainer;
    private LinearLayout linearEt;
    /**
     * Wall-clock milliseconds at the moment the delayed runnable finishes showing the question.
     */
    private long totalTakenTime;


    /**
     * Passed to Utils.fadeOutAndHideImage with the wrong-answer image and matched again in
     * onAnimationEnd, so only that animation reopens the keyboard.
     */
    private static final int WRONG_ANSWER_TAG = 101;
    private LottieAnimationView ivWrongAns;

    public static ChillModeQuestionFragment getInstance(Bundle arguments) {
        ChillModeQuestionFragment fragment = new ChillModeQuestionFragment();
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view must be inflated before initialization(), because every lookup there goes
        // through the view field.
        view = inflater.inflate(R.layout.fragment_chillmode_question, container, false);
        initialization();
        Utils.applyFontFace(getActivity(), view);

        // DATA holds the QuestionsItem to show.
        if (getArguments().getSerializable(DATA) != null) {
            currentQuestionItem = (QuestionsItem) getArguments().getSerializable(DATA);
        }

        // Clearing after the read means a later read of these arguments cannot find DATA again.
        getArguments().clear();
        // A copy that the system restores after recreating the activity has no DATA, so it shows
        // nothing; the activity loads a new batch and replaces it.
        if (currentQuestionItem == null)
            return view;

        // The banner slides in at once, while the question body waits for the delayed runnable
        // below.
        llBannerTitle.setVisibility(View.VISIBLE);
        Animation slideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.left_to_right);
        llBannerTitle.startAnimation(slideUp);
        tvBannerTitle.setText(currentQuestionItem.getBannerTitle());

        questionTitleString = currentQuestionItem.getTitle();

        // Drops a trailing CRLF, for example "2+2=?\r\n" becomes "2+2=?".
        if (questionTitleString.endsWith("\r\n")) {
            questionTitleString = questionTitleString.substring(0, questionTitleString.length() - 2);  // last 2 char
        }

        // The h2 tags are removed so Html.fromHtml gets the title as ordinary body text instead of
        // a heading.
        questionTitleString = questionTitleString.replaceAll("</h2>", "").replaceAll("<h2>", "");
        questionTitleString = "<html><body>" + questionTitleString + "</body></html>";

        // The isAdded check guards against the fragment having been removed before the delay ran
        // out, since getActivity() would then be null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                // Type 1 shows text only; any other type hides the text view and shows the image
                // view.
                tvTitleQuestion.setVisibility(currentQuestionItem.getType() == 1 ? View.VISIBLE : View.GONE);
                ivImageQuestion.setVisibility(currentQuestionItem.getType() == 1 ? View.GONE : View.VISIBLE);
                if (currentQuestionItem.getType() == 1) {
                    tvTitleQuestion.setText(Html.fromHtml(questionTitleString));
                } else if (currentQuestionItem.getType() == 2) {
                    RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) ivImageQuestion.getLayoutParams());

                    // The image height is the smaller of the screen height and three quarters of
                    // the width, using the activity's measurements. For example, 1080 by 1920
                    // gives min(1920, 1080 - 270) = 810.
                    params.height = Math.min(((ChillModeQuestionActivity) getActivity()).deviceheight, ((ChillModeQuestionActivity) getActivity()).devicewidth - ((ChillModeQuestionActivity) getActivity()).devicewidth / 4);
                    params.width = ((ChillModeQuestionActivity) getActivity()).devicewidth;
                    ivImageQuestion.setLayoutParams(params);
                    tvTitleQuestion.setText(Html.fromHtml(questionTitleString));
                    // A bitmap already stored on the item is used first. Otherwise a non-empty
                    // image URL is loaded with Glide at the computed size with 15-pixel rounded
                    // corners.
                    if (currentQuestionItem.imageBitmap != null)
                        ivImageQuestion.setImageBitmap(currentQuestionItem.imageBitmap.bitmap);
                    else if (currentQuestionItem.getImage() != null && !currentQuestionItem.getImage().isEmpty()) {
                        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(15));
                        Glide.with(getActivity()).load(currentQuestionItem.getImage())
                                .override(params.width, params.height)
                                .apply(requestOptions)
                                .into(ivImageQuestion);
                    }
                }

                // Answer type 1 is typed input. A non-zero keyboard value limits keys to digits,
                // dot, plus and minus. In the else branch the keyboard value is 0, so the ternary
                // always picks TYPE_CLASS_TEXT.
                if (currentQuestionItem.getAnsType() == 1) {
                    etTextAnswer.requestFocus();
                    if(currentQuestionItem.getKeyboard()!=0) {
                        etTextAnswer.setInputType(8194);
                        etTextAnswer.setKeyListener(DigitsKeyListener.getInstance("0123456789.+-"));
                    }
                    else
                        etTextAnswer.setInputType(currentQuestionItem.getKeyboard()!=0 ? InputType.TYPE_CLASS_PHONE: InputType.TYPE_CLASS_TEXT);

                    linearEt.setVisibility(View.VISIBLE);
                    Utils.showKeyBoard(getActivity());
                } else if (currentQuestionItem.getAnsType() == 2 && currentQuestionItem.getAnswer() != null && currentQuestionItem.getAnswer().size() > 0) {
                    // Up to two choices give one column and more give two. For example, four
                    // choices form a 2x2 grid.
                    lstMultiQuestionAnswer.setLayoutManager(new GridLayoutManager(getActivity(), currentQuestionItem.getAnswer().size() <= 2 ? 1 : 2));
                    // The adapter gets this fragment as its listener, so row taps arrive in
                    // onClick with the row position in the view tag.
                    multiChoiceViewAdapter = new MultiChoiceChillModeAdapter(getActivity(), ChillModeQuestionFragment.this);
                    multiChoiceViewAdapter.addData(currentQuestionItem.getAnswer(), currentQuestionItem.getWriteanswer());
                    lstMultiQuestionAnswer.setAdapter(multiChoiceViewAdapter);
                    linearEt.setVisibility(View.GONE);
                    lstMultiQuestionAnswer.setVisibility(View.VISIBLE);
                }
                totalTakenTime = System.currentTimeMillis();
            }
        }, Constant.queDelayTime);


        // Enter or Done submits the field's current text. Returning false lets the default editor
        // handling run as well.
        etTextAnswer.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    strEtAns = etTextAnswer.getText().toString();
                    submitClick();
                    return false;
                }
                return false;
            }
        });
        // Makes onTextChanged run on every edit, which can submit without pressing Done.
        etTextAnswer.addTextChangedListener(this);

        return view;
    }

    /**
     * Looks up views and reads the screen size. Any exception is printed and swallowed, so a
     * failed lookup leaves the remaining fields null.
     */
    private void initialization() {
        try {

            ivWrongAns = view.findViewById(R.id.ivWrongAnswer);
            tvBannerTitle = view.findViewById(R.id.tvBannerTitle);
            llBannerTitle = view.findViewById(R.id.llBannerTitle);
            linearEt = view.findViewById(R.id.linearEt);
            lstMultiQuestionAnswer = view.findViewById(R.id.lstMultiQuestionAnswer);


            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            deviceWidth = displayMetrics.widthPixels;
            deviceHeight = displayMetrics.heightPixels;

            etTextAnswer = view.findViewById(R.id.etTextAnswer);

            tvTitleQuestion = view.findViewById(R.id.tvTitleQuestion);
            AutofitHelper.create(tvTitleQuestion);
            ivImageQuestion = view.findViewById(R.id.ivImageQuestion);
            llQueContainer = view.findViewById(R.id.mainLOne);

            // Tapping the container goes to onClick, which hides the keyboard; because its id is
            // not R.id.row, nothing else happens.
            llQueContainer.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fails only while the fragment is attached and the answer is empty, and then shows an error
     * on the field. When detached it returns true.
     */
    private boolean validation() {
        if (isAdded() && strEtAns.equals("")) {
            etTextAnswer.setError(getResources().getString(R.string.add_answer));
            return false;
        }
        return true;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.d("text", s.toString());
        // Auto-submits as soon as the typed text matches the answer ignoring case. For example,
        // with answer "Paris", typing "paris" submits on the final letter.
        if (s.toString().equalsIgnoreCase(currentQuestionItem.getWriteanswer())) {
            strEtAns = etTextAnswer.getText().toString();
            submitClick();
        }
    }

    /**
     * With no network, only a toast is shown and nothing is judged. A wrong, non-empty answer sets
     * accuracy 0 and result false and plays the wrong-answer image under WRONG_ANSWER_TAG, so the
     * user can try again.
     */
    public void submitClick() {
        Utils.hideKeyBoard(ChillModeQuestionActivity.context, etTextAnswer);
        if (Utils.isNetworkAvailable(ChillModeQuestionActivity.context)) {
            if (validation() && strEtAns.equalsIgnoreCase(currentQuestionItem.getWriteanswer())) {
                // A correct answer is reported once; Enter or Done after the auto-submit is ignored.
                if (Boolean.TRUE.equals(result))
                    return;
                if (accuracy == null)
                    accuracy = 1;
                result = true;
                Utils.fadeOutAndHideImage(getActivity(), this);
                ((ChillModeQuestionActivity) getActivity()).submitAndSaveQueData(currentQuestionItem.getId(), accuracy, result);
                showNextQuestion();
            } else {
                if (validation()) {
                    accuracy = 0;
                    result = false;
                    Utils.fadeOutAndHideImage(getActivity(), this, R.drawable.wrong_answer, WRONG_ANSWER_TAG);
                }
            }
        } else
            Toast.makeText(ChillModeQuestionActivity.context, getResources().getString(R.string.checkInternet), Toast.LENGTH_LONG).show();
    }

    /**
     * Hides the keyboard, closes any wrong-answer dialog, then asks the activity for the next
     * question after 1000 ms. The null check covers the fragment being detached during that wait.
     */
    public void showNextQuestion() {
        Utils.hideKeyBoard(ChillModeQuestionActivity.context, getView());
        Utils.dismissWongAnswerDailog();
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (((ChillModeQuestionActivity) getActivity()) != null)
                        ((ChillModeQuestionActivity) getActivity()).setNextQuestionFragment();
                }
            }, 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        Utils.hideKeyBoard(getActivity(), getView());
        // The row tag holds the choice's adapter position as a string; it selects that row and
        // reads the choice's text.
        if (v.getId() == R.id.row) {
            multiChoiceViewAdapter.setSelectedPosition(Integer.parseInt(v.getTag().toString()));
            strEtAns = multiChoiceViewAdapter.list.get(Integer.parseInt(v.getTag().toString()));

            // A wrong choice marks the adapter as wrong, records accuracy 0, and plays the Lottie
            // cross once. The listener then clears the selection so another choice can be picked.
            if (!strEtAns.equalsIgnoreCase(currentQuestionItem.getWriteanswer())) {
                multiChoiceViewAdapter.setIsWrongAnswer(true);
                accuracy = 0;
                result = false;

                ivWrongAns.setVisibility(View.VISIBLE);
                ivWrongAns.loop(false);
                ivWrongAns.playAnimation();
                setAnimationForWrongQuestion();
            } else {
                // Same scoring as a typed answer: a previous wrong pick keeps accuracy at 0.
                if (accuracy == null)
                    accuracy = 1;
                result = true;
                Utils.fadeOutAndHideImage(getActivity(), this);
                ((ChillModeQuestionActivity) getActivity()).submitAndSaveQueData(currentQuestionItem.getId(), accuracy, result);
                multiChoiceViewAdapter.setIsWrongAnswer(false);
                showNextQuestion();
            }
        }
    }

    /**
     * On animation end it hides the cross, sets the selection to -1 and empties strEtAns,
     * returning the grid to an unanswered state. Each call registers another listener on
     * ivWrongAns.
     */
    private void setAnimationForWrongQuestion() {

        ivWrongAns.addAnimatorListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
                Log.e("Animation:", "start");
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Log.e("Animation:", "end");
                try {
                    ivWrongAns.setVisibility(View.GONE);
                    multiChoiceViewAdapter.setSelectedPosition(-1);
                    strEtAns = "";
                } catch (Exception e) {
                    e.toString();
                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {
                Log.e("Animation:", "cancel");
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                Log.e("Animation:", "repeat");
            }
        });
    }

    /**
     * Reports whatever is recorded so far: null accuracy and result if never attempted, or 0 and
     * false after a wrong try. It then advances like a correct answer.
     */
    public void skipClick() {
        ((ChillModeQuestionActivity) getActivity()).submitAndSaveQueData(currentQuestionItem.getId(), accuracy, result);
        showNextQuestion();
    }

    /**
     * Reports id 0 with null accuracy and result, and does not advance to another question.
     */
    public void pauseClick() {
        Utils.hideKeyBoard(getActivity(), getView());
        ((ChillModeQuestionActivity) getActivity()).submitAndSaveQueData(0, null, null);
    }


    @Override
    public void onAnimationEnd(int tag) {
        if (tag == WRONG_ANSWER_TAG) {
            Utils.showKeyBoard(getActivity());
        }
    }

    /**
     * Writes nothing into outState and does not call super.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }
}
