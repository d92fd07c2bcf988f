/*
 * Runs one timed mini-task inside PlayGameActivity and picks the game from the task's name:
 * scratching away an image, matching shapes by drag and drop, arranging a sequence by drag and
 * drop, assembling a puzzle, or, for any other name, tapping boxes that bounce around the screen.
 * onCreateView reads the task for the position given by the "Key" argument from the activity's
 * practice data and binds the views. performTask then starts a CountDownTimer for the whole task
 * and, one second later, the chosen game. Every game moves the shared progressCount forward, and
 * setNext reads it: 5 means done, and for the box game enough white boxes also counts. When the
 * task is done, setNext opens EarnedBeltActivity for key "5" or swaps in
 * QuestionPlayMoreGameFragment with the same key. isNextTask stops a second move-on and ends the
 * box animation chains, and onDestroy cancels the timers, handler callbacks, audio focus and the
 * media player.
 */
package com.calbenia.activities;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.calbenia.R;
import com.calbenia.data.Constant;
import com.calbenia.data.Utils;
import com.calbenia.model.LiveGameTaskResult;
import com.calbenia.model.PracticeQuestionInfoResponse;
import com.calbenia.scratchView.ScratchImageView;
import com.rp.puzzle.view.PuzzleView;

import java.util.ArrayList;
import java.util.Random;

public class PlayGameBoxFragment extends Fragment implements View.OnTouchListener {
    View view;
    /**
     * The "Key" argument: the 1-based task position as a string. "5" makes setNext end the run
     * with the belt screen instead of the next question.
     */
    String key;
    /**
     * Boxes created for the box-tapping game, white and red together; stays null for the other
     * games.
     */
    ArrayList<TextView> allBreakBoxView = null;
    /**
     * How many white boxes must be broken; red boxes are added on top of this count.
     */
    int randomNumberOfBox = 0;
    /**
     * Whole-task time budget in milliseconds, handed to CounterTotalTaskTimeClass at the end of
     * performTask.
     */
    long taskTime = 15000;
    /**
     * Becomes true the first time a laid-out box has its size subtracted from the shared bounds.
     * Before that, each bounds check subtracts the box size itself, so both ways keep a whole box
     * inside the area.
     */
    boolean isDynamicHeightGet = false;
    /**
     * Step size factor: a box's stored direction is ±2 and each step moves speedValue times it, so
     * a box moves 4 px per axis per step.
     */
    int speedValue = 2;
    int speedValueminus = -2;
    /**
     * Delay in ms between animation steps of a box; 0 posts each step to run as soon as the main
     * looper reaches it.
     */
    int boxSpeed = 0;
    /**
     * Side of each box in px: the measured width of defaultBreakBox, capped at 130.
     */
    int boxSquareValue;
    /**
     * Set once the task moves on or the fragment is destroyed. It blocks a second setNext and ends
     * every setAnimOfBreakBoX1 chain.
     */
    boolean isNextTask = false;
    /**
     * Code of the sequence piece being dragged, set in onTouch before the drag starts: 1–8 for
     * text buttons, 11–88 for image pieces. dragDropSequence matches it against the drop slot.
     */
    int count_sequence = 0;
    /**
     * Code of the small shape being dragged (1 rounded square, 2 round, 3 square, 4 triangle, as
     * set in onTouch); used only in the "Match by shape" mode.
     */
    int count = 0;

    /**
     * Progress shared by every game. The value 5 is the "done" mark that setNext checks; the box
     * game instead compares it with randomNumberOfBox.
     */
    int progressCount = 0;

    ScratchImageView scratch_image;
    RelativeLayout mainLayout;
    LinearLayout toplinear;
    LinearLayout bottomlinear;
    FragmentManager fm;
    Button button11;
    Button button22;
    Button button33;
    Button button44;
    Button button55;
    Button button66;
    Button button77;
    Button button88;
    ImageView imgButton1;
    ImageView imgButton2;
    ImageView imgButton3;
    ImageView imgButton4;
    ImageView imgButton5;
    ImageView imgButton6;
    ImageView imgButton7;
    ImageView imgButton8;
    LinearLayout imgSquareBig;
    ImageView img11;
    ImageView img22;
    ImageView img33;
    ImageView img44;
    ImageView img55;
    ImageView img66;
    ImageView img77;
    ImageView img88;
    LinearLayout imgTriangleBig;
    Button button1;
    Button button2;
    Button button3;
    Button button4;
    Button button5;
    Button button6;
    Button button7;
    Button button8;
    int deviceHeight = 0;
    int deviceWidth = 0;
    ImageView icGameIcon;
    FrameLayout rlScratch;
    /**
     * Bitmap used by the scratch view or cut into puzzle pieces; either preloaded with the task or
     * fetched by Glide.
     */
    private Bitmap ScrateBitmap = null;
    LinearLayout linearMain;
    LinearLayout llTitle;
    LinearLayout llImgButton1;
    LinearLayout llImgButton2;
    LinearLayout llImgButton3;
    LinearLayout llImgButton4;
    LinearLayout llImgButton5;
    LinearLayout llImgButton6;
    LinearLayout llImgButton7;
    LinearLayout llImgButton8;
    LinearLayout imgSquareRadiusBig;
    LinearLayout llButton1;
    LinearLayout llButton2;
    LinearLayout llButton3;
    LinearLayout llButton4;
    LinearLayout llButton5;
    LinearLayout llButton6;
    LinearLayout llButton7;
    LinearLayout llButton8;
    ImageView imgSquareSmall;
    ImageView imgRoundSmall;
    ImageView imgTriangleSmall;
    ImageView imgSquareRadiusSmall;
    /**
     * Width bound for box positions, measured in performTask and reduced once by a box's width in
     * setAnimOfBreakBoX1.
     */
    int viewofBoxLayoutWidth;
    /**
     * Height bound for box positions, handled the same way as the width bound.
     */
    int viewofBoxLayoutHeight;
    float y = 0;
    RelativeLayout llTitleTop;
    Button defaultBreakBox;
    RelativeLayout rlColorMatch;
    LinearLayout linearSequence;
    /**
     * Rotating colour index 0–3 into the Constant shape lists, used while setShapeGameUI assigns
     * backgrounds and tags.
     */
    int randomIndex = 0;
    /**
     * True during the 3-second penalty after an early red box; setBrakBox ignores taps while it
     * holds.
     */
    boolean isFreezApp = false;
    /**
     * Whether the current drag ended on an accepted target. Reset on ACTION_DRAG_STARTED and read
     * on ACTION_DRAG_ENDED to decide whether to show the dragged view again.
     */
    boolean isDropped = false;

    FragmentTransaction ft;
    boolean isFirstTimeResume;
    int currentTaskPos;
    /**
     * Tap sound for breaking a box, created in onCreateView and released in onDestroy.
     */
    MediaPlayer mp;
    Vibrator vibrator;
    TextView mTextView;

    LiveGameTaskResult liveGameTaskResult = null;

    /**
     * Whole-task timer. It is cancelled and set to null by setNext or onDestroy so its onFinish
     * cannot call setNext again.
     */
    CounterTotalTaskTimeClass counterTotalTaskTimeClass = null;

    /**
     * 3-second penalty timer started by a red box hit.
     */
    CounterClass counterClass = null;

    /**
     * Drives the penalty badge's blink loop; CounterClass swaps in a fresh Handler each time a
     * penalty starts.
     */
    Handler handlerPanelty = new Handler();
    Runnable paneltyRunable = null;

    /**
     * While false, the penalty blink keeps rescheduling itself and the timer pulse keeps
     * restarting; true stops both.
     */
    public boolean isTimesUp = false;
    /**
     * Seconds left in the penalty as text, written by CounterClass.onTick and shown on the badge.
     */
    public String timeCountDown = "3";
    TextView tvTitle;
    private TextView tvTimer = null;
    private RelativeLayout llTimerView = null;
    private TextView tvTimesUp = null;

    /**
     * Length of the longest sequence item name. setCount_sequence computes it before setting any
     * text, and both text setters use it to pick the font size.
     */
    int maxlenght = 0;
    /**
     * Non-null only when the box game requested audio focus; setNext and onDestroy use it to give
     * the focus back.
     */
    AudioManager am = null;
    LinearLayout rlPuzzle;
    PuzzleView puzzleView;

    PracticeQuestionInfoResponse practiceQuestionInfoResponse = null;
    /**
     * Task image URL for the scratch game; spaces are encoded before loading.
     */
    String strTaskImage;

    /*Puzzel Task Animation*/
    boolean isZoomIn = true;
    /**
     * Posts the puzzle-complete animation. isZoomIn, just above, picks whether the next pass
     * shrinks or grows rlPuzzle.
     */
    Handler handlerAnimation = new Handler();
    /**
     * Runs after the puzzle is completed, in two passes. The first shrinks rlPuzzle from 1 to 0.7
     * over 950 ms, sets its background and reposts itself after 960 ms. The second grows it back
     * to 1 and, after another 1000 ms, marks progress 5 and calls setNext, so the task ends about
     * two seconds after completion.
     */
    private Runnable puzzelAnimationRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                // Clears any pending copy so a repeated completion call cannot run two animation
                // chains at once.
                handlerAnimation.removeCallbacks(puzzelAnimationRunnable);

                ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(rlPuzzle, "scaleX", isZoomIn ? 1f : 0.7f, isZoomIn ? 0.7f : 1);
                scaleDownX.setDuration(950);

                ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(rlPuzzle, "scaleY", isZoomIn ? 1f : 0.7f, isZoomIn ? 0.7f : 1);
                scaleDownY.setDuration(950);

                scaleDownX.start();
                scaleDownY.start();

                // Flip the mode. Example: starting true, the first run shrinks and sets false,
                // which takes the repost branch; the second run grows and sets true, which takes
                // the finishing branch.
                isZoomIn = !isZoomIn;

                if (!isZoomIn) {
                    rlPuzzle.setBackgroundResource(R.drawable.rl_puzzel_bg);
                    handlerAnimation.postDelayed(puzzelAnimationRunnable, 960);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressCount = 5;
                            setNext();
                        }
                    }, 1000);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Loads the task for this position, sets up shared resources, and either skips the task at
     * once or builds the views and starts it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.box_fragment, container, false);
        Utils.applyFontFace(getActivity(), view);
        isFirstTimeResume = true;

        // The screen size in px is kept for box placement and for sizing sequence slots (a quarter
        // of the width each).
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        deviceWidth = displayMetrics.widthPixels;
        deviceHeight = displayMetrics.heightPixels;

        // Hides the activity's question background while a task is shown; the total timer hides it
        // again when it finishes.
        PlayGameActivity.llQuestionBg.setAlpha(0);

        Utils.hideKeyBoard(getActivity(), getView());

        // One MediaPlayer per fragment, at lower volume, replayed on each box break and released
        // in onDestroy.
        mp = MediaPlayer.create(getActivity(), R.raw.box);
        mp.setVolume(0.35f, 0.35f);

        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        // Parsing the key gives the question index, for example "3" gives 2. A non-numeric key
        // throws NumberFormatException.
        key = getArguments().getString("Key");
        practiceQuestionInfoResponse = ((PlayGameActivity) getActivity()).practiceQuestionInfoResponse;
        currentTaskPos = Integer.parseInt(key) - 1;

        // Only the first task of the question is used; the id and a task flag are also handed to
        // the activity.
        liveGameTaskResult = practiceQuestionInfoResponse.questions.get(currentTaskPos).task.get(0);
        strTaskImage = liveGameTaskResult.image;
        ((PlayGameActivity) getActivity()).id = liveGameTaskResult.id;
        ((PlayGameActivity) getActivity()).isTask = true;


        // A task with id "6" is skipped: progress is set to 5 and setNext runs before any view is
        // bound or timer started, so the fragment moves on during creation.
        if (liveGameTaskResult.id.equalsIgnoreCase("6")) {
            progressCount = 5;
            setNext();
        } else {

            // Shortens this long title. dragDropShape compares the title with "Match by shape" to
            // choose shape matching over colour matching.
            if (liveGameTaskResult.title.equalsIgnoreCase("Move the shape (using touch) to the container of its shape")) {
                liveGameTaskResult.title = "Match by shape";
            }

            // initilization must bind the views before performTask reads tvTitle, llTitle and the
            // game containers.
            initilization();
            performTask();
        }


        return view;
    }

    /**
     * For the scratch game, routes title and top-frame touches to onTouch and fills the scratch
     * view with the preloaded task bitmap, or with one fetched by Glide. The view is shown only
     * once a bitmap has been set.
     */
    private void loadImage() {
        if (liveGameTaskResult.name.equalsIgnoreCase("remove image")) {

            // onTouch has no case for this view's id, so its touches are consumed there without
            // any action.
            rlScratch.setOnTouchListener(this);
            tvTitle.setOnTouchListener(this);

            if (PlayGameActivity.context != null) {
                ((PlayGameActivity) getActivity()).topFram.setOnTouchListener(this);
            }

            // Spaces are encoded as %20 so the URL can be requested.
            strTaskImage = strTaskImage.replaceAll(" ", "%20");
            // A bitmap downloaded ahead of time with the task is used directly, with no network
            // call.
            if (liveGameTaskResult.imgetTaskBitmap != null) {

                ScrateBitmap = liveGameTaskResult.imgetTaskBitmap.bitmap;
                scratch_image.setScratchBitmap(ScrateBitmap);
                rlScratch.setVisibility(View.VISIBLE);
                // Closes the loading dialog once the scratch image is in place.
                Utils.dismissCustomDailog();
            } else {

                if (strTaskImage != null && !strTaskImage.isEmpty()) {
                    // A hand-written Target that asks for the original size; only onResourceReady
                    // does any work, so a failed load leaves the scratch area hidden until the
                    // timer runs out.
                    Glide.with(getActivity()).asBitmap().load(strTaskImage).into(new Target<Bitmap>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onStop() {

                        }

                        @Override
                        public void onDestroy() {

                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {

                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {

                        }

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            ScrateBitmap = resource;

                            scratch_image.setScratchBitmap(ScrateBitmap);
                            rlScratch.setVisibility(View.VISIBLE);
                            Utils.dismissCustomDailog();
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }

                        @Override
                        public void getSize(SizeReadyCallback cb) {
                            // SIZE_ORIGINAL makes Glide decode the full image instead of scaling
                            // it to a view.
                            cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                        }

                        @Override
                        public void removeCallback(SizeReadyCallback cb) {

                        }

                        @Override
                        public Request getRequest() {
                            return null;
                        }

                        @Override
                        public void setRequest(Request request) {

                        }
                    });
                }
            }
        }

        // When the scratch view reports the image revealed, the task counts as done.
        scratch_image.setRevealListener(new ScratchImageView.IRevealListener() {

            @Override
            public void onRevealed(ScratchImageView tv) {
                progressCount = 5;
                setNext();
            }

            @Override
            public void onRevealPercentChangedListener(ScratchImageView siv, float percent) {

            }
        });
    }

    /**
     * Shows the title, sets the time budget and starts the chosen game after a one-second delay.
     * The total timer starts at the end of this method right away, so the delay counts against the
     * budget.
     */
    public void performTask() {

        tvTitle.setText(liveGameTaskResult.title);

        // Scratch and box tasks get 10 s and the rest 15 s; the box branch below replaces this
        // value with its own formula, and the puzzle branch with 15 or 20 s.
        if (liveGameTaskResult.name.equalsIgnoreCase("remove image") || liveGameTaskResult.name.equalsIgnoreCase("breaking box")) {
            taskTime = 10 * 1000;
        } else {
            taskTime = 15 * 1000;
        }

        Handler handler = new Handler();

        // Slides the title bar in while the game view waits its one-second delay.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.left_to_right);
        llTitle.startAnimation(animation);

        if (liveGameTaskResult.name.equalsIgnoreCase("remove image")) {

            icGameIcon.setImageResource(R.drawable.ic_erase);

            // The scratch image is loaded only after the title animation has had its second.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    loadImage();
                }
            }, 1000);


        } else if (liveGameTaskResult.name.equalsIgnoreCase("color ball")) {

            icGameIcon.setImageResource(R.drawable.ic_match_shape);

            // Builds the shape game after the delay and moves progress from 0 to 1. Each of the
            // four correct drops then adds one, so the fourth reaches 5 and ends the task.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    setShapeGameUI(view);
                    progressCount++;
                }
            }, 1000);

        } else if (liveGameTaskResult.name.equalsIgnoreCase("sequence")) {

            icGameIcon.setImageResource(R.drawable.ic_arrang_sequance);

            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Shows the sequence board; setCount_sequence sizes the slots and fills in the
                    // pieces.
                    linearSequence.setVisibility(View.VISIBLE);
                    setCount_sequence();
                }
            }, 1000);
        } else if (liveGameTaskResult.name.trim().equalsIgnoreCase("Puzzle")) {

            // Six-piece puzzles get 20 s; any other count gets 15 s.
            if (liveGameTaskResult.pices == 6) {
                taskTime = 20 * 1000;
            } else {
                taskTime = 15 * 1000;
            }

            icGameIcon.setImageResource(R.drawable.ic_puzzle);
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    rlPuzzle.setVisibility(View.VISIBLE);
                    playpuzzle();
                }
            }, 1000);
        } else {

            // Box-tapping game; any task name not matched above lands here.
            allBreakBoxView = new ArrayList<TextView>();

            // Seconds allowed per box, defaulting to 5 when the task gives none.
            if (liveGameTaskResult.box_tapping_time <= 0) {
                liveGameTaskResult.box_tapping_time = 5;
            }

            // Random count in [min_whitebox, max_whitebox]. Example: min 3, max 6 gives nextInt(4)
            // + 3, which is 3 to 6. If max is below min - 1, the bound is not positive and nextInt
            // throws IllegalArgumentException.
            randomNumberOfBox = new Random().nextInt(1 + liveGameTaskResult.max_whitebox - liveGameTaskResult.min_whitebox) + liveGameTaskResult.min_whitebox;

            // A zero count, as when both limits are 0, falls back to 2 white boxes and at least
            // one red.
            if (randomNumberOfBox <= 0) {
                randomNumberOfBox = 2;
                if (liveGameTaskResult.num_of_red_box <= 0) {
                    liveGameTaskResult.num_of_red_box = 1;
                }
            }

            // Time grows with the number of boxes. Example: 4 white + 1 red at 5 s each gives 25
            // 000 ms.
            taskTime = ((randomNumberOfBox + liveGameTaskResult.num_of_red_box) * liveGameTaskResult.box_tapping_time * 1000);

            icGameIcon.setImageResource(R.drawable.ic_brak_box);

            // Audio focus is requested only when the "SOUNDSOFF" preference reads "SOUNDS".
            // setNext, or onDestroy, releases it.
            if(Utils.getSharedPreString(getActivity(), "SOUNDSOFF").equalsIgnoreCase("SOUNDS")) {
                am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                am.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }

            // The box area is shown after the delay; the inner post waits for a layout pass so the
            // widths read next are measured.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mainLayout.setVisibility(View.VISIBLE);
                    mainLayout.post(new Runnable() {

                        @Override
                        public void run() {

                            // An area smaller than a box makes nextInt throw
                            // IllegalArgumentException, which is caught here; boxes already added
                            // stay on screen without the animation loop.
                            try {


                                // defaultBreakBox is read here only for its measured size.
                                boxSquareValue = Math.min(defaultBreakBox.getWidth(), 130);

                                isDynamicHeightGet = false;

                                // The bounds are the smaller of the box area and the fragment
                                // view, with 200 px kept off the height.
                                viewofBoxLayoutWidth = Math.min(mainLayout.getWidth(), view.getWidth());
                                viewofBoxLayoutHeight = Math.min(mainLayout.getHeight(), view.getHeight() - 200);


                                // If the views have not been measured (zero size), the bounds fall
                                // back to the screen size minus the top bar and the same 200 px.
                                if (viewofBoxLayoutHeight <= 0 || viewofBoxLayoutWidth <= 0) {

                                    viewofBoxLayoutWidth = Math.max(deviceWidth, viewofBoxLayoutWidth);
                                    viewofBoxLayoutHeight = Math.max((deviceHeight - llTitleTop.getHeight() - 200), viewofBoxLayoutHeight);
                                }

                                // The first randomNumberOfBox boxes are white (tag "1") and the
                                // rest red (tag "2"). Example: 4 white + 1 red gives white for i =
                                // 0..3 and red for i = 4.
                                for (int i = 0; i < randomNumberOfBox + liveGameTaskResult.num_of_red_box; i++) {

                                    Random random = new Random();
                                    // The random top-left corner keeps the whole box inside the
                                    // bounds, because the box size is taken off the range before
                                    // isDynamicHeightGet is set.
                                    int xInt = random.nextInt(isDynamicHeightGet ? viewofBoxLayoutWidth : viewofBoxLayoutWidth - Math.max(defaultBreakBox.getWidth(), boxSquareValue));
                                    int yInt = random.nextInt(isDynamicHeightGet ? viewofBoxLayoutHeight : viewofBoxLayoutHeight - Math.max(defaultBreakBox.getHeight(), boxSquareValue));

                                    TextView breakBoX = new TextView(getActivity());

                                    breakBoX.setHeight(boxSquareValue);
                                    breakBoX.setWidth(boxSquareValue);

                                    breakBoX.setX(xInt);
                                    breakBoX.setY(yInt);

                                    breakBoX.setTag(i < randomNumberOfBox ? "1" : "2");
                                    breakBoX.setBackgroundResource(i < randomNumberOfBox ? R.drawable.wooden_box : R.drawable.wooden_red_box);
                                    // A box breaks on ACTION_DOWN. Returning true consumes every
                                    // touch on it, and after setBrakBox disables it, the listener
                                    // is no longer called.
                                    breakBoX.setOnTouchListener(new View.OnTouchListener() {

                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                                setBrakBox((TextView) v);
                                                v.setClickable(false);
                                            }
                                            return true;
                                        }
                                    });
                                    // Direction stored under a separate tag key as "dx#####dy",
                                    // each ±2 picked at random. Example: "2#####-2" moves right
                                    // and up. The "1"/"2" type tag stays untouched.
                                    breakBoX.setTag(R.string.app_name, ((random.nextInt(2) % 2) == 0 ? speedValue : speedValueminus) + "#####" + ((random.nextInt(2) % 2) == 0 ? speedValue : speedValueminus));

                                    allBreakBoxView.add(breakBoX);

                                    mainLayout.addView(breakBoX);
                                }

                                // Five handlers start, 1 to 5 ms apart, and each one launches a
                                // chain for every box, so each box is driven by five chains
                                // sharing one direction tag.
                                for (int i = 1; i <= 5; i++) {
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            for (final TextView breakBox : allBreakBoxView) {
                                                setAnimOfBreakBoX1(breakBox);

                                            }
                                        }
                                    }, i);
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }, 1000);
        }

        // The timer starts at once for every game; its onFinish ends the task with progress forced
        // to 5.
        counterTotalTaskTimeClass = new CounterTotalTaskTimeClass(taskTime, 1000);
        counterTotalTaskTimeClass.start();
    }

    /**
     * Gets the puzzle image from the preloaded bitmap or through Glide at original size, and
     * builds the puzzle once a bitmap exists. Completion starts puzzelAnimationRunnable.
     */
    private void playpuzzle() {

        // The image URL has its spaces encoded, as in loadImage.
        String url = liveGameTaskResult.image.replaceAll(" ", "%20");
        if (liveGameTaskResult.imgetTaskBitmap != null) {
            ScrateBitmap = liveGameTaskResult.imgetTaskBitmap.bitmap;

            if (ScrateBitmap != null) {
                createPuzzle();
            }
        } else {
            if (url != null && !url.isEmpty()) {
                // Same hand-written Target as in loadImage; a failed load leaves the puzzle
                // unbuilt.
                Glide.with(getActivity()).asBitmap().load(url).into(new Target<Bitmap>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onStop() {

                    }

                    @Override
                    public void onDestroy() {

                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        ScrateBitmap = resource;

                        if (ScrateBitmap != null) {
                            createPuzzle();
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void getSize(SizeReadyCallback cb) {
                        cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    }

                    @Override
                    public void removeCallback(SizeReadyCallback cb) {

                    }

                    @Override
                    public Request getRequest() {
                        return null;
                    }

                    @Override
                    public void setRequest(Request request) {

                    }
                });
            }
        }

        puzzleView.setOnCompleteListener(new PuzzleView.OnCompleteListener() {

            @Override
            public void onComplete() {
                // A 1 ms post runs the shrink-and-grow animation on the next looper turn instead
                // of inside the puzzle view's callback.
                handlerAnimation.postDelayed(puzzelAnimationRunnable, 1);
            }
        });
    }

    /**
     * Cuts ScrateBitmap into the task's number of pieces and order. Any exception is printed and
     * its message shown as a short toast, so the task goes on until the timer ends it.
     */
    private void createPuzzle() {
        try {
            puzzleView.createPuzzle(ScrateBitmap, liveGameTaskResult.pices, liveGameTaskResult.sequence);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * One animation step, posted after boxSpeed ms, that reposts itself until isNextTask is set.
     * Each step reads the direction tag, turns the box back at an edge, stores the new direction
     * and moves the box.
     */
    private void setAnimOfBreakBoX1(final TextView breakBoX) {
        Handler handlerAnim = new Handler();
        handlerAnim.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Both directions are parsed from the "dx#####dy" tag written at creation or by
                // the previous step.
                int x_co_ord = Integer.parseInt(breakBoX.getTag(R.string.app_name).toString().split("#####")[0]);
                int y_co_ord = Integer.parseInt(breakBoX.getTag(R.string.app_name).toString().split("#####")[1]);

                float newX = breakBoX.getX();
                float newY = breakBoX.getY();

                // The first laid-out box with a nonzero size takes its size off the shared bounds
                // once, for all boxes. Example: a width of 720 with a 130 px box becomes 590, the
                // largest left edge that keeps the box on screen.
                if (!isDynamicHeightGet) {
                    if (breakBoX.getWidth() != 0 && breakBoX.getHeight() != 0) {
                        viewofBoxLayoutHeight -= breakBoX.getHeight();
                        viewofBoxLayoutWidth -= breakBoX.getWidth();
                        isDynamicHeightGet = true;
                    }
                }

                // Would the next step pass the right edge? Then head left. Example: bound 590, x =
                // 588, dx = 2 gives 592 > 590, so dx becomes -2.
                if ((speedValue * x_co_ord) + newX > (isDynamicHeightGet ? viewofBoxLayoutWidth : viewofBoxLayoutWidth - Math.max(defaultBreakBox.getWidth(), boxSquareValue))) {
                    x_co_ord = speedValueminus;
                }

                // Would the next step reach 0 or less? Then head right. Example: x = 3, dx = -2
                // gives -1, so dx becomes 2.
                if (speedValue * x_co_ord + newX <= 0) {
                    x_co_ord = speedValue;
                }

                if (speedValue * y_co_ord + newY > (isDynamicHeightGet ? viewofBoxLayoutHeight : viewofBoxLayoutHeight - Math.max(defaultBreakBox.getHeight(), boxSquareValue))) {
                    y_co_ord = speedValueminus;
                }

                if (speedValue * y_co_ord + newY <= 0) {
                    y_co_ord = speedValue;
                }

                // The new directions are written back so the next step, and the other chains on
                // this box, move the same way.
                breakBoX.setTag(R.string.app_name, x_co_ord + "#####" + y_co_ord);
                newX = speedValue * x_co_ord + newX;
                newY = speedValue * y_co_ord + newY;

                breakBoX.setX(newX);
                breakBoX.setY(newY);

                // The chain stops once setNext or onDestroy sets isNextTask.
                if (!isNextTask) {
                    setAnimOfBreakBoX1(breakBoX);
                }
            }
        }, boxSpeed);
    }

    /**
     * Binds the views of all five games and attaches the drag and touch listeners, whichever game
     * runs. An exception is printed and leaves every later field unbound.
     */
    public void initilization() {
        try {
            // Turns on the activity's full water-animation background.
            Utils.setFullBgOfWaterAnimation(getActivity(), true);

            rlPuzzle = (LinearLayout) view.findViewById(R.id.rlPuzzle);
            puzzleView = (PuzzleView) view.findViewById(R.id.puzzle_view);

            llTimerView = (RelativeLayout) view.findViewById(R.id.llTimerView);
            tvTimer = (TextView) view.findViewById(R.id.tvTimer);
            tvTimesUp = (TextView) view.findViewById(R.id.tvTimesUp);

            mainLayout = (RelativeLayout) view.findViewById(R.id.rlBox);
            llTitleTop = (RelativeLayout) view.findViewById(R.id.llTitleTop);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);

            icGameIcon = (ImageView) view.findViewById(R.id.icGameIcon);
            rlScratch = (FrameLayout) view.findViewById(R.id.rlScratch);

            /*** for Color fill**/
            rlColorMatch = (RelativeLayout) view.findViewById(R.id.rlColorMatch);
            linearSequence = (LinearLayout) view.findViewById(R.id.linearSequence);

            defaultBreakBox = (Button) view.findViewById(R.id.defaultBreakBox);

            llTitle = (LinearLayout) view.findViewById(R.id.llTitle);
            scratch_image = (ScratchImageView) view.findViewById(R.id.scratch_image);

            // The window's root view gets the drag listener too, so a drop outside any slot still
            // reaches MyDragListenerSequence, matches no target and restores the dragged piece.
            View decor = getActivity().getWindow().getDecorView().getRootView();

            decor.setOnDragListener(new MyDragListenerSequence());
            decor.setOnDragListener(new MyDragListenerSequence());

            tvTitle.setOnDragListener(new MyDragListenerSequence());
            tvTitle.setOnDragListener(new MyDragListenerSequence());

            rlColorMatch.setOnDragListener(new MyDragListenerSequence());

            linearSequence.setOnDragListener(new MyDragListenerSequence());

            toplinear = (LinearLayout) view.findViewById(R.id.toplinear);
            toplinear.setOnDragListener(new MyDragListenerSequence());

            bottomlinear = (LinearLayout) view.findViewById(R.id.bottomlinear);
            bottomlinear.setOnDragListener(new MyDragListenerSequence());

            imgButton1 = (ImageView) view.findViewById(R.id.imgButton1);

            llButton1 = (LinearLayout) view.findViewById(R.id.llButton1);

            llImgButton1 = (LinearLayout) view.findViewById(R.id.llImgButton1);
            button1 = (Button) view.findViewById(R.id.button1);

            imgButton2 = (ImageView) view.findViewById(R.id.imgButton2);
            llButton2 = (LinearLayout) view.findViewById(R.id.llButton2);

            llImgButton2 = (LinearLayout) view.findViewById(R.id.llImgButton2);

            button2 = (Button) view.findViewById(R.id.button2);
            imgButton3 = (ImageView) view.findViewById(R.id.imgButton3);
            llButton3 = (LinearLayout) view.findViewById(R.id.llButton3);

            llImgButton3 = (LinearLayout) view.findViewById(R.id.llImgButton3);
            button3 = (Button) view.findViewById(R.id.button3);
            imgButton4 = (ImageView) view.findViewById(R.id.imgButton4);
            llButton4 = (LinearLayout) view.findViewById(R.id.llButton4);
            llImgButton4 = (LinearLayout) view.findViewById(R.id.llImgButton4);
            button4 = (Button) view.findViewById(R.id.button4);
            imgButton5 = (ImageView) view.findViewById(R.id.imgButton5);
            llButton5 = (LinearLayout) view.findViewById(R.id.llButton5);
            llImgButton5 = (LinearLayout) view.findViewById(R.id.llImgButton5);
            button5 = (Button) view.findViewById(R.id.button5);
            imgButton6 = (ImageView) view.findViewById(R.id.imgButton6);
            llButton6 = (LinearLayout) view.findViewById(R.id.llButton6);
            llImgButton6 = (LinearLayout) view.findViewById(R.id.llImgButton6);
            button6 = (Button) view.findViewById(R.id.button6);
            imgButton7 = (ImageView) view.findViewById(R.id.imgButton7);
            llButton7 = (LinearLayout) view.findViewById(R.id.llButton7);
            llImgButton7 = (LinearLayout) view.findViewById(R.id.llImgButton7);
            button7 = (Button) view.findViewById(R.id.button7);
            imgButton8 = (ImageView) view.findViewById(R.id.imgButton8);
            llButton8 = (LinearLayout) view.findViewById(R.id.llButton8);
            llImgButton8 = (LinearLayout) view.findViewById(R.id.llImgButton8);
            button8 = (Button) view.findViewById(R.id.button8);

            // Sequence pieces: button11–button88 and img11–img88 start drags through onTouch;
            // button1–button8 and their llButton containers are the drop slots.
            button11 = (Button) view.findViewById(R.id.button11);
            img11 = (ImageView) view.findViewById(R.id.img11);

            button11.setOnTouchListener(this);
            img11.setOnTouchListener(this);

            // Slot 1 accepts drops; pieces also carry the listener so drops on them are handled
            // and rejected.
            button1.setOnDragListener(new MyDragListenerSequence());

            button11.setOnDragListener(new MyDragListenerSequence());
            img11.setOnDragListener(new MyDragListenerSequence());

            button22 = (Button) view.findViewById(R.id.button22);
            img22 = (ImageView) view.findViewById(R.id.img22);
            img22.setOnTouchListener(this);
            button22.setOnTouchListener(this);

            button2.setOnDragListener(new MyDragListenerSequence());
            button22.setOnDragListener(new MyDragListenerSequence());
            img22.setOnDragListener(new MyDragListenerSequence());

            button33 = (Button) view.findViewById(R.id.button33);
            button33.setOnTouchListener(this);
            img33 = (ImageView) view.findViewById(R.id.img33);
            img33.setOnTouchListener(this);

            button3.setOnDragListener(new MyDragListenerSequence());
            button33.setOnDragListener(new MyDragListenerSequence());
            img33.setOnDragListener(new MyDragListenerSequence());

            button44 = (Button) view.findViewById(R.id.button44);
            button44.setOnTouchListener(this);
            img44 = (ImageView) view.findViewById(R.id.img44);
            img44.setOnTouchListener(this);

            button4.setOnDragListener(new MyDragListenerSequence());
            button44.setOnDragListener(new MyDragListenerSequence());
            img44.setOnDragListener(new MyDragListenerSequence());

            button55 = (Button) view.findViewById(R.id.button55);
            button55.setOnTouchListener(this);
            img55 = (ImageView) view.findViewById(R.id.img55);
            img55.setOnTouchListener(this);

            button5.setOnDragListener(new MyDragListenerSequence());
            button55.setOnDragListener(new MyDragListenerSequence());
            img55.setOnDragListener(new MyDragListenerSequence());

            button66 = (Button) view.findViewById(R.id.button66);
            button66.setOnTouchListener(this);
            img66 = (ImageView) view.findViewById(R.id.img66);
            img66.setOnTouchListener(this);

            button6.setOnDragListener(new MyDragListenerSequence());
            button66.setOnDragListener(new MyDragListenerSequence());
            img66.setOnDragListener(new MyDragListenerSequence());

            button77 = (Button) view.findViewById(R.id.button77);
            button77.setOnTouchListener(this);
            img77 = (ImageView) view.findViewById(R.id.img77);
            img77.setOnTouchListener(this);

            button7.setOnDragListener(new MyDragListenerSequence());
            button77.setOnDragListener(new MyDragListenerSequence());
            img77.setOnDragListener(new MyDragListenerSequence());

            button88 = (Button) view.findViewById(R.id.button88);
            button88.setOnTouchListener(this);
            img88 = (ImageView) view.findViewById(R.id.img88);
            img88.setOnTouchListener(this);

            button8.setOnDragListener(new MyDragListenerSequence());
            button88.setOnDragListener(new MyDragListenerSequence());
            img88.setOnDragListener(new MyDragListenerSequence());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the shape game, binds four small draggable shapes and four big drop containers, and
     * gives each a colour index as its background and its tag.
     */
    private void setShapeGameUI(View view) {

        rlColorMatch.setVisibility(View.VISIBLE);
        imgRoundSmall = (ImageView) view.findViewById(R.id.imgRoundSmall);
        imgTriangleSmall = (ImageView) view.findViewById(R.id.imgTriangleSmall);
        imgSquareSmall = (ImageView) view.findViewById(R.id.imgSquareSmall);
        imgSquareRadiusSmall = (ImageView) view.findViewById(R.id.imgSquareRadiusSmall);

        imgRoundSmall.setOnTouchListener(this);
        imgTriangleSmall.setOnTouchListener(this);
        imgSquareSmall.setOnTouchListener(this);
        imgSquareRadiusSmall.setOnTouchListener(this);

        // The small shapes also listen for drags, so a drop on one is handled and rejected like
        // any other wrong target.
        imgRoundSmall.setOnDragListener(new MyDragListenerSequence());
        imgTriangleSmall.setOnDragListener(new MyDragListenerSequence());
        imgSquareSmall.setOnDragListener(new MyDragListenerSequence());
        imgSquareRadiusSmall.setOnDragListener(new MyDragListenerSequence());

        imgSquareBig = (LinearLayout) view.findViewById(R.id.imgSquareBig);
        imgTriangleBig = (LinearLayout) view.findViewById(R.id.imgTriangleBig);
        imgRoundBig = (LinearLayout) view.findViewById(R.id.imgRoundBig);
        imgSquareRadiusBig = (LinearLayout) view.findViewById(R.id.imgSquareRadiusBig);

        imgSquareBig.setOnDragListener(new MyDragListenerSequence());
        imgTriangleBig.setOnDragListener(new MyDragListenerSequence());
        imgRoundBig.setOnDragListener(new MyDragListenerSequence());
        imgSquareRadiusBig.setOnDragListener(new MyDragListenerSequence());

        // Starting colour index for the big containers, taken from Utils.
        randomIndex = Utils.getRendomNumber(0, 3);

        // The big containers get consecutive colour indexes that wrap after 3. Example: start 2
        // gives round 2, square 3, rounded square 0, triangle 1, and the loop leaves randomIndex
        // at 2 again.
        for (int i = 0; i < 4; i++) {

            if (i == 0) {
                imgRoundBig.setBackgroundResource(Constant.roundShapList[randomIndex]);
                imgRoundBig.setTag(randomIndex);
            } else if (i == 1) {
                imgSquareBig.setBackgroundResource(Constant.squerShapeList[randomIndex]);
                imgSquareBig.setTag(randomIndex);
            } else if (i == 2) {
                imgSquareRadiusBig.setBackgroundResource(Constant.squerRactangleShapList[randomIndex]);
                imgSquareRadiusBig.setTag(randomIndex);
            } else if (i == 3) {
                imgTriangleBig.setBackgroundResource(Constant.triangleShapList[randomIndex]);
                imgTriangleBig.setTag(randomIndex);
            }

            // Wraps the index so it stays inside the four-entry shape lists.
            if (++randomIndex > 3) {
                randomIndex = 0;
            }
        }

        // The small shapes start one index further. Example: 2 becomes 3, giving small round 3,
        // square 0, rounded square 1, triangle 2. So in colour mode a small shape belongs to a
        // container of another shape with the same index: small round 3 goes to big square 3.
        randomIndex = randomIndex == 3 ? 0 : ++randomIndex;

        for (int i = 0; i < 4; i++) {

            if (i == 0) {
                imgRoundSmall.setImageResource(Constant.roundShapList[randomIndex]);
                imgRoundSmall.setTag(randomIndex);
            } else if (i == 1) {
                imgSquareSmall.setImageResource(Constant.squerShapeList[randomIndex]);
                imgSquareSmall.setTag(randomIndex);
            } else if (i == 2) {
                imgSquareRadiusSmall.setImageResource(Constant.squerRactangleShapList[randomIndex]);
                imgSquareRadiusSmall.setTag(randomIndex);
            } else if (i == 3) {
                imgTriangleSmall.setImageResource(Constant.triangleShapList[randomIndex]);
                imgTriangleSmall.setTag(randomIndex);
            }

            if (++randomIndex > 3) {
                randomIndex = 0;
            }
        }

    }

    /**
     * Breaks a tapped box. A white box moves progress forward; a red box hit before every white is
     * broken starts a 3-second freeze. The last white box calls setNext when its break animation
     * ends.
     */
    public void setBrakBox(TextView tv) {
        // Taps are ignored during the freeze, and a red box is ignored once progress has reached
        // the white count, so a late red hit costs nothing.
        if (!isFreezApp && !(progressCount >= randomNumberOfBox && tv.getTag().toString().equals("2"))) {
            // A disabled view no longer gets its touch listener called, so each box breaks only
            // once.
            tv.setEnabled(false);

            // Vibrates for 500 ms only when the "VIBRATIONOFF" preference reads "VIBRATION".
            if(Utils.getSharedPreString(getActivity(), "VIBRATIONOFF").equalsIgnoreCase("VIBRATION")) {
                vibrator.vibrate(500);
            }

            if(Utils.getSharedPreString(getActivity(), "SOUNDSOFF").equalsIgnoreCase("SOUNDS")) {
                mp.start();
            }

            // Only white boxes count. Example: with 3 white boxes, the third white tap brings
            // progress to 3, which equals randomNumberOfBox.
            if (tv.getTag().toString().equals("1")) {
                progressCount++;
            } else if (progressCount < randomNumberOfBox && tv.getTag().toString().equals("2")) {
                isFreezApp = true;
                isTimesUp = false;

                for (TextView breakBox : allBreakBoxView) {
                    breakBox.setEnabled(false);
                }

                timeCountDown = "3";

                counterClass = new CounterClass(3000, 1000);
                counterClass.start();
            }

            // The broken picture matches the box colour; the zoom-out animation then plays and the
            // box is hidden when it ends.
            tv.setBackgroundDrawable(getResources().getDrawable(tv.getTag().toString().equals("2") ? R.drawable.wooden_red_broken_box : R.drawable.wooden_box_broken));
            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_out);
            tv.startAnimation(hyperspaceJumpAnimation);

            hyperspaceJumpAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    tv.setVisibility(View.INVISIBLE);

                    // Only the last white box checks for completion, and only after its break
                    // animation ends, so it is seen breaking before the task closes.
                    if (tv.getTag().toString().equals("1") && progressCount >= randomNumberOfBox) {
                        setNext();
                    }
                }
            });
        }

    }

    /**
     * Moves on only when the task is done: progress 5 for any game, or, for "breaking box",
     * progress at or above the white count. It gives back audio focus, cancels the total timer,
     * then either finishes the run or shows the next question.
     */
    public void setNext() {

        if ((progressCount == 5) || (liveGameTaskResult.name.equalsIgnoreCase("breaking box") && progressCount >= randomNumberOfBox)) {
            // The last white boxes may end their break animations one after another; only the first call
            // once the task is done moves on.
            if (isNextTask) {
                return;
            }

            try {
                // Audio focus is given back only if it was taken, that is, if am was set, and the
                // sound preference still reads "SOUNDS".
                if (am != null && Utils.getSharedPreString(getActivity(), "SOUNDSOFF").equalsIgnoreCase("SOUNDS")) {
                    am.abandonAudioFocus(focusChangeListener);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // Cancelling and clearing the total timer keeps its onFinish from calling setNext a
            // second time.
            if (counterTotalTaskTimeClass != null) {
                counterTotalTaskTimeClass.cancel();
                counterTotalTaskTimeClass = null;
            }

            Utils.closeAllScreens("TutorialPage");
            Utils.setFullBgOfWaterAnimation(getActivity(), true);

            // Key "5" is the final task: the activity's timer is handled, the belt screen opens
            // and the activity closes.
            if (key.equalsIgnoreCase("5")) {

                ((PlayGameActivity) getActivity()).setTimer();

                isNextTask = true;
                startActivity(new Intent(getActivity(), EarnedBeltActivity.class));
                getActivity().finish();
            } else {

                try {
                    // isNextTask is set before the replace so callbacks that arrive later return
                    // early and the box chains stop.
                    isNextTask = true;
                    QuestionPlayMoreGameFragment QuestionPlayMoreGameFragment = new QuestionPlayMoreGameFragment();

                    Bundle bundle = new Bundle();
                    bundle.putString("Key", key);
                    QuestionPlayMoreGameFragment.setArguments(bundle);

                    fm = getActivity().getFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.fragment, QuestionPlayMoreGameFragment);
                    // commitAllowingStateLoss lets the swap go through even when it comes from a
                    // timer after the activity's state was saved; that state may then be lost.
                    ft.commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * One drag listener shared by the shape and sequence games. Drops go to the handler for the
     * current task name, and a drag that ends without an accepted drop shows the dragged view
     * again. Returning true for every event keeps each listening view getting the rest of the
     * drag, including ACTION_DROP.
     */
    public class MyDragListenerSequence implements View.OnDragListener {

        @Override
        public boolean onDrag(View v, DragEvent event) {
            switch (event.getAction()) {

                case DragEvent.ACTION_DRAG_STARTED:
                {
                    // A new drag starts as not dropped; an accepted drop sets isDropped to true.
                    isDropped = false;
                }
                break;
                case DragEvent.ACTION_DRAG_ENTERED:

                    break;

                case DragEvent.ACTION_DRAG_EXITED:
                    break;

                case DragEvent.ACTION_DROP:

                    // Other games ignore drops, so the piece is restored on ACTION_DRAG_ENDED.
                    if (liveGameTaskResult.name.equalsIgnoreCase("sequence")) {
                        dragDropSequence(v, event);
                    } else if (liveGameTaskResult.name.equalsIgnoreCase("color ball")) {
                        dragDropShape(v, event);
                    }

                    break;

                case DragEvent.ACTION_DRAG_ENDED:

                    try {
                        // ACTION_DRAG_ENDED reaches every view that took part. The first one to
                        // run with isDropped false shows the dragged view and its own view, then
                        // sets isDropped so the others skip.
                        if ((event.getLocalState() != null) && (!isDropped)) {
                            ((View) event.getLocalState()).setVisibility(View.VISIBLE);
                            v.setVisibility(View.VISIBLE);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                    isDropped = true;
                    break;

                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Accepts or rejects a shape drop. In "Match by shape" mode the last-touched shape code must
     * meet its same-shaped container; otherwise the colour tags must match. A correct drop adds
     * one to progress and checks for completion.
     */
    public void dragDropShape(View v, DragEvent event) {

        // The local state is the view passed to startDrag, that is, the small shape being dragged.
        final View view = (View) event.getLocalState();

        if (liveGameTaskResult.title.equalsIgnoreCase("Match by shape")) {
            // Code 1 (rounded square) is accepted only by the big rounded square; codes 2–4 pair
            // with round, square and triangle below.
            if (count == 1 && v == this.view.findViewById(R.id.imgSquareRadiusBig)) {
                onDropBigShap(v, event);

                progressCount++;
                setNext();
            } else if (count == 2 && v == this.view.findViewById(R.id.imgRoundBig)) {
                onDropBigShap(v, event);

                progressCount++;
                setNext();
            } else if (count == 3 && v == this.view.findViewById(R.id.imgSquareBig)) {
                onDropBigShap(v, event);

                progressCount++;
                setNext();
            } else if (count == 4 && v == this.view.findViewById(R.id.imgTriangleBig)) {
                onDropBigShap(v, event);

                progressCount++;
                setNext();
            } else {
                // A wrong target shows the dragged shape again in its old place.
                if (event.getLocalState() != null) {
                    ((View) event.getLocalState()).setVisibility(View.VISIBLE);
                }
            }
        } else {
            // The tags are boxed Integers 0–3 taken from the Integer cache, so == is true exactly
            // when the colour indexes are equal.
            if ((v.getTag() != null) && (v.getTag() == view.getTag())) {
                onDropBigShap(v, event);

                progressCount++;
                setNext();
            } else {
                if (event.getLocalState() != null) {
                    ((View) event.getLocalState()).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Moves the dragged view out of its parent into the target LinearLayout and hides the target.
     * The target's children are hidden with it, so a filled container cannot be chosen again.
     */
    public void onDropBigShap(View v, DragEvent event) {

        try {
            isDropped = true;
            final View view = (View) event.getLocalState();
            ViewGroup viewgroup = (ViewGroup) view.getParent();
            viewgroup.removeView(view);
            ((LinearLayout) v).addView(view);
            view.setVisibility(View.VISIBLE);
            v.setVisibility(View.INVISIBLE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * On ACTION_DOWN, starts a drag with the view itself as local state and hides the original, so
     * only the drag shadow is seen. On ACTION_UP, shows it again.
     */
    public void touchevent(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);

            v.startDrag(ClipData.newPlainText("", ""), shadowBuilder, v, 0);
            v.setVisibility(View.INVISIBLE);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            v.setVisibility(View.VISIBLE);
        }
    }

    LinearLayout imgRoundBig;

    /**
     * Records which piece was touched before starting its drag, so the drop handlers know what is
     * being dragged. It also forwards title and top-frame touches to the scratch view, and
     * consumes every touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {

            case R.id.imgSquareRadiusSmall:
                count = 1;
                touchevent(v, event);
                break;
            case R.id.imgRoundSmall:
                count = 2;
                touchevent(v, event);
                break;
            case R.id.imgSquareSmall:
                count = 3;
                touchevent(v, event);
                break;
            case R.id.imgTriangleSmall:
                count = 4;
                touchevent(v, event);
                break;
            case R.id.button11:
                count_sequence = 1;
                toucheventSequence(v, event);
                break;
            case R.id.button22:
                count_sequence = 2;
                toucheventSequence(v, event);
                break;
            case R.id.button33:
                count_sequence = 3;
                toucheventSequence(v, event);
                break;
            case R.id.button44:
                count_sequence = 4;
                toucheventSequence(v, event);
                break;
            case R.id.button55:
                count_sequence = 5;
                toucheventSequence(v, event);
                break;
            case R.id.button66:
                count_sequence = 6;
                toucheventSequence(v, event);
                break;
            case R.id.button77:
                count_sequence = 7;
                toucheventSequence(v, event);
                break;
            case R.id.button88:
                count_sequence = 8;
                toucheventSequence(v, event);
                break;
            case R.id.img11:
                count_sequence = 11;
                toucheventSequence(v, event);
                break;
            case R.id.img22:
                count_sequence = 22;
                toucheventSequence(v, event);
                break;
            case R.id.img33:
                count_sequence = 33;
                toucheventSequence(v, event);
                break;
            case R.id.img44:
                count_sequence = 44;
                toucheventSequence(v, event);
                break;
            case R.id.img55:
                count_sequence = 55;
                toucheventSequence(v, event);
                break;
            case R.id.img66:
                count_sequence = 66;
                toucheventSequence(v, event);
                break;
            case R.id.img77:
                count_sequence = 77;
                toucheventSequence(v, event);
                break;
            case R.id.img88:
                count_sequence = 88;
                toucheventSequence(v, event);
                break;
            // Top-frame and title touches are shifted by the scratch view's window position and
            // fed to it, only from 200 px above its top downward.
            case R.id.tvTitle:
            case R.id.topFram:

                if (liveGameTaskResult.name != null && liveGameTaskResult.name.equalsIgnoreCase("remove image")) {

                    // loc holds the scratch view's top-left corner in window coordinates.
                    int[] loc = new int[2];
                    scratch_image.getLocationInWindow(loc);

                    // Title touches are moved into window coordinates, as the top frame's already
                    // are.
                    int[] src = new int[2];
                    if (v.getId() == R.id.tvTitle) {
                        v.getLocationInWindow(src);
                    }

                    // Example: with the scratch view's top at window y 400, touches from y 200
                    // down are forwarded; y 250 becomes -150 inside the view.
                    if (event.getY() + src[1] >= loc[1] - 200) {
                        float x = event.getX() + src[0], y = event.getY() + src[1];
                        x -= loc[0];
                        y -= loc[1];
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                scratch_image.touch_start(x, y);
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // A move that starts a stroke, because its down was above the
                                // band, begins the stroke first so scratching still draws.
                                if (!scratch_image.isStartTouch) {
                                    scratch_image.touch_start(x, y);
                                }

                                scratch_image.touch_move(x, y);
                                break;
                            case MotionEvent.ACTION_UP:
                                scratch_image.touch_up();
                                break;
                        }
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Accepts a sequence drop only when the piece code matches the slot: text piece n or image
     * piece nn goes to slot n, on its container or its button. A match fills the slot and counts
     * progress; anything else shows the piece again.
     */
    public void dragDropSequence(View v, DragEvent event) {

        if (count_sequence == 1 && (v == view.findViewById(R.id.llButton1) || v == view.findViewById(R.id.button1))) {
            onDrop(button1, button11);
            setNextSequence();
        } else if (count_sequence == 2 && (v == view.findViewById(R.id.llButton2) || v == view.findViewById(R.id.button2))) {
            onDrop(button2, button22);
            setNextSequence();
        } else if (count_sequence == 3 && (v == view.findViewById(R.id.llButton3) || v == view.findViewById(R.id.button3))) {
            onDrop(button3, button33);
            setNextSequence();
        } else if (count_sequence == 4 && (v == view.findViewById(R.id.llButton4) || v == view.findViewById(R.id.button4))) {
            onDrop(button4, button44);
            setNextSequence();
        } else if (count_sequence == 5 && (v == view.findViewById(R.id.llButton5) || v == view.findViewById(R.id.button5))) {
            onDrop(button5, button55);
            setNextSequence();
        } else if (count_sequence == 6 && (v == view.findViewById(R.id.llButton6) || v == view.findViewById(R.id.button6))) {
            onDrop(button6, button66);
            setNextSequence();
        } else if (count_sequence == 7 && (v == view.findViewById(R.id.llButton7) || v == view.findViewById(R.id.button7))) {
            onDrop(button7, button77);
            setNextSequence();
        } else if (count_sequence == 8 && (v == view.findViewById(R.id.llButton8) || v == view.findViewById(R.id.button8))) {
            onDrop(button8, button88);
            setNextSequence();
        } else if (count_sequence == 11 && (v == view.findViewById(R.id.llButton1) || v == view.findViewById(R.id.button1))) {
            onDrop(button1, llButton1, img11, imgButton1, llImgButton1);
            setNextSequence();
        } else if (count_sequence == 22 && (v == view.findViewById(R.id.llButton2) || v == view.findViewById(R.id.button2))) {
            onDrop(button2, llButton2, img22, imgButton2, llImgButton2);
            setNextSequence();
        } else if (count_sequence == 33 && (v == view.findViewById(R.id.llButton3) || v == view.findViewById(R.id.button3))) {
            onDrop(button3, llButton3, img33, imgButton3, llImgButton3);
            setNextSequence();
        } else if (count_sequence == 44 && (v == view.findViewById(R.id.llButton4) || v == view.findViewById(R.id.button4))) {
            onDrop(button4, llButton4, img44, imgButton4, llImgButton4);
            setNextSequence();
        } else if (count_sequence == 55 && (v == view.findViewById(R.id.llButton5) || v == view.findViewById(R.id.button5))) {
            onDrop(button5, llButton5, img55, imgButton5, llImgButton5);
            setNextSequence();
        } else if (count_sequence == 66 && (v == view.findViewById(R.id.llButton6) || v == view.findViewById(R.id.button6))) {
            onDrop(button6, llButton6, img66, imgButton6, llImgButton6);
            setNextSequence();
        } else if (count_sequence == 77 && (v == view.findViewById(R.id.llButton7) || v == view.findViewById(R.id.button7))) {
            onDrop(button7, llButton7, img77, imgButton7, llImgButton7);
            setNextSequence();
        } else if (count_sequence == 88 && (v == view.findViewById(R.id.llButton8) || v == view.findViewById(R.id.button8))) {
            onDrop(button8, llButton8, img88, imgButton8, llImgButton8);
            setNextSequence();
        } else {
            try {
                if (event.getLocalState() != null) {
                    ((View) event.getLocalState()).setVisibility(View.VISIBLE);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies a text piece into its slot with the answer style and hides the piece. The font size
     * follows the longest item name, or, for short sets, this text's length. Example: maxlenght 5
     * and text "Four" (4 characters) give 14.
     */
    public void onDrop(Button buttomDrop, Button buttonDrag) {

        buttomDrop.setBackgroundResource(R.drawable.btn_rounded_sequence_answer_bg);

        if (maxlenght >= 7) {
            buttomDrop.setTextSize(11);
        } else if (maxlenght >= 6) {
            buttomDrop.setTextSize(12);
        } else {
            if (buttonDrag.getText().toString().length() >= 4) {
                buttomDrop.setTextSize(14);
            } else if (buttonDrag.getText().toString().length() >= 3) {
                buttomDrop.setTextSize(16);
            } else {
                buttomDrop.setTextSize(18);
            }
        }
        buttomDrop.setText(buttonDrag.getText().toString());
        buttomDrop.setAllCaps(false);
        buttomDrop.setTextColor(getResources().getColor(R.color.sequance_question_bg_COLOR));
        buttonDrag.setVisibility(View.INVISIBLE);
        isDropped = true;
    }

    /**
     * Fills an image slot: clears the slot's text, swaps its text container for the image
     * container, shows the piece's drawable there and hides the piece. The drawable must be a
     * BitmapDrawable for the cast to work.
     */
    public void onDrop(Button buttomDrop, LinearLayout linearTouch, ImageView imageTouch, ImageView dropImage, LinearLayout dropLinear) {

        isDropped = true;
        BitmapDrawable bitmapDrawable = (BitmapDrawable) imageTouch.getDrawable();
        buttomDrop.setText("");
        dropLinear.setVisibility(View.VISIBLE);
        linearTouch.setVisibility(View.GONE);
        dropImage.setVisibility(View.VISIBLE);
        dropImage.setImageDrawable(bitmapDrawable);
        imageTouch.setVisibility(View.INVISIBLE);
    }

    /**
     * Starts a drag on ACTION_DOWN and hides the piece. There is no ACTION_UP restore here; a
     * rejected drop or ACTION_DRAG_ENDED shows it again.
     */
    public void toucheventSequence(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(ClipData.newPlainText("", ""), shadowBuilder, v, 0);
            v.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each correct sequence drop adds one. When the count equals the number of items, progress
     * jumps to 5 and setNext runs. Example: 3 items end after the third correct drop.
     */
    public void setNextSequence() {
        this.progressCount++;
        if (liveGameTaskResult.items.size() == progressCount) {
            progressCount = 5;
            setNext();
        }
    }

    /**
     * Three-second penalty after an early red box. The constructor shows the countdown badge and
     * starts a 500 ms blink loop, onTick keeps the seconds current, and onFinish unfreezes the
     * board.
     */
    public class CounterClass extends CountDownTimer {

        public CounterClass(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

            PlayGameActivity.imgPanelty.setVisibility(View.VISIBLE);

            PlayGameActivity.imgPanelty.setText("" + timeCountDown);

            // A fresh handler for each penalty; the field keeps it so onFinish and onDestroy can
            // remove this loop.
            handlerPanelty = new Handler();
            paneltyRunable = new Runnable() {

                @Override
                public void run() {
                    if (!isTimesUp) {
                        if (PlayGameActivity.imgPanelty.getVisibility() == View.VISIBLE) {
                            PlayGameActivity.imgPanelty.setVisibility(View.GONE);
                        } else {

                            // The badge shows the remaining whole seconds, or "1" once they reach
                            // 0. Example: a tick at 1 500 ms left stores "1".
                            PlayGameActivity.imgPanelty.setText(Integer.parseInt(timeCountDown) <= 0 ? "1" : timeCountDown);
                            PlayGameActivity.imgPanelty.setVisibility(View.VISIBLE);
                        }

                        // The badge toggles every 500 ms, so it blinks once a second.
                        handlerPanelty.postDelayed(paneltyRunable, 500);

                    } else {

                        // This branch runs only if isTimesUp is true; it ends the penalty early in
                        // the same way onFinish does.
                        isTimesUp = false;
                        isFreezApp = false;

                        for (TextView breakBox : allBreakBoxView) {
                            breakBox.setEnabled(true);
                        }

                        PlayGameActivity.imgPanelty.setVisibility(View.GONE);
                    }
                }
            };
            handlerPanelty.postDelayed(paneltyRunable, 500);
        }

        @Override
        public void onFinish() {
            // Unfreezes: boxes are enabled again and the blink loop is removed so it cannot show
            // the badge again.
            isTimesUp = false;
            isFreezApp = false;
            for (TextView breakBox : allBreakBoxView) {
                breakBox.setEnabled(true);
            }

            if (handlerPanelty != null && paneltyRunable != null) {
                handlerPanelty.removeCallbacks(paneltyRunable);
            }
            PlayGameActivity.imgPanelty.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 2 999 ms left reads "2".
            timeCountDown = String.valueOf(millisUntilFinished / 1000);
        }
    }

    /**
     * Whole-task timer. Its constructor pulses tvTimer with a zoom animation that restarts while
     * isTimesUp stays false. onTick shows the last seconds and then the "time's up" text, and
     * onFinish ends the task through setNext.
     */
    public class CounterTotalTaskTimeClass extends CountDownTimer {

        public CounterTotalTaskTimeClass(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

            final Animation timerAnimation;
            timerAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in_out);

            timerAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!isTimesUp) {
                        // Restarting from onAnimationEnd keeps the pulse looping for the timer's
                        // whole life.
                        timerAnimation.setAnimationListener(this);
                        tvTimer.startAnimation(timerAnimation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });

            tvTimer.startAnimation(timerAnimation);
        }

        @Override
        public void onFinish() {
            // Time is up, so progress is forced to 5, which setNext treats as done for every game.
            progressCount = 5;
            tvTimer.setVisibility(View.INVISIBLE);
            tvTimesUp.setVisibility(View.INVISIBLE);
            if (PlayGameActivity.llQuestionBg != null) {
                PlayGameActivity.llQuestionBg.setAlpha(0);
            }
            setNext();
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Within the last EXTRA_TIME_UP_TIME_SECONDE seconds, the title, digits and penalty
            // badge are hidden and only the "time's up" text stays.
            if (millisUntilFinished / 1000 <= Constant.EXTRA_TIME_UP_TIME_SECONDE) {
                llTitle.setVisibility(View.GONE);
                tvTimer.setVisibility(View.GONE);
                tvTimesUp.setVisibility(View.VISIBLE);
                llTimerView.setVisibility(View.VISIBLE);
                PlayGameActivity.imgPanelty.setVisibility(View.GONE);
                PlayGameActivity.llQuestionBg.setAlpha(0);
            } else {
                // Before that point the shown seconds leave out the extra period; the digits show
                // only once they reach 5 or fewer, and the title bar is hidden then.
                long milliseconds = millisUntilFinished - Constant.EXTRA_TIME_UP_TIME;
                long seconds = milliseconds / 1000;
                if (seconds <= 5) {
                    llTitle.setVisibility(View.GONE);
                    tvTimer.setVisibility(View.VISIBLE);
                    llTimerView.setVisibility(View.VISIBLE);
                    tvTimer.setText(String.valueOf(seconds));
                }
            }
        }
    }

    /**
     * Sizes a sequence slot or piece from width, sets side margins that spread short rows, and
     * optionally hides views beyond the item count. The item list must not be empty, since the
     * margin formula divides by its size.
     */
    private void setViewWidth(View view, int width, int checkValue, boolean isVisiblity, boolean isSquare) {
        int margin = 8;

        if (!isSquare) {
            if (liveGameTaskResult.items.size() < 4) {
                // Fewer than 4 items: the expression reduces to width / count / 2. Example: width
                // 250 with 3 items gives 250 / 3 = 83, then 41 px per side.
                margin = ((4 - liveGameTaskResult.items.size()) * width / (4 - liveGameTaskResult.items.size())) / (liveGameTaskResult.items.size()) / 2;
            } else if (checkValue > 4 && liveGameTaskResult.items.size() > 4 && liveGameTaskResult.items.size() < 8) {
                int sizeVal = liveGameTaskResult.items.size() - 4;
                // 5 to 7 items, slots 5 and up: the abs(...) term equals sizeVal. Example: 6 items
                // give sizeVal 2 and (2 * 250 / 2) / 2 / 2 = 62 px. Exactly 4 or 8 items keep 8
                // px.
                margin = ((4 - sizeVal) * width / Math.abs(4 - (4 - sizeVal))) / (sizeVal) / 2;
            } else {
                margin = 8;
            }
        } else {
            // Pieces use a sixth of width as each side's margin. Example: 250 gives 41.
            margin = (width / 3) / 2;
        }

        // Header image slots pass false, so their visibility is left alone and only their size is
        // set.
        if (isVisiblity) {
            if (liveGameTaskResult.items.size() >= checkValue) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }

        if (liveGameTaskResult.items.size() >= checkValue) {
            // The view must sit in a LinearLayout for this cast. Example: width 250 gives a 209 ×
            // 230 slot, or 209 × 209 for a piece.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            if (!isSquare) {
                layoutParams.width = width - (width / 6);
                layoutParams.height = width - (width / 12);
            } else {
                layoutParams.width = width - (width / 6);
                layoutParams.height = width - (width / 6);
            }

            layoutParams.setMargins(margin, 0, margin, 0);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Sets a piece's text with a size from the longest item name: 7+ gives 11, 6 gives 12, 4–5
     * give 14, 3 gives 16, shorter gives 18.
     */
    private void setSequanceTaskText(Button buttonTask, String inner_text_String) {

        if (maxlenght >= 7) {
            buttonTask.setTextSize(11);
        } else if (maxlenght >= 6) {
            buttonTask.setTextSize(12);
        } else {
            if (maxlenght >= 4) {
                buttonTask.setTextSize(14);
            } else if (maxlenght >= 3) {
                buttonTask.setTextSize(16);
            } else {
                buttonTask.setTextSize(18);
            }
        }
        buttonTask.setAllCaps(false);
        buttonTask.setText(inner_text_String);
    }

    /**
     * Prepares the sequence board. Slots and pieces are sized to a quarter of the screen width
     * minus 20, the longest name is measured, and then the pieces are filled with text or with
     * images loaded from the item names. Items past the eighth get no piece.
     */
    public void setCount_sequence() {

        // Example: a 1080 px screen gives 250 px per slot.
        int viewWidth = (deviceWidth / 4) - 20;

        setViewWidth(llButton1, viewWidth, 1, true, false);
        setViewWidth(llButton2, viewWidth, 2, true, false);
        setViewWidth(llButton3, viewWidth, 3, true, false);
        setViewWidth(llButton4, viewWidth, 4, true, false);
        setViewWidth(llButton5, viewWidth, 5, true, false);
        setViewWidth(llButton6, viewWidth, 6, true, false);
        setViewWidth(llButton7, viewWidth, 7, true, false);
        setViewWidth(llButton8, viewWidth, 8, true, false);

        if (liveGameTaskResult.type.equalsIgnoreCase("text")) {
            setViewWidth(button11, viewWidth, 1, true, true);
            setViewWidth(button22, viewWidth, 2, true, true);
            setViewWidth(button33, viewWidth, 3, true, true);
            setViewWidth(button44, viewWidth, 4, true, true);
            setViewWidth(button55, viewWidth, 5, true, true);
            setViewWidth(button66, viewWidth, 6, true, true);
            setViewWidth(button77, viewWidth, 7, true, true);
            setViewWidth(button88, viewWidth, 8, true, true);
        } else {

            //Header
            setViewWidth(llImgButton1, viewWidth, 1, false, false);
            setViewWidth(llImgButton2, viewWidth, 2, false, false);
            setViewWidth(llImgButton3, viewWidth, 3, false, false);
            setViewWidth(llImgButton4, viewWidth, 4, false, false);
            setViewWidth(llImgButton5, viewWidth, 5, false, false);
            setViewWidth(llImgButton6, viewWidth, 6, false, false);
            setViewWidth(llImgButton7, viewWidth, 7, false, false);
            setViewWidth(llImgButton8, viewWidth, 8, false, false);

            setViewWidth(img11, viewWidth, 1, true, true);
            setViewWidth(img22, viewWidth, 2, true, true);
            setViewWidth(img33, viewWidth, 3, true, true);
            setViewWidth(img44, viewWidth, 4, true, true);
            setViewWidth(img55, viewWidth, 5, true, true);
            setViewWidth(img66, viewWidth, 6, true, true);
            setViewWidth(img77, viewWidth, 7, true, true);
            setViewWidth(img88, viewWidth, 8, true, true);
        }

        String inner_text_String;

        // maxlenght must be known before any text is set, because setSequanceTaskText and onDrop
        // read it.
        for (int i = 0; i < liveGameTaskResult.items.size(); i++) {

            inner_text_String = liveGameTaskResult.items.get(i).name;
            maxlenght = Math.max(maxlenght, inner_text_String.length());
        }

        for (int i = 0; i < liveGameTaskResult.items.size(); i++) {
            inner_text_String = liveGameTaskResult.items.get(i).name;

            if (liveGameTaskResult.type.equalsIgnoreCase("text")) {

                if (i == 0) {
                    setSequanceTaskText(button11, inner_text_String);
                } else if (i == 1) {
                    setSequanceTaskText(button22, inner_text_String);
                } else if (i == 2) {
                    setSequanceTaskText(button33, inner_text_String);
                } else if (i == 3) {
                    setSequanceTaskText(button44, inner_text_String);
                } else if (i == 4) {
                    setSequanceTaskText(button55, inner_text_String);
                } else if (i == 5) {
                    setSequanceTaskText(button66, inner_text_String);
                } else if (i == 6) {
                    setSequanceTaskText(button77, inner_text_String);
                } else if (i == 7) {
                    setSequanceTaskText(button88, inner_text_String);
                }
            } else {

                if (i == 0) {
                    // For image tasks each item name is loaded by Glide as an image address, with
                    // 5 px rounded corners.
                    Glide.with(getActivity()).load(inner_text_String).apply(RequestOptions.bitmapTransform(new RoundedCorners(5))).into(img11);
                } else if (i == 1) {
                    Glide.with(getActivity()).load(inner_text_String).apply(RequestOptions.bitmapTransform(new RoundedCorners(5))).into(img22);
                } else if (i == 2) {
                    Glide.with(getActivity()).load(inner_text_String).apply(RequestOptions.bitmapTransform(new RoundedCorners(5))).into(img33);
                } else if (i == 3) {
                    Glide.with(getActivity()).load(inner_text_String).apply(RequestOptions.bitmapTransform(new RoundedCorners(5))).into(img44);
                } else if (i == 4) {
                    Glide.with(getActivity()).load(inner_text_String).apply(RequestOptions.bitmapTransform(new RoundedCorners(5))).into(img55);
                } else if (i == 5) {
                    Glide.with(getActivity()).load(inner_text_String).apply(RequestOptions.bitmapTransform(new RoundedCorners(5))).into(img66);
                } else if (i == 6) {
                    Glide.with(getActivity()).load(inner_text_String).apply(RequestOptions.bitmapTransform(new RoundedCorners(5))).into(img77);
                } else if (i == 7) {
                    Glide.with(getActivity()).load(inner_text_String).apply(RequestOptions.bitmapTransform(new RoundedCorners(5))).into(img88);
                }
            }

        }
    }

    /**
     * Logs audio focus changes. On permanent loss it also unregisters PlayGameActivity as the
     * media-button receiver through am, which is set whenever this listener was registered.
     */
    private AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {

        /* These are the Audio Focus string name
          AUDIOFOCUS_GAIN, AUDIOFOCUS_GAIN_TRANSIENT,AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK.
          AUDIOFOCUS_LOSS, AUDIOFOCUS_LOSS_TRANSIENT, AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK.
         */

            switch (focusChange) {

                case AudioManager.AUDIOFOCUS_GAIN:

                    Log.e("DragActivity>>", "AUDIOFOCUS_GAIN");
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    Log.e("DragActivity>>",

                            "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK>>>>>>>>>>>");

                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:

                    Log.e("DragActivity>>",
                            "AUDIOFOCUS_LOSS_TRANSIENT>>>>>>>>>>>");
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:

                    Log.e("DragActivity>>", "AUDIOFOCUS_LOSS");

                    ComponentName eventReceiver = new ComponentName(getActivity(), PlayGameActivity.class);
                    am.unregisterMediaButtonEventReceiver(eventReceiver);
                    break;
            }
        }
    };

    /**
     * The first resume follows creation and is skipped. Later resumes restart the activity's timer
     * if it was stopped while the fragment was paused.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!isFirstTimeResume) {
            if (((PlayGameActivity) getActivity()).isTimerStop) {
                ((PlayGameActivity) getActivity()).startTimer();
            }
        }

        if (isFirstTimeResume) {
            isFirstTimeResume = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The pending blink step is removed so the penalty badge is not changed after the fragment
        // is gone.
        if (handlerPanelty != null && paneltyRunable != null) {
            handlerPanelty.removeCallbacks(paneltyRunable);
        }

        // Both timers are cancelled so neither onFinish runs setNext or touches views after
        // destruction.
        if (counterClass != null) {
            counterClass.cancel();
            counterClass = null;
        }

        if (counterTotalTaskTimeClass != null) {
            counterTotalTaskTimeClass.cancel();
            counterTotalTaskTimeClass = null;
        }

        // Box animation chains and the puzzle animation stop, and audio focus and the tap sound
        // are released.
        isNextTask = true;
        handlerAnimation.removeCallbacks(puzzelAnimationRunnable);
        if (am != null) {
            am.abandonAudioFocus(focusChangeListener);
        }
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }
}
