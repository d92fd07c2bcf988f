/*
 * Runs one timed practice mini-game, chosen by the task's name: scratching away an image, matching
 * shapes by drag and drop, placing sequence items into their slots, solving a picture puzzle, or
 * tapping moving wooden boxes while avoiding red ones. onCreateView reads the task for the 1-based
 * "key" argument from MainActivity's question list, initilization binds the views and drag
 * listeners, and performTask reveals the chosen game after a one-second delay while
 * CounterTotalTaskTimeClass counts down the whole task. Every game updates the shared progress and
 * isCompleteTaskValue fields and calls setNext. setNext reports the streak to MainActivity once,
 * guarded by isNextTask, then either opens an end screen when key is "5" or replaces this fragment
 * with QuestionTwoPracticeFragment. onTouch starts drags, MyDragListenerSequence routes drops by
 * task name, and CounterClass runs a three-second penalty after a red box is broken.
 */
package com.calbenia.fragments;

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
import com.calbenia.activities.CongratsPracticeComputerActivity;
import com.calbenia.activities.MainActivity;
import com.calbenia.activities.TrialCompleteActivity;
import com.calbenia.activities.TutorialPage;
import com.calbenia.data.Constant;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentialsManager;
import com.calbenia.model.LiveGameTaskResult;
import com.calbenia.scratchView.ScratchImageView;
import com.rp.puzzle.view.PuzzleView;

import java.util.ArrayList;
import java.util.Random;

/**
 * The fragment is its own View.OnTouchListener, so a single onTouch serves every draggable shape
 * and sequence item and also the scratch touches forwarded from MainActivity's topFram; the
 * touched view is identified by its id.
 */
public class BoxFragment extends Fragment implements View.OnTouchListener {
    /**
     * boxSquareValue is the side of each wooden box in pixels, capped at 130. The two
     * viewofBoxLayout values bound the area the boxes move in. setAnimOfBreakBoX1 shrinks them
     * once by a measured box size.
     */
    int boxSquareValue, viewofBoxLayoutWidth, viewofBoxLayoutHeight;
    Context mContext;
    View view;
    RelativeLayout llTitleTop, mainLayout;
    FrameLayout rlScratch;
    ScratchImageView scratch_image;
    private Bitmap ScrateBitmap = null;
    PuzzleView puzzleView;
    LinearLayout linearSequence, toplinear, bottomlinear, rlPuzzle;
    LinearLayout llTitle;
    RelativeLayout rlColorMatch;
    TextView tvTitle;
    ImageView icGameIcon, imgRoundSmall, imgTriangleSmall, imgSquareRadiusSmall, imgSquareSmall;
    ImageView imgButton1, imgButton2, imgButton3, imgButton4, imgButton5, imgButton6, imgButton7, imgButton8;
    ImageView img11, img22, img33, img44, img55, img66, img77, img88;
    Button button1, button2, button3, button4, button5, button6, button7, button8;
    Button button11, button22, button33, button44, button55, button66, button77, button88;
    LinearLayout llButton1, llButton2, llButton3, llButton4, llButton5, llButton6, llButton7, llButton8, llImgButton1, llImgButton2, llImgButton3, llImgButton4, llImgButton5, llImgButton6, llImgButton7, llImgButton8;
    LinearLayout imgSquareBig, imgTriangleBig, imgRoundBig, imgSquareRadiusBig;
    /**
     * count codes which small shape is being dragged (1 to 4). count_sequence codes which sequence
     * item is being dragged: 1 to 8 for text buttons, 11 to 88 for images. progress is the shared
     * completion counter; setNext treats 5 as done for every game except breaking box.
     */
    int count_sequence = 0, count = 0, progress = 0, deviceHeight = 0, deviceWidth = 0, randomIndex = 0, currentTaskPos;
    /**
     * isFreezApp blocks box taps during a penalty. isFirstTimeResume keeps onResume from
     * restarting MainActivity's timer on the first resume. isDropped tells the DRAG_ENDED handler
     * whether a successful drop has already placed the dragged view.
     */
    boolean isFreezApp = false, isFirstTimeResume, isDropped = false;
    MediaPlayer mp;
    Vibrator v;
    /**
     * Both timers are kept in fields so that setNext and onDestroy can cancel them.
     */
    CounterTotalTaskTimeClass counterTotalTaskTimeClass = null;
    CounterClass counterClass = null;
    /**
     * Posts the 500 ms penalty blink; onDestroy and CounterClass.onFinish remove paneltyRunable
     * from it.
     */
    Handler handlerPanelty = new Handler();
    Runnable paneltyRunable = null;
    /**
     * Read by the penalty blink and the timer pulse; both stop while it is true.
     */
    public boolean isTimesUp = false;
    /**
     * Whole seconds left in the current penalty, as text. CounterClass.onTick updates it and the
     * blink runnable displays it.
     */
    public String timeCountDown = "3";
    private TextView tvTimer = null;
    private RelativeLayout llTimerView = null;
    Button defaultBreakBox;
    private TextView tvTimesUp = null;
    /**
     * Length of the longest sequence item name. setCount_sequence computes it before any text is
     * set, and both text-size rules read it.
     */
    int maxlenght = 0;
    LiveGameTaskResult liveGameTaskResult = null;
    AudioManager am = null;
    /**
     * Every box created for the breaking-box game, kept so that a penalty can disable all of them
     * at once and the animation loops can iterate over them.
     */
    ArrayList<TextView> allBreakBoxView = null;
    /**
     * Count of white boxes that must be broken; the red boxes come after them in creation order.
     */
    int randomNumberOfBox = 0;
    /**
     * Becomes true after the first animation step that sees a laid-out box. From then on the
     * bounds already exclude the box size, so no further subtraction is made.
     */
    boolean isDynamicHeightGet = false;
    /**
     * Each animation step moves a box by speedValue times its stored direction (+2 or -2), which
     * is 4 pixels on each axis.
     */
    int speedValue = 2;
    int speedValueminus = -2;
    /**
     * Delay in milliseconds between animation steps; 0 means each step is posted to run as soon as
     * the main looper reaches it.
     */
    int boxSpeed = 0;

    /**
     * mContext is later cast to MainActivity in many places, so the fragment must be hosted by
     * MainActivity whichever branch sets it.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            mContext = context;
        } else {
            mContext = getActivity();
        }
    }

    /**
     * Builds the view and, except for the skipped task id "6", starts the game. Views must be
     * bound by initilization before performTask uses them, which is why the two calls run in that
     * order.
     */
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        this.view = paramLayoutInflater.inflate(R.layout.box_fragment, paramViewGroup, false);
        Utils.applyFontFace(getActivity(), view);
        this.isFirstTimeResume = true;
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        deviceWidth = metrics.widthPixels;
        deviceHeight = metrics.heightPixels;
        MainActivity.llQuestionBg.setAlpha(0);
        Utils.hideKeyBoard(getActivity(), this.getView());
        this.mp = MediaPlayer.create(getActivity(), R.raw.box);
        this.mp.setVolume((float) 0.35, (float) 0.35);
        this.v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // key is 1-based. setNext compares it with "5" to detect the final task and passes it on
        // to the next fragment. A non-numeric key makes parseInt throw here.
        key = getArguments().getString("key");
        currentTaskPos = Integer.parseInt(key) - 1;
        // Only the first task of the selected question is played.
        liveGameTaskResult = ((MainActivity) mContext).practiceQuestionsInfoResponse.questions.get(currentTaskPos).task.get(0);
        ((MainActivity) mContext).id = liveGameTaskResult.id;
        ((MainActivity) mContext).isTask = true;
        // Task id "6" is skipped immediately. With progress 5 and isCompleteTaskValue -1, setNext
        // moves on without changing the streak.
        if (liveGameTaskResult.id.equalsIgnoreCase("6")) {
            progress = 5;
            isCompleteTaskValue = -1;
            setNext();
        } else {
            if (liveGameTaskResult.title.equalsIgnoreCase("Move the shape (using touch) to the container of its shape")) {
                liveGameTaskResult.title = "Match by shape";
            }
            if (liveGameTaskResult.name.equalsIgnoreCase("remove image")) {
                // The erase tutorial is shown only while its preference is empty. MainActivity's
                // timer is stopped first, and onResume starts it again when the user comes back.
                if (Utils.getSharedPreString(getActivity(), Constant.TUTORIAL_ERASE_IMAGE).isEmpty()) {
                    ((MainActivity) mContext).stopTimer();
                    Intent intent = new Intent(getActivity(), TutorialPage.class);
                    intent.putExtra("tag", 5);
                    startActivity(intent);
                }
            } else if (liveGameTaskResult.name.equalsIgnoreCase("breaking box")) {
                // For breaking box and sequence, only the preference is marked and no tutorial
                // screen is opened.
                if (Utils.getSharedPreString(getActivity(), Constant.TUTORIAL_BREAK_BOX).isEmpty()) {
                    Utils.setSharedPreString(mContext, Constant.TUTORIAL_BREAK_BOX, "1");
                }
            } else if (liveGameTaskResult.name.equalsIgnoreCase("sequence")) {
                if (Utils.getSharedPreString(getActivity(), Constant.TUTORIAL_SEQUANCE).isEmpty()) {
                    Utils.setSharedPreString(mContext, Constant.TUTORIAL_SEQUANCE, "1");
                }
            }
            initilization();
            performTask();
        }
        return this.view;
    }

    /**
     * Sets up the scratch-to-reveal game. It binds touch listeners, loads the cover bitmap, and
     * registers the reveal listener that completes the task.
     */
    private void loadImage() {
        rlScratch.setOnTouchListener(this);
        tvTitle.setOnTouchListener(this);
        // Touches on MainActivity's topFram reach onTouch, which translates them into scratch
        // strokes on scratch_image.
        if (MainActivity.context != null)
            MainActivity.context.topFram.setOnTouchListener(this);

        // Spaces in the image URL are percent-encoded before loading. A bitmap already attached to
        // the task is used first, so no network load happens in that case.
        String url = liveGameTaskResult.image.replaceAll(" ", "%20");
        if (liveGameTaskResult.imgetTaskBitmap != null) {
            ScrateBitmap = liveGameTaskResult.imgetTaskBitmap.bitmap;
            scratch_image.setScratchBitmap(ScrateBitmap);
            rlScratch.setVisibility(View.VISIBLE);
            Utils.dismissCustomDailog();
        } else {
            if (url != null && !url.isEmpty()) {
                // The custom Target receives the decoded bitmap directly. onLoadFailed does
                // nothing, so after a failed load the scratch area stays hidden until the total
                // timer ends.
                Glide.with(getActivity()).asBitmap().load(url).into(new Target<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        ScrateBitmap = bitmap;
                        scratch_image.setScratchBitmap(ScrateBitmap);
                        rlScratch.setVisibility(View.VISIBLE);
                        Utils.dismissCustomDailog();
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void getSize(SizeReadyCallback cb) {
                        // Reporting SIZE_ORIGINAL makes Glide decode the image at its full size
                        // and not scale it to a view.
                        cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    }

                    @Override
                    public void setRequest(Request request) {

                    }

                    @Override
                    public Request getRequest() {
                        return null;
                    }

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
                    public void removeCallback(SizeReadyCallback cb) {

                    }
                });
            }
        }

        // When ScratchImageView reports the image as revealed, the task counts as passed:
        // isCompleteTaskValue 0 and progress 5 satisfy setNext.
        scratch_image.setRevealListener(new ScratchImageView.IRevealListener() {
            @Override
            public void onRevealed(ScratchImageView iv) {
                isCompleteTaskValue = 0;
                progress = 5;
                setNext();
            }

            @Override
            public void onRevealPercentChangedListener(ScratchImageView siv, float percent) {
            }
        });
    }

    /**
     * Loads the puzzle picture the same way as loadImage, from the task's own bitmap or through
     * Glide, and builds the puzzle once a non-null bitmap is available.
     */
    private void playpuzzle() {
        String url = (liveGameTaskResult.image).replaceAll(" ", "%20");
        if (liveGameTaskResult.imgetTaskBitmap != null) {
            ScrateBitmap = liveGameTaskResult.imgetTaskBitmap.bitmap;
            if (ScrateBitmap != null)
                createPuzzle();
        } else {
            if (url != null && !url.isEmpty()) {
                Glide.with(getActivity()).asBitmap().load(url).into(new Target<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        ScrateBitmap = bitmap;
                        if (ScrateBitmap != null)
                            createPuzzle();
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void getSize(SizeReadyCallback cb) {
                        cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    }

                    @Override
                    public void setRequest(Request request) {

                    }

                    @Override
                    public Request getRequest() {
                        return null;
                    }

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
                    public void removeCallback(SizeReadyCallback cb) {

                    }
                });
            }

        }

        // On completion the zoom runnable is posted after 1 ms. That runnable, not this listener,
        // calls setNext about two seconds later.
        puzzleView.setOnCompleteListener(new PuzzleView.OnCompleteListener() {
            @Override
            public void onComplete() {
                handlerAnimation.postDelayed(puzzelAnimationRunnable, 1);
            }
        });
    }

    /**
     * Splits the bitmap into liveGameTaskResult.pices pieces using the task's sequence. Any
     * exception is logged and its message shown as a toast, and the game stays without a puzzle.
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
     * Task length in milliseconds. performTask overwrites it before starting the total timer.
     */
    long taskTime = 15000;

    /**
     * Picks the time limit and the game from the task name, starts the title slide-in, and shows
     * the game after 1000 ms. The total timer starts at once, so the one-second reveal delay
     * counts against the task time.
     */
    public void performTask() {
        tvTitle.setText(liveGameTaskResult.title);
        // The erase and breaking-box games get 10 s and the others 15 s. Puzzle and breaking box
        // then recompute this value below.
        if (liveGameTaskResult.name.equalsIgnoreCase("remove image") || liveGameTaskResult.name.equalsIgnoreCase("breaking box")) {
            taskTime = 10000;
        } else {
            taskTime = 15000;
        }
        Handler handler = new Handler();
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.left_to_right);
        llTitle.startAnimation(anim);
        if (liveGameTaskResult.name.equalsIgnoreCase("remove image")) {
            icGameIcon.setImageResource(R.drawable.ic_erase);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadImage();
                }
            }, 1000);
        } else if (liveGameTaskResult.name.equalsIgnoreCase("color ball")) {
            icGameIcon.setImageResource(R.drawable.ic_match_shape);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setShapeGameUI(view);
                    // progress starts at 1 for the shape game, so four correct drops, one per
                    // shape, raise it to 5 and end the task.
                    progress++;
                }
            }, 1000);
        } else if (liveGameTaskResult.name.equalsIgnoreCase("sequence")) {
            icGameIcon.setImageResource(R.drawable.ic_arrang_sequance);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    linearSequence.setVisibility(View.VISIBLE);
                    setCount_sequence();
                }

            }, 1000);
        } else if (liveGameTaskResult.name.equalsIgnoreCase("Puzzle")) {
            // A six-piece puzzle gets 20 s; any other piece count gets 15 s.
            if (liveGameTaskResult.pices == 6) {
                taskTime = 20000;
            } else {
                taskTime = 15000;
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
            // Any name not matched above runs the breaking-box game.
            allBreakBoxView = new ArrayList<TextView>();
            // A tapping time of zero or less falls back to 5 seconds per box.
            if (liveGameTaskResult.box_tapping_time <= 0) {
                liveGameTaskResult.box_tapping_time = 5;
            }
            Random random = new Random();
            // Picks the white-box count uniformly from min_whitebox to max_whitebox inclusive. For
            // example, min 3 and max 5 gives nextInt(3) + 3, so 3, 4 or 5. If max is below min,
            // the bound is not positive and nextInt throws.
            randomNumberOfBox = random.nextInt((liveGameTaskResult.max_whitebox + 1) - liveGameTaskResult.min_whitebox) + liveGameTaskResult.min_whitebox;
            // A zero count falls back to two white boxes and at least one red box.
            if (randomNumberOfBox <= 0) {
                randomNumberOfBox = 2;
                if (liveGameTaskResult.num_of_red_box <= 0) {
                    liveGameTaskResult.num_of_red_box = 1;
                }
            }
            // Each box gets box_tapping_time seconds. For example, 3 white boxes plus 1 red box at
            // 5 s each gives (3 + 1) * 5 * 1000 = 20000 ms.
            taskTime = (randomNumberOfBox + liveGameTaskResult.num_of_red_box) * liveGameTaskResult.box_tapping_time * 1000;
            icGameIcon.setImageResource(R.drawable.ic_brak_box);
            // Audio focus is requested only when the sound preference reads "SOUNDS". setNext and
            // onDestroy abandon it with the same listener.
            if (Utils.getSharedPreString(getActivity(), "SOUNDSOFF").equalsIgnoreCase("SOUNDS")) {
                am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                am.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mainLayout.setVisibility(View.VISIBLE);
                    // Posting to mainLayout defers the size reads until the layout has been
                    // measured after becoming visible.
                    mainLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                boxSquareValue = Math.min(defaultBreakBox.getWidth(), 130);

                                isDynamicHeightGet = false;
                                viewofBoxLayoutWidth = Math.min(mainLayout.getWidth(), view.getWidth());
                                // The box area is the smaller of the layout and the fragment view,
                                // with 200 px kept free at the bottom of the view.
                                viewofBoxLayoutHeight = Math.min(mainLayout.getHeight(), view.getHeight() - 200);

                                // If either size is still zero or negative, the device size, minus
                                // the title bar and 200 px for height, is used instead.
                                if (viewofBoxLayoutHeight <= 0 || viewofBoxLayoutWidth <= 0) {
                                    viewofBoxLayoutWidth = Math.max(deviceWidth, viewofBoxLayoutWidth);
                                    viewofBoxLayoutHeight = Math.max(deviceHeight - llTitleTop.getHeight() - 200, viewofBoxLayoutHeight);
                                }

                                // Creates white boxes first (tag "1") and then red ones (tag "2").
                                // setBrakBox tells them apart by this tag.
                                for (int i = 0; i < randomNumberOfBox + liveGameTaskResult.num_of_red_box; i++) {
                                    Random random = new Random();
                                    // isDynamicHeightGet was just reset, so the box size is always
                                    // subtracted here and each box starts fully inside the area. A
                                    // bound of zero or less makes nextInt throw
                                    // IllegalArgumentException; the catch below then stops
                                    // creating the remaining boxes.
                                    int x = random.nextInt(isDynamicHeightGet ? viewofBoxLayoutWidth : viewofBoxLayoutWidth - Math.max(defaultBreakBox.getWidth(), boxSquareValue));
                                    int y = random.nextInt(isDynamicHeightGet ? viewofBoxLayoutHeight : viewofBoxLayoutHeight - Math.max(defaultBreakBox.getHeight(), boxSquareValue));
                                    final TextView breakBox = new TextView(getActivity());
                                    breakBox.setHeight(boxSquareValue);
                                    breakBox.setWidth(boxSquareValue);
                                    breakBox.setX(x);
                                    breakBox.setY(y);
                                    breakBox.setTag(i < randomNumberOfBox ? "1" : "2");
                                    breakBox.setBackgroundResource(i < randomNumberOfBox ? R.drawable.wooden_box : R.drawable.wooden_red_box);
                                    // Breaks the box on the first finger-down and returns true to
                                    // consume the whole gesture.
                                    breakBox.setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                                setBrakBox((TextView) v);
                                                v.setClickable(false);
                                            }
                                            return true;
                                        }
                                    });

                                    // Movement direction stored as "speedX#####speedY"
                                    breakBox.setTag(R.string.app_name, (random.nextInt(2) % 2 == 0 ? speedValue : speedValueminus) + "#####" + (random.nextInt(2) % 2 == 0 ? speedValue : speedValueminus));

                                    allBreakBoxView.add(breakBox);
                                    mainLayout.addView(breakBox);
                                }
                                // Schedules five start-ups, 1 to 5 ms apart, and each one starts
                                // setAnimOfBreakBoX1 for every box. Each box therefore runs five
                                // self-rescheduling loops that all step the same position and
                                // direction.
                                for (int i = 1; i <= 5; i++) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            for (TextView breakBoX : allBreakBoxView) {
                                                setAnimOfBreakBoX1(breakBoX);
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

        counterTotalTaskTimeClass = new
                CounterTotalTaskTimeClass(taskTime + Constant.EXTRA_TIME_UP_TIME, 1000);
        counterTotalTaskTimeClass.start();
    }

    /**
     * Moves one box one step, bounces it off the area edges, and reposts itself until isNextTask
     * is set. The direction is stored in the box's R.string.app_name tag, so parallel loops on the
     * same box share it.
     */
    private void setAnimOfBreakBoX1(final TextView breakBoX) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int speedX = Integer.parseInt(breakBoX.getTag(R.string.app_name).toString().split("#####")[0]);
                int speedY = Integer.parseInt(breakBoX.getTag(R.string.app_name).toString().split("#####")[1]);
                float x = breakBoX.getX();
                float y = breakBoX.getY();


                // Runs once for the whole fragment, on the first step that finds a laid-out box.
                // It subtracts that box's size from the shared bounds so the later edge tests
                // compare the box's left/top edge against the reduced limit.
                if (!isDynamicHeightGet && breakBoX.getWidth() != 0 && breakBoX.getHeight() != 0) {
                    viewofBoxLayoutHeight -= breakBoX.getHeight();
                    viewofBoxLayoutWidth -= breakBoX.getWidth();
                    isDynamicHeightGet = true;
                }
                // Bounce example: x = 494 with limit 496 gives 494 + 2 * 2 = 498 > 496, so speedX
                // becomes -2 and the box moves to x = 490.
                if ((x + (speedValue * speedX)) > (isDynamicHeightGet ? viewofBoxLayoutWidth : viewofBoxLayoutWidth - Math.max(defaultBreakBox.getWidth(), boxSquareValue))) {
                    speedX = speedValueminus;
                }
                // At or below zero the direction flips to positive, which keeps the box from
                // leaving the top or left edge.
                if (((x + (speedValue * speedX))) <= 0) {
                    speedX = speedValue;
                }
                if (((y + (speedValue * speedY))) > (isDynamicHeightGet ? viewofBoxLayoutHeight : viewofBoxLayoutHeight - Math.max(defaultBreakBox.getHeight(), boxSquareValue))) {
                    speedY = speedValueminus;
                }
                if (((y + (speedValue * speedY))) <= 0) {
                    speedY = speedValue;
                }
                breakBoX.setTag(R.string.app_name, speedX + "#####" + speedY);
                x += (speedValue * speedX);
                y += (speedValue * speedY);
                breakBoX.setX(x);
                breakBoX.setY(y);
                // The loop ends once setNext or onDestroy has set isNextTask.
                if (!isNextTask) {
                    setAnimOfBreakBoX1(breakBoX);
                }
            }
        }, boxSpeed);
    }

    /**
     * Binds the shared views and wires up drag and drop. Exceptions are only logged, so any view
     * that fails to bind stays null for later callers.
     */
    public void initilization() {
        try {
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
            rlColorMatch = (RelativeLayout) view.findViewById(R.id.rlColorMatch);
            linearSequence = (LinearLayout) view.findViewById(R.id.linearSequence);
            defaultBreakBox = (Button) view.findViewById(R.id.defaultBreakBox);
            llTitle = (LinearLayout) view.findViewById(R.id.llTitle);
            scratch_image = (ScratchImageView) view.findViewById(R.id.scratch_image);

            // The same listener class is placed on the window's root, the title and the
            // containers. Because onDrag returns true for DRAG_STARTED, these views also receive
            // DRAG_ENDED, which restores a dragged item after a drop outside any slot.
            final View rootView = getActivity().getWindow().getDecorView().getRootView();
            rootView.setOnDragListener(new MyDragListenerSequence());
            rootView.setOnDragListener(new MyDragListenerSequence());
            tvTitle.setOnDragListener(new MyDragListenerSequence());
            tvTitle.setOnDragListener(new MyDragListenerSequence());
            rlColorMatch.setOnDragListener(new MyDragListenerSequence());
            linearSequence.setOnDragListener(new MyDragListenerSequence());

            toplinear = (LinearLayout) view.findViewById(R.id.toplinear);
            toplinear.setOnDragListener(new MyDragListenerSequence());
            bottomlinear = (LinearLayout) view.findViewById(R.id.bottomlinear);
            bottomlinear.setOnDragListener(new MyDragListenerSequence());

            // For each sequence index N, llButtonN and buttonN form the text drop slot,
            // llImgButtonN and imgButtonN the image slot, and buttonNN or imgNN the draggable
            // item.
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

            button11 = (Button) view.findViewById(R.id.button11);
            img11 = (ImageView) view.findViewById(R.id.img11);
            // Draggable items get this fragment as touch listener to start a drag. Slots get drag
            // listeners to accept the drop.
            button11.setOnTouchListener(this);
            img11.setOnTouchListener(this);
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
     * Shows the shape game and assigns colour variants so that each small shape is the variant one
     * step after its same-shaped container. The tags hold these variant indices.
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
        // Indices wrap from 3 to 0. For example, a start of 1 gives the containers round 1, square
        // 2, rounded square 3 and triangle 0.
        randomIndex = Utils.getRendomNumber(0, 3);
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
            randomIndex++;
            if (randomIndex > 3) {
                randomIndex = 0;
            }
        }
        // After the four increments the index is back at its start value, so this step shifts the
        // small shapes by one. Continuing the example, the small shapes get round 2, square 3,
        // rounded square 0 and triangle 1.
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
            randomIndex++;
            if (randomIndex > 3) {
                randomIndex = 0;
            }
        }
    }

    /**
     * Handles a tap on a box. A tap is ignored while frozen, and a red box is ignored once every
     * white box is broken.
     */
    public void setBrakBox(final TextView view) {
        if (!isFreezApp && (progress < randomNumberOfBox || !view.getTag().toString().equals("2"))) {

            view.setEnabled(false);
            if (Utils.getSharedPreString(getActivity(), "VIBRATIONOFF").equalsIgnoreCase("VIBRATION")) {
                // Vibration and sound each depend on their own preference string, "VIBRATION" and
                // "SOUNDS".
                v.vibrate(500);
            }
            if (Utils.getSharedPreString(getActivity(), "SOUNDSOFF").equalsIgnoreCase("SOUNDS")) {
                mp.start();
            }
            // A white box raises progress. A red box hit while white boxes remain fails the task,
            // costs the streak, disables every box, and starts the three-second CounterClass
            // penalty.
            if (view.getTag().toString().equals("1")) {
                progress++;
            } else if (progress < randomNumberOfBox && view.getTag().toString().equals("2")) {
                isFreezApp = true;
                isTimesUp = false;
                isCompleteTaskValue = 1;
                ((MainActivity) mContext).changeStreakValue(false, true);
                for (TextView breakBoX : allBreakBoxView) {
                    breakBoX.setEnabled(false);
                }
                timeCountDown = "3";
                counterClass = new CounterClass(3000, 1000);
                counterClass.start();
            }

            // The broken graphic is chosen by the same tag, red or white.
            view.setBackgroundDrawable(getResources().getDrawable(view.getTag().toString().equals("2") ?
                    R.drawable.wooden_red_broken_box : R.drawable.wooden_box_broken));
            final Animation animationZoomOut = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_out);
            view.startAnimation(animationZoomOut);

            animationZoomOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.INVISIBLE);
                    // Checked when the break animation ends, so setNext runs after the last white
                    // box has faded out. For example, with 3 white boxes, the third white tap
                    // makes progress 3 and the task ends here.
                    if (view.getTag().toString().equals("1") && progress >= randomNumberOfBox) {
                        // A red-box failure earlier in the task keeps the result at 1; otherwise
                        // the task counts as passed.
                        isCompleteTaskValue = isCompleteTaskValue == 1 ? isCompleteTaskValue : 0;
                        setNext();
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Ends the task when progress is 5, or in breaking box when all white boxes are broken. The
     * total timer's onFinish sets progress to 5, so a timeout passes this test in every game.
     */
    public void setNext() {
        if (progress == 5 || (liveGameTaskResult.name.equalsIgnoreCase("breaking box") && progress >= randomNumberOfBox)) {
            // The last white boxes may end their break animations one after another; only the first call
            // once the task is done moves on.
            if (isNextTask) {
                return;
            }
            // isCompleteTaskValue -1 leaves the streak unchanged, 0 counts as a success and 1 as a
            // failure.
            if (isCompleteTaskValue == 0) {
                ((MainActivity) mContext).changeStreakValue(true, true);
            } else if (isCompleteTaskValue == 1) {
                ((MainActivity) mContext).changeStreakValue(false, true);
            }
            try {
                if (am != null && Utils.getSharedPreString(getActivity(), "SOUNDSOFF").equalsIgnoreCase("SOUNDS")) {
                    am.abandonAudioFocus(focusChangeListener);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // Cancelling the total timer here keeps its onFinish from calling setNext again after
            // the task has ended.
            if (counterTotalTaskTimeClass != null) {
                counterTotalTaskTimeClass.cancel();
                counterTotalTaskTimeClass = null;
            }
            Utils.closeAllScreens("TutorialPage");
            Utils.setFullBgOfWaterAnimation(getActivity(), true);
            // Key "5" is the last task, so the activity finishes and an end screen opens.
            // isNextTask is set first to stop the box loops and block any repeat call.
            if (key.equalsIgnoreCase("5")) {
                isNextTask = true;
                Intent i = null;
                // By Java precedence this reads (not logged in by preference AND no logged-in
                // credentials) OR user id 0, and either case leads to the trial-complete screen.
                if (!Utils.getSharedPreString(MainActivity.context, "IS_LOGGED_IN").equalsIgnoreCase("yes")
                        && (UserCredentialsManager.getInstance().getUserCredentials() == null || UserCredentialsManager.getInstance().getUserCredentials().getIsLoggedIn() != 1) || UserCredentialsManager.getInstance().getUserId() == 0) {
                    i = new Intent(getActivity(), TrialCompleteActivity.class);
                } else {
                    i = new Intent(MainActivity.context, CongratsPracticeComputerActivity.class)
                            .putExtra("CURRENT_STREAK", ((MainActivity) getActivity()).currentStreakValue)
                            .putExtra("BEST_STEAK", ((MainActivity) getActivity()).bestStreakValue);
                }
                startActivity(i);
                ((MainActivity) mContext).setTimer();
                getActivity().finish();
            } else {
                try {
                    QuestionTwoPracticeFragment qtf = new QuestionTwoPracticeFragment();
                    isNextTask = true;
                    Bundle bundle1 = new Bundle();
                    // The next fragment reads its argument under "Key" with a capital K, unlike
                    // the "key" this fragment reads.
                    bundle1.putString("Key", key);
                    qtf.setArguments(bundle1);
                    fm = MainActivity.context.getFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.fragment, qtf);
                    // commitAllowingStateLoss lets the replacement go through even when a timer
                    // fires after the activity has saved its state.
                    ft.commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    FragmentManager fm;
    FragmentTransaction ft;
    String key;

    /**
     * Shared drag listener for every source, slot and background view. It returns true for every
     * event so each registered view keeps receiving the drag.
     */
    public class MyDragListenerSequence implements View.OnDragListener {
        @Override
        public boolean onDrag(View v, DragEvent e) {
            e.getAction();
            switch (e.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    // Each new drag starts as not placed. The drop handlers set isDropped when an
                    // item lands in its slot.
                    isDropped = false;
                    break;

                case DragEvent.ACTION_DRAG_ENTERED:
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    break;
                // Drops go to the game matching the task name; other games ignore them.
                case DragEvent.ACTION_DROP:
                    if (liveGameTaskResult.name.equalsIgnoreCase("sequence")) {
                        dragDropSequence(v, e);
                    } else if (liveGameTaskResult.name.equalsIgnoreCase("color ball")) {
                        dragDropShape(v, e);
                    }
                    break;
                // Each listening view gets DRAG_ENDED. The first one to run restores a dragged
                // view that no drop placed, and it sets isDropped so the others skip the restore.
                case DragEvent.ACTION_DRAG_ENDED:
                    try {
                        if (e.getLocalState() != null && !isDropped) {
                            ((View) e.getLocalState()).setVisibility(View.VISIBLE);
                            v.setVisibility(View.VISIBLE);
                        }
                    } catch (NullPointerException ne) {
                        ne.printStackTrace();
                    }
                    isDropped = true;
                    break;
            }
            return true;
        }
    }

    /**
     * Decides whether a dropped shape lands. The "Match by shape" title requires the container of
     * the same shape: code 1 to rounded square, 2 to round, 3 to square, 4 to triangle. Any other
     * title requires the container whose colour-variant tag equals the shape's tag.
     */
    public void dragDropShape(View view, DragEvent e) {
        View draggedView = (View) e.getLocalState();
        if (liveGameTaskResult.title.equalsIgnoreCase("Match by shape")) {
            if (count == 1 && view == this.view.findViewById(R.id.imgSquareRadiusBig)) {
                onDropBigShap(view, e);
                progress++;
                // The shape game starts at progress 1, so the fourth correct drop reaches 5, sets
                // success and ends the task in setNext.
                isCompleteTaskValue = progress >= 5 ? 0 : isCompleteTaskValue;
                setNext();
            } else if (count == 2 && view == this.view.findViewById(R.id.imgRoundBig)) {
                onDropBigShap(view, e);
                progress++;
                isCompleteTaskValue = progress >= 5 ? 0 : isCompleteTaskValue;
                setNext();
            } else if (count == 3 && view == this.view.findViewById(R.id.imgSquareBig)) {
                onDropBigShap(view, e);
                progress++;
                isCompleteTaskValue = progress >= 5 ? 0 : isCompleteTaskValue;
                setNext();
            } else if (count == 4 && view == this.view.findViewById(R.id.imgTriangleBig)) {
                onDropBigShap(view, e);
                progress++;
                isCompleteTaskValue = progress >= 5 ? 0 : isCompleteTaskValue;
                setNext();
            } else {
                if (e.getLocalState() != null) {
                    ((View) e.getLocalState()).setVisibility(View.VISIBLE);
                }
            }
        } else {
            // The tags are boxed ints from 0 to 3. Java's Integer cache returns the same object
            // for these values, so this reference comparison matches equal values.
            if (!(view.getTag() != null && view.getTag() == draggedView.getTag())) {
                if (e.getLocalState() != null) {
                    ((View) e.getLocalState()).setVisibility(View.VISIBLE);
                }
            } else {
                onDropBigShap(view, e);
                progress++;
                isCompleteTaskValue = progress >= 5 ? 0 : isCompleteTaskValue;
                setNext();
            }
        }
    }

    /**
     * Moves the dragged view from its old parent into the container and shows it. It then hides
     * the container, which also hides the shape it now holds. A view without a parent ends in the
     * logged NullPointerException.
     */
    public void onDropBigShap(View layoutview, DragEvent e) {
        try {
            isDropped = true;
            View view = (View) e.getLocalState();
            ViewGroup owner = (ViewGroup) view.getParent();
            owner.removeView(view);
            LinearLayout container = (LinearLayout) layoutview;
            container.addView(view);
            view.setVisibility(View.VISIBLE);
            layoutview.setVisibility(View.INVISIBLE);

        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }
    }

    /**
     * Starts a drag with the view itself as local state, so drop handlers can find it, and hides
     * the original while its shadow moves. A finger-up reaching this view shows it again.
     */
    public void touchevent(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            view.startDrag(data, shadowBuilder, view, 0);
            view.setVisibility(View.INVISIBLE);

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Each case records which item is being dragged before starting the drag. The drop
        // handlers compare these codes with the slot the item lands on.
        switch (view.getId()) {
            case R.id.imgSquareRadiusSmall:
                count = 1;
                touchevent(view, event);
                break;
            case R.id.imgRoundSmall:
                count = 2;
                touchevent(view, event);
                break;
            case R.id.imgSquareSmall:
                count = 3;
                touchevent(view, event);
                break;
            case R.id.imgTriangleSmall:
                count = 4;
                touchevent(view, event);
                break;
            case R.id.button11:
                count_sequence = 1;
                toucheventSequence(view, event);
                break;
            case R.id.button22:
                count_sequence = 2;
                toucheventSequence(view, event);
                break;
            case R.id.button33:
                count_sequence = 3;
                toucheventSequence(view, event);
                break;
            case R.id.button44:
                count_sequence = 4;
                toucheventSequence(view, event);
                break;
            case R.id.button55:
                count_sequence = 5;
                toucheventSequence(view, event);
                break;
            case R.id.button66:
                count_sequence = 6;
                toucheventSequence(view, event);
                break;
            case R.id.button77:
                count_sequence = 7;
                toucheventSequence(view, event);
                break;
            case R.id.button88:
                count_sequence = 8;
                toucheventSequence(view, event);
                break;
            case R.id.img11:
                count_sequence = 11;
                toucheventSequence(view, event);
                break;
            case R.id.img22:
                count_sequence = 22;
                toucheventSequence(view, event);
                break;
            case R.id.img33:
                count_sequence = 33;
                toucheventSequence(view, event);
                break;
            case R.id.img44:
                count_sequence = 44;
                toucheventSequence(view, event);
                break;
            case R.id.img55:
                count_sequence = 55;
                toucheventSequence(view, event);
                break;
            case R.id.img66:
                count_sequence = 66;
                toucheventSequence(view, event);
                break;
            case R.id.img77:
                count_sequence = 77;
                toucheventSequence(view, event);
                break;
            case R.id.img88:
                count_sequence = 88;
                toucheventSequence(view, event);
                break;
            // Scratch strokes arrive through topFram and not through scratch_image itself. Touches
            // are used only from 200 px above the image's top downwards.
            case R.id.topFram:
                if (liveGameTaskResult.name != null) {
                    if (liveGameTaskResult.name.equalsIgnoreCase("remove image")) {
                        // Get the position of the image view in the window.
                        int[] location = new int[2];
                        scratch_image.getLocationInWindow(location);
                        if (event.getY() >= (location[1] - 200)) {
                            // Translate the touch position into the image's coordinates.
                            float x = event.getX();
                            float y = event.getY();
                            x -= location[0];
                            y -= location[1];

                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    scratch_image.touch_start(x, y);
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    // A move with no prior start begins a stroke at the current
                                    // point, so a gesture that began above the accepted band still
                                    // scratches.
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
                }

                break;
        }
        return true;
    }

    /**
     * Accepts a sequence item only when dropped on its own slot: item N, text code N or image code
     * NN, must land on llButtonN or buttonN. Any other drop shows the dragged item again.
     */
    public void dragDropSequence(View view, DragEvent e) {
        if (count_sequence == 1 && (view == this.view.findViewById(R.id.llButton1) || view == this.view.findViewById(R.id.button1))) {
            onDrop(button1, button11);
            setNextSequence();
        } else if (count_sequence == 2 && (view == this.view.findViewById(R.id.llButton2) || view == this.view.findViewById(R.id.button2))) {
            onDrop(button2, button22);
            setNextSequence();
        } else if (count_sequence == 3 && (view == this.view.findViewById(R.id.llButton3) || view == this.view.findViewById(R.id.button3))) {
            onDrop(button3, button33);
            setNextSequence();
        } else if (count_sequence == 4 && (view == this.view.findViewById(R.id.llButton4) || view == this.view.findViewById(R.id.button4))) {
            onDrop(button4, button44);
            setNextSequence();
        } else if (count_sequence == 5 && (view == this.view.findViewById(R.id.llButton5) || view == this.view.findViewById(R.id.button5))) {
            onDrop(button5, button55);
            setNextSequence();
        } else if (count_sequence == 6 && (view == this.view.findViewById(R.id.llButton6) || view == this.view.findViewById(R.id.button6))) {
            onDrop(button6, button66);
            setNextSequence();
        } else if (count_sequence == 7 && (view == this.view.findViewById(R.id.llButton7) || view == this.view.findViewById(R.id.button7))) {
            onDrop(button7, button77);
            setNextSequence();
        } else if (count_sequence == 8 && (view == this.view.findViewById(R.id.llButton8) || view == this.view.findViewById(R.id.button8))) {
            onDrop(button8, button88);
            setNextSequence();
        } else if (count_sequence == 11 && (view == this.view.findViewById(R.id.llButton1) || view == this.view.findViewById(R.id.button1))) {
            onDrop(button1, llButton1, img11, imgButton1, llImgButton1);
            setNextSequence();
        } else if (count_sequence == 22 && (view == this.view.findViewById(R.id.llButton2) || view == this.view.findViewById(R.id.button2))) {
            onDrop(button2, llButton2, img22, imgButton2, llImgButton2);
            setNextSequence();
        } else if (count_sequence == 33 && (view == this.view.findViewById(R.id.llButton3) || view == this.view.findViewById(R.id.button3))) {
            onDrop(button3, llButton3, img33, imgButton3, llImgButton3);
            setNextSequence();
        } else if (count_sequence == 44 && (view == this.view.findViewById(R.id.llButton4) || view == this.view.findViewById(R.id.button4))) {
            onDrop(button4, llButton4, img44, imgButton4, llImgButton4);
            setNextSequence();
        } else if (count_sequence == 55 && (view == this.view.findViewById(R.id.llButton5) || view == this.view.findViewById(R.id.button5))) {
            onDrop(button5, llButton5, img55, imgButton5, llImgButton5);
            setNextSequence();
        } else if (count_sequence == 66 && (view == this.view.findViewById(R.id.llButton6) || view == this.view.findViewById(R.id.button6))) {
            onDrop(button6, llButton6, img66, imgButton6, llImgButton6);
            setNextSequence();
        } else if (count_sequence == 77 && (view == this.view.findViewById(R.id.llButton7) || view == this.view.findViewById(R.id.button7))) {
            onDrop(button7, llButton7, img77, imgButton7, llImgButton7);
            setNextSequence();
        } else if (count_sequence == 88 && (view == this.view.findViewById(R.id.llButton8) || view == this.view.findViewById(R.id.button8))) {
            onDrop(button8, llButton8, img88, imgButton8, llImgButton8);
            setNextSequence();
        } else {
            try {
                if (e.getLocalState() != null) {
                    ((View) e.getLocalState()).setVisibility(View.VISIBLE);
                }
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            }
        }
    }

    /**
     * Copies the dragged text into the slot and hides the source button. The parameter named
     * Button is the dragged source. Text size example: maxlenght 5 and the dropped text "cat" skip
     * the 11 and 12 rules, and length 3 gives 16f.
     */
    public void onDrop(Button button, Button Button) {
        button.setBackgroundResource(R.drawable.btn_rounded_sequence_answer_bg);
        button.setTextSize(maxlenght >= 7 ? 11f : maxlenght >= 6 ? 12f : Button.getText().toString().length() >= 4 ? 14f : Button.getText().toString().length() >= 3 ? 16f : 18f);
        button.setText(Button.getText().toString());
        button.setAllCaps(false);
        button.setTextColor(getResources().getColor(R.color.sequance_question_bg_COLOR));
        Button.setVisibility(View.INVISIBLE);
        isDropped = true;
    }

    /**
     * Image items replace the text slot: the slot's LinearLayout is removed from the layout and
     * its image slot shows the dragged drawable. The drawable must be a BitmapDrawable for the
     * cast to succeed.
     */
    public void onDrop(Button button, LinearLayout LinearLayout, ImageView ImageView11,
                       ImageView imgButton, LinearLayout llImgButton) {
        isDropped = true;
        BitmapDrawable drawable = (BitmapDrawable) ImageView11.getDrawable();
        button.setText("");
        llImgButton.setVisibility(View.VISIBLE);
        LinearLayout.setVisibility(View.GONE);
        imgButton.setVisibility(View.VISIBLE);
        imgButton.setImageDrawable(drawable);
        ImageView11.setVisibility(View.INVISIBLE);
    }

    /**
     * Only starts the drag. A drop outside the correct slot is undone by the DRAG_ENDED handling
     * in MyDragListenerSequence.
     */
    public void toucheventSequence(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            view.startDrag(data, shadowBuilder, view, 0);
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Counts correct sequence drops. When every item is placed, progress jumps to 5 and success is
     * set. For example, with 4 items the fourth drop makes progress 4, which equals the size, so
     * setNext runs.
     */
    public void setNextSequence() {
        progress++;
        if (liveGameTaskResult.items.size() == progress) {
            progress = 5;
            isCompleteTaskValue = progress >= 5 ? 0 : isCompleteTaskValue;
            setNext();
        }
    }

    /**
     * Alternates the puzzle pulse: true means the next run shrinks rlPuzzle and false means it
     * grows back.
     */
    boolean isZoomIn = true;
    Handler handlerAnimation = new Handler();
    /**
     * The first run shrinks the puzzle to 70% over 950 ms, sets its background and reposts after
     * 960 ms. The second run grows it back and ends the task as passed 1000 ms later. Removing
     * callbacks first drops any pending duplicate.
     */
    private Runnable puzzelAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                handlerAnimation.removeCallbacks(puzzelAnimationRunnable);
                ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(rlPuzzle, "scaleX", isZoomIn ? 1f : 0.70f, isZoomIn ? 0.70f : 1f);
                scaleDownX.setDuration(950);
                scaleDownX.start();
                ObjectAnimator scaleDown = ObjectAnimator.ofFloat(rlPuzzle, "scaleY", isZoomIn ? 1f : 0.70f, isZoomIn ? 0.70f : 1f);
                scaleDown.setDuration(950);
                scaleDown.start();
                isZoomIn = !isZoomIn;
                if (!isZoomIn) {
                    rlPuzzle.setBackgroundResource(R.drawable.rl_puzzel_bg);
                    handlerAnimation.postDelayed(puzzelAnimationRunnable, 960);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isCompleteTaskValue = 0;
                            progress = 5;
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
     * Sizes one sequence slot or item from mWidth and sets equal left and right margins. isButton
     * marks the draggable items, and isSetSize hides views whose index is beyond the item count.
     * Views must be in a LinearLayout for the layout-params cast.
     */
    private void setViewWidth(View v, int mWidth, int tag, boolean isSetSize, boolean isButton) {
        int mMargin = 8;

        if (isButton) {
            // Draggable item example: mWidth 250 gives a margin of (250 / 3) / 2 = 41.
            mMargin = (mWidth / 3) / 2;
        } else if (liveGameTaskResult.items.size() < 4) {
            int diff = (4 - liveGameTaskResult.items.size());
            // diff cancels out, so the margin is mWidth / itemCount / 2. For example, 250 with 3
            // items gives 83 / 2 = 41.
            mMargin = ((mWidth * diff) / diff) / liveGameTaskResult.items.size() / 2;
        } else if (tag > 4 && liveGameTaskResult.items.size() > 4 && liveGameTaskResult.items.size() < 8) {
            int diffBig = (liveGameTaskResult.items.size() - 4);
            int diffSmall = 4 - diffBig;
            mMargin = ((mWidth * diffSmall) / (Math.abs(4 - diffSmall))) / diffBig / 2;
        }

        if (isSetSize) {
            v.setVisibility(liveGameTaskResult.items.size() >= tag ? View.VISIBLE : View.GONE);
        }
        if (liveGameTaskResult.items.size() >= tag) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
            // Slots are slightly taller than wide: mWidth 250 gives 209 x 230. Draggable items are
            // square at 209 x 209.
            if (!isButton) {
                params.width = mWidth - mWidth / 6;
                params.height = mWidth - mWidth / 12;
            } else {
                params.height = (params.width = mWidth - mWidth / 6);
            }
            params.setMargins(mMargin, 0, mMargin, 0);
            v.setLayoutParams(params);
        }
    }

    /**
     * Unlike onDrop, the size here depends only on maxlenght, so every item shares one text size.
     * For example, maxlenght 4 gives 14.
     */
    private void setSequanceTaskText(Button v, String text) {
        v.setTextSize(maxlenght >= 7 ? 11 : maxlenght >= 6 ? 12 : maxlenght >= 4 ? 14 : maxlenght >= 3 ? 16 : 18);
        v.setAllCaps(false);
        v.setText(text);
    }

    /**
     * Lays out the sequence game from the screen width, with four slots per row: a 1080 px screen
     * gives mWidth 250. Text tasks size the draggable buttons; other types size the image slots
     * and load each item name as an image URL.
     */
    public void setCount_sequence() {
        int mWidth = (deviceWidth / 4) - 20;
        setViewWidth(llButton1, mWidth, 1, true, false);
        setViewWidth(llButton2, mWidth, 2, true, false);
        setViewWidth(llButton3, mWidth, 3, true, false);
        setViewWidth(llButton4, mWidth, 4, true, false);
        setViewWidth(llButton5, mWidth, 5, true, false);
        setViewWidth(llButton6, mWidth, 6, true, false);
        setViewWidth(llButton7, mWidth, 7, true, false);
        setViewWidth(llButton8, mWidth, 8, true, false);

        if (liveGameTaskResult.type.equalsIgnoreCase("text")) {
            setViewWidth(button11, mWidth, 1, true, true);
            setViewWidth(button22, mWidth, 2, true, true);
            setViewWidth(button33, mWidth, 3, true, true);
            setViewWidth(button44, mWidth, 4, true, true);
            setViewWidth(button55, mWidth, 5, true, true);
            setViewWidth(button66, mWidth, 6, true, true);
            setViewWidth(button77, mWidth, 7, true, true);
            setViewWidth(button88, mWidth, 8, true, true);
        } else {
            // Image slots are sized without isSetSize, so their visibility is left unchanged here
            // and onDrop shows them when an item lands.
            setViewWidth(llImgButton1, mWidth, 1, false, false);
            setViewWidth(llImgButton2, mWidth, 2, false, false);
            setViewWidth(llImgButton3, mWidth, 3, false, false);
            setViewWidth(llImgButton4, mWidth, 4, false, false);
            setViewWidth(llImgButton5, mWidth, 5, false, false);
            setViewWidth(llImgButton6, mWidth, 6, false, false);
            setViewWidth(llImgButton7, mWidth, 7, false, false);
            setViewWidth(llImgButton8, mWidth, 8, false, false);

            setViewWidth(img11, mWidth, 1, true, true);
            setViewWidth(img22, mWidth, 2, true, true);
            setViewWidth(img33, mWidth, 3, true, true);
            setViewWidth(img44, mWidth, 4, true, true);
            setViewWidth(img55, mWidth, 5, true, true);
            setViewWidth(img66, mWidth, 6, true, true);
            setViewWidth(img77, mWidth, 7, true, true);
            setViewWidth(img88, mWidth, 8, true, true);
        }
        // maxlenght must be known before the text loop below, because setSequanceTaskText reads
        // it.
        for (int i = 0; i < liveGameTaskResult.items.size(); i++) {
            String item = liveGameTaskResult.items.get(i).name;
            maxlenght = Math.max(maxlenght, item.length());
        }
        // Only the first eight items have views; any further items are ignored.
        for (int i = 0; i < liveGameTaskResult.items.size(); i++) {
            String item = liveGameTaskResult.items.get(i).name;
            if (liveGameTaskResult.type.equalsIgnoreCase("text")) {

                if (i == 0) {
                    setSequanceTaskText(button11, item);
                } else if (i == 1) {
                    setSequanceTaskText(button22, item);
                } else if (i == 2) {
                    setSequanceTaskText(button33, item);
                } else if (i == 3) {
                    setSequanceTaskText(button44, item);
                } else if (i == 4) {
                    setSequanceTaskText(button55, item);
                } else if (i == 5) {
                    setSequanceTaskText(button66, item);
                } else if (i == 6) {
                    setSequanceTaskText(button77, item);
                } else if (i == 7) {
                    setSequanceTaskText(button88, item);
                }

            } else {
                if (i == 0) {
                    Glide.with(getActivity()).load(item).apply(RequestOptions.bitmapTransform(new RoundedCorners(5))).into(img11);
                } else if (i == 1) {
                    Glide.with(getActivity()).load(item).apply(RequestOptions.bitmapTransform(new RoundedCorners(5))).into(img22);
                } else if (i == 2) {
                    Glide.with(getActivity()).load(item).apply(RequestOptions.bitmapTransform(new RoundedCorners(5))).into(img33);
                } else if (i == 3) {
                    Glide.with(getActivity()).load(item).apply(RequestOptions.bitmapTransform(new RoundedCorners(5))).into(img44);
                } else if (i == 4) {
                    Glide.with(getActivity()).load(item).apply(RequestOptions.bitmapTransform(new RoundedCorners(5))).into(img55);
                } else if (i == 5) {
                    Glide.with(getActivity()).load(item).apply(RequestOptions.bitmapTransform(new RoundedCorners(5))).into(img66);
                } else if (i == 6) {
                    Glide.with(getActivity()).load(item).apply(RequestOptions.bitmapTransform(new RoundedCorners(5))).into(img77);
                } else if (i == 7) {
                    Glide.with(getActivity()).load(item).apply(RequestOptions.bitmapTransform(new RoundedCorners(5))).into(img88);
                }
            }
        }
    }

    /**
     * isNextTask is set once the fragment moves on or is destroyed; it stops the box loops and
     * blocks repeat calls to setNext. isCompleteTaskValue is -1 with no result, 0 for passed and 1
     * for failed.
     */
    boolean isNextTask = false;
    int isCompleteTaskValue = -1;

    /**
     * From the second resume on, for example after returning from the tutorial, MainActivity's
     * timer is restarted if it was stopped.
     */
    public void onResume() {
        super.onResume();
        if (!isFirstTimeResume) {
            if (((MainActivity) mContext).isTimerStop) {
                ((MainActivity) mContext).startTimer();
            }
        }
        if (isFirstTimeResume) {
            isFirstTimeResume = false;
        }
    }

    /**
     * Counts down the task time plus the extra times-up period, showing the last five seconds and
     * then a times-up message. It must be built after initilization, because the constructor
     * starts a zoom pulse on tvTimer that restarts itself at each end while isTimesUp is false.
     */
    public class CounterTotalTaskTimeClass extends CountDownTimer {
        public CounterTotalTaskTimeClass(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!isTimesUp) {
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

        @Override
        public void onFinish() {
            // Forcing progress to 5 satisfies setNext's end condition in every game, so a timeout
            // always moves on.
            progress = 5;
            tvTimer.setVisibility(View.INVISIBLE);
            tvTimesUp.setVisibility(View.INVISIBLE);
            if (MainActivity.llQuestionBg != null) {
                MainActivity.llQuestionBg.setAlpha(0);
            }
            setNext();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // In the final extra period, the countdown is swapped for the times-up label and the
            // task is marked failed.
            if (millisUntilFinished / 1000 <= Constant.EXTRA_TIME_UP_TIME_SECONDE) {
                llTitle.setVisibility(View.GONE);
                tvTimer.setVisibility(View.GONE);
                tvTimesUp.setVisibility(View.VISIBLE);
                llTimerView.setVisibility(View.VISIBLE);
                MainActivity.imgPanelty.setVisibility(View.GONE);
                MainActivity.llQuestionBg.setAlpha(0);
                isCompleteTaskValue = 1;
                ((MainActivity) mContext).changeStreakValue(false, true);
            } else {
                // tick counts the seconds left in the task proper, without the extra period. For
                // example, EXTRA_TIME_UP_TIME + 4300 ms left gives tick 4, which is displayed
                // because it is at most 5.
                long tick = (millisUntilFinished - Constant.EXTRA_TIME_UP_TIME) / 1000;
                if (tick <= 5) {
                    llTitle.setVisibility(View.GONE);
                    tvTimer.setVisibility(View.VISIBLE);
                    llTimerView.setVisibility(View.VISIBLE);
                    tvTimer.setText(String.valueOf(tick));
                }
            }
        }
    }

    /**
     * Only logs focus changes, except on a permanent loss, where MainActivity's media-button
     * receiver is unregistered.
     */
    private AudioManager.OnAudioFocusChangeListener focusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                public void onAudioFocusChange(int focusChange) {
                    switch (focusChange) {
                        case (AudioManager.AUDIOFOCUS_GAIN):
                            Log.e("DragActivity>>", "AUDIOFOCUS_GAIN");
                            break;
                        case (AudioManager.AUDIOFOCUS_LOSS):
                            Log.e("DragActivity>>", "AUDIOFOCUS_LOSS");
                            ComponentName mReceiverComponent = new ComponentName(getActivity(), MainActivity.class);
                            am.unregisterMediaButtonEventReceiver(mReceiverComponent);
                            break;
                        case (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT):
                            Log.e("DragActivity>>", "AUDIOFOCUS_LOSS_TRANSIENT>>>>>>>>>>>");
                            break;
                        case (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK):
                            Log.e("DragActivity>>", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK>>>>>>>>>>>");
                            break;
                        default:
                    }
                }
            };

    /**
     * Setting isNextTask ends every box animation loop at its next step. The player is released,
     * the penalty blink removed and both timers cancelled, so no callback reaches the destroyed
     * views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isNextTask = true;
        if (am != null) {
            am.abandonAudioFocus(focusChangeListener);
        }
        if (mp != null) {
            mp.release();
            mp = null;
        }
        if (handlerPanelty != null) {
            if (paneltyRunable != null) {
                handlerPanelty.removeCallbacks(paneltyRunable);
            }
        }

        if (counterClass != null) {
            counterClass.cancel();
            counterClass = null;
        }
        if (counterTotalTaskTimeClass != null) {
            counterTotalTaskTimeClass.cancel();
            counterTotalTaskTimeClass = null;
        }
    }

    /**
     * Runs the three-second penalty after a red box. The constructor shows the count on
     * MainActivity.imgPanelty and starts a 500 ms blink that toggles it and displays the current
     * seconds, shown as at least "1".
     */
    public class CounterClass extends CountDownTimer {
        public CounterClass(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            MainActivity.imgPanelty.setVisibility(View.VISIBLE);
            MainActivity.imgPanelty.setText("" + timeCountDown);
            // A new Handler replaces the field's initial one, and the blink runnable is stored so
            // onFinish and onDestroy can remove it.
            handlerPanelty = new Handler();
            paneltyRunable = new Runnable() {
                @Override
                public void run() {
                    if (!isTimesUp) {
                        if (MainActivity.imgPanelty.getVisibility() == View.VISIBLE) {
                            MainActivity.imgPanelty.setVisibility(View.GONE);
                        } else {
                            MainActivity.imgPanelty.setText(Integer.parseInt(timeCountDown) <= 0 ? "1" : timeCountDown);
                            MainActivity.imgPanelty.setVisibility(View.VISIBLE);
                        }
                        handlerPanelty.postDelayed(paneltyRunable, 500);
                    } else {
                        isTimesUp = false;
                        isFreezApp = false;
                        MainActivity.imgPanelty.setVisibility(View.GONE);
                        for (TextView breakBoX : allBreakBoxView) {
                            breakBoX.setEnabled(true);
                        }
                    }
                }
            };
            handlerPanelty.postDelayed(paneltyRunable, 500);
        }

        @Override
        public void onFinish() {
            // The pending blink run is removed below, so the penalty state is cleared here; a false
            // isTimesUp keeps the pulse in CounterTotalTaskTimeClass going.
            isTimesUp = false;
            // Unfreezes and enables every box, including broken ones, whose own touch still fires
            // setBrakBox, which requires isFreezApp to be false.
            isFreezApp = false;
            for (TextView breakBoX : allBreakBoxView) {
                breakBoX.setEnabled(true);
            }
            if (handlerPanelty != null) {
                if (paneltyRunable != null) {
                    handlerPanelty.removeCallbacks(paneltyRunable);
                }
            }
            MainActivity.imgPanelty.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, rounded down: 2999 ms gives "2". The blink runnable displays
            // this value.
            timeCountDown = String.valueOf(millisUntilFinished / 1000);
        }
    }
}
