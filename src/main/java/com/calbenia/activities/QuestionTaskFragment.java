/*
 * Runs one step of a guided task sequence inside a host TutorialQuestionActivity, picking the task
 * from the host's task list by the "Key" argument. Depending on the task's name it builds one of
 * five interactions: a scratch-off image, a shape-matching drag, a sequence-ordering drag, a
 * sliding puzzle, or a field of moving boxes to tap (the fallback for any other name). performTask
 * shows the title, posts that task's setup one second later and starts a countdown. Every path
 * raises the shared progress field and calls setNext, which acts once progress reaches 5 (or, for
 * "breaking box", the white-box count) and uses isNextTask so it acts only once. setNext then
 * stops the countdown, releases audio focus and either shows the host's tutorial again after a
 * time-up or moves the host's currentKey on and opens the next screen.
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
import android.graphics.BitmapFactory;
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
import com.calbenia.scratchView.ScratchImageView;
import com.rp.puzzle.view.PuzzleView;

import java.util.ArrayList;
import java.util.Random;

public class QuestionTaskFragment extends Fragment implements View.OnTouchListener {

    View view;
    /**
     * Side length in pixels given to every moving box; performTask takes defaultBreakBox's width
     * capped at 130.
     */
    int boxSquareValue;
    RelativeLayout rlColorMatch, llTitleTop;

    /**
     * False while the box movement bounds still hold the full layout size, in which case each
     * bound check subtracts max(defaultBreakBox size, boxSquareValue) inline. setAnimOfBreakBoX1
     * sets it true after shrinking the bounds once by a measured box, and from then on the bounds
     * are used as they are.
     */
    boolean isDynamicHeightGet = false;

    /**
     * Every box created for the box-tapping task, white ones first, then red. It is only filled in
     * performTask's fallback branch, and CounterClass walks it to re-enable the boxes.
     */
    ArrayList<TextView> allBreakBoxView = null;

    Button defaultBreakBox;

    TextView tvTitle;
    LinearLayout llTitle;
    ImageView icGameIcon;

    /**
     * Count of white boxes, taken from max_whitebox or set to 2 when that is zero or negative.
     * Boxes with an index below it are white; the rest are red.
     */
    int randomNumberOfBox = 0;
    /**
     * Both the positive direction value and the step multiplier. A box moves direction ×
     * speedValue per step, so ±2 × 2 gives 4 px on each axis per step.
     */
    int speedValue = 2;
    int speedValueminus = -2;
    /**
     * Delay in ms between movement steps of each box chain; 0 re-posts each step to run as soon as
     * the handler is free.
     */
    int boxSpeed = 0;
    long taskTime = 15000;

    /**
     * Set once the task is finished or the fragment is destroyed. It guards setNext and stops box
     * movement.
     */
    boolean isNextTask = false;
    LiveGameTaskResult liveGameTaskResult = null;
    String key;
    LinearLayout imgRoundBig, imgSquareBig, imgTriangleBig, imgSquareRadiusBig;
    ImageView imgRoundSmall, imgSquareSmall, imgTriangleSmall, imgSquareRadiusSmall;
    LinearLayout linearSequence,linearMain;
    Button button1, button11, button2, button22, button3, button33, button4, button44, button5, button55, button6, button66, button7, button77, button8, button88;
    ImageView img11, img22,img33,img44,img55,img66,img77,img88;
    ImageView imgButton1, imgButton2, imgButton3, imgButton4, imgButton5, imgButton6, imgButton7, imgButton8;
    LinearLayout llButton1, llButton2, llButton3, llButton4, llButton5, llButton6, llButton7, llButton8;
    LinearLayout llImgButton1, llImgButton2, llImgButton3, llImgButton4, llImgButton5, llImgButton6, llImgButton7, llImgButton8;
    /**
     * Code for the item that started the current sequence drag: 1–8 for text items
     * button11…button88, and 11–88 for image items img11…img88. dragDropSequence accepts the drop
     * only when this code matches the target slot.
     */
    int count_sequence = 0;

    /**
     * Progress counter shared by all task kinds. setNext treats exactly 5 as finished. Shape
     * matching starts at 1 and adds one per correct drop. Sequence work forces it to 5 when the
     * count reaches the item count. Boxes count white breaks. The scratch, puzzle, timer and id
     * "6" paths set it straight to 5.
     */
    int progress = 0;
    int deviceHeight = 0;
    int deviceWidth = 0;
    /**
     * Bitmap shown by the scratch view or cut up by the puzzle, whichever task is running.
     */
    private Bitmap ScrateBitmap = null;

    float offsetY = 0;
    /**
     * Rotating start index into the four Constant shape lists used by setShapeGameUI.
     */
    int randomIndex = 0;
    int currentTaskPos;
    /**
     * While true, setBrakBox ignores every tap; CounterClass clears it.
     */
    boolean isFreezApp = false;
    /**
     * Set by each drop handler so that ACTION_DRAG_ENDED in MyDragListenerSequence knows whether
     * it must bring the hidden dragged view back.
     */
    boolean isDropped = false;

    CounterTotalTaskTimeClass counterTotalTaskTimeClass = null;

    RelativeLayout mainLayout;

    LinearLayout toplinear, bottomlinear;

    MediaPlayer mp;
    Vibrator v;
    FragmentTransaction ft;
    FragmentManager fm;

    /**
     * Lets onResume skip the first resume that follows onCreateView and only restart the host
     * timer on later resumes.
     */
    boolean isFirstTimeResume;
    String strTaskImage;
    String strTaskName;
    String strTaskTitle;
    /**
     * Set when CounterClass finishes; the penalty blink runnable reads it to stop blinking and
     * unfreeze the boxes.
     */
    public boolean isTimesUpBreakRedBox = false;
    /**
     * True while the countdown is inside its trailing extra window. setNext checks it to choose
     * between showing the tutorial again and moving on to the next key.
     */
    public boolean isTimesUp = false;

    private TextView tvTimer = null;
    private RelativeLayout llTimerView = null;

    private TextView tvTimesUp = null;
    TextView mTextView;
    /**
     * Length of the longest sequence item name. setCount_sequence computes it before any text is
     * set, and both text-sizing methods read it.
     */
    int maxlenght = 0;
    AudioManager am = null;
    /**
     * Direction of the next puzzle scale step: true shrinks 1→0.7, false grows back 0.7→1.
     */
    boolean isZoomIn = true;
    Handler handlerAnimation = new Handler();

    /**
     * Plays the shrink-and-grow effect in two runs. With isZoomIn true, the first run scales to
     * 0.7, flips the flag to false, swaps the background and posts itself again after 960 ms, just
     * past the 950 ms animation. The second run scales back to 1, flips the flag to true and ends
     * the task one second later by forcing progress to 5.
     */
    private Runnable puzzelAnimationRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                // Drops any pending copy of this runnable so only one run is queued at a time.
                handlerAnimation.removeCallbacks(this);
                ObjectAnimator.ofFloat(rlPuzzle, "scaleX", isZoomIn ? 1f : 0.7f, isZoomIn ? 0.7f : 1f).setDuration(950).start();
                ObjectAnimator.ofFloat(rlPuzzle, "scaleY", isZoomIn ? 1f : 0.7f, isZoomIn ? 0.7f : 1f).setDuration(950).start();
                isZoomIn = !isZoomIn;
                // The flag has already been flipped, so false here means the shrink step has just
                // started.
                if (!isZoomIn) {
                    rlPuzzle.setBackgroundResource(R.drawable.rl_puzzel_bg);
                    handlerAnimation.postDelayed(puzzelAnimationRunnable, 960);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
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
     * Only logs focus changes, except on permanent loss, where it unregisters the media button
     * receiver registered for the TutorialQuestionActivity component.
     */
    private AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    //Gained focus
                    Log.e("DragActivity>>", "AUDIOFOCUS_GAIN");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    //Lost focus for an unbounded amount of time
                    Log.e("DragActivity>>", "AUDIOFOCUS_LOSS");
                    ComponentName name = new ComponentName(getActivity(), TutorialQuestionActivity.class);
                    am.unregisterMediaButtonEventReceiver(name);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    //Lost focus for a short time
                    Log.e("DragActivity>>", "AUDIOFOCUS_LOSS_TRANSIENT>>>>>>>>>>>");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    //Lost focus for a short time, but it's ok to keep playing at an attenuated level
                    Log.e("DragActivity>>", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK>>>>>>>>>>>");
                    break;

            }
        }
    };

    PuzzleView puzzleView;
    LinearLayout rlPuzzle;

    /**
     * Inflates the shared task layout, records the screen size, prepares the tap sound, and reads
     * the task at the index given by the "Key" argument from the host's task list. A task with id
     * "6" finishes at once; any other task builds its views and starts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.box_fragment, container, false);

        Utils.applyFontFace(getActivity(), view);

        isFirstTimeResume = true;

        // The screen size is used later for the sequence slot widths and as the fallback box area
        // when the layout has not been measured yet.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        deviceWidth = displaymetrics.widthPixels;
        deviceHeight = displaymetrics.heightPixels;

        // Makes the host's static background overlay fully transparent while a task is on screen.
        TutorialQuestionActivity.llQuestionBg.setAlpha(0);

        Utils.hideKeyBoard(getActivity(), getView());

        // Tap sound for the boxes; setBrakBox only plays it when the "SOUNDSOFF" preference holds
        // "SOUNDS".
        mp = MediaPlayer.create(getActivity(), R.raw.box);

        mp.setVolume((float) 0.35, (float) 0.35);
        v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);


        // The key must be a decimal index into the host's task list; a non-numeric key makes
        // parseInt throw NumberFormatException.
        key = getArguments().getString("Key");

        currentTaskPos = Integer.parseInt(key);
        liveGameTaskResult = ((TutorialQuestionActivity) getActivity()).task.get(currentTaskPos);

        strTaskImage = liveGameTaskResult.image;
        strTaskName = liveGameTaskResult.name;
        strTaskTitle = liveGameTaskResult.title;

        // A task with id "6" is completed right away: progress becomes 5 and setNext runs before
        // initilization, so none of this fragment's views or timers are set up.
        if (liveGameTaskResult.id.equalsIgnoreCase("6")) {
            progress = 5;
            setNext();
        } else {
            // The long title is shortened to "Match by shape", and dragDropShape relies on that
            // exact text to choose fixed shape-to-container pairing instead of tag matching.
            if (strTaskTitle.equalsIgnoreCase("Move the shape (using touch) to the container of its shape")) {
                strTaskTitle = "Match by shape";
            }
            initilization();
            performTask();
        }

        return view;
    }

    /**
     * Only acts for the "remove image" task. It sends touches to onTouch and gives the scratch
     * view its cover bitmap: the bitmap already loaded into the task if one exists, otherwise the
     * image URL loaded through Glide. The container is shown once a bitmap is set. A full reveal
     * ends the task.
     */
    private void loadImage() {
        if (strTaskName.equalsIgnoreCase("remove image")) {

            // The listener is added to three views so strokes started on the title or the host's
            // topFram still reach onTouch. Only topFram has a case there; touches on the other two
            // fall through and are consumed.
            rlScratch.setOnTouchListener(this);
            tvTitle.setOnTouchListener(this);
            if (getActivity() != null)
                ((TutorialQuestionActivity) getActivity()).topFram.setOnTouchListener(this);

            // Spaces are percent-encoded so the string works as a URL.
            strTaskImage = strTaskImage.replaceAll(" ", "%20");
            if (liveGameTaskResult.imgetTaskBitmap != null) {
                ScrateBitmap = liveGameTaskResult.imgetTaskBitmap.bitmap;
                scratch_image.setScratchBitmap(ScrateBitmap);
                rlScratch.setVisibility(View.VISIBLE);
                Utils.dismissCustomDailog();
            } else if (strTaskImage != null && !strTaskImage.isEmpty()) {
                // A hand-written Target in which only onResourceReady does anything; it sets the
                // loaded bitmap exactly as the preloaded branch above does.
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

                    }

                    @Override
                    public void removeCallback(SizeReadyCallback cb) {

                    }

                    @Override
                    public void setRequest(Request request) {

                    }

                    @Override
                    public Request getRequest() {
                        return null;
                    }
                });
            }
        }

        // Reaching the reveal point forces progress to 5, the finish value setNext waits for.
        scratch_image.setRevealListener(new ScratchImageView.IRevealListener() {
            @Override
            public void onRevealed(ScratchImageView tv) {
                progress = 5;
                setNext();
            }

            @Override
            public void onRevealPercentChangedListener(ScratchImageView siv, float percent) {

            }

        });
    }

    /**
     * The puzzle is cut from a bundled drawable, not from the task's image URL, into
     * liveGameTaskResult.pices pieces in liveGameTaskResult.sequence order. Completing it starts
     * puzzelAnimationRunnable, which ends the task.
     */
    private void playpuzzle() {
        ScrateBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.puzzle_demo);
        if (ScrateBitmap != null) {
            createPuzzle();
        }
        puzzleView.setOnCompleteListener(new PuzzleView.OnCompleteListener() {
            @Override
            public void onComplete() {
                // Starts the shrink-and-restore effect; the task then ends from
                // puzzelAnimationRunnable.
                handlerAnimation.postDelayed(puzzelAnimationRunnable, 1);
            }
        });
    }

    /**
     * Any failure while building the puzzle is printed and shown to the user as a short toast
     * carrying the exception message.
     */
    private void createPuzzle() {
        try {
            puzzleView.createPuzzle(ScrateBitmap, liveGameTaskResult.pices,liveGameTaskResult.sequence);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the title with a slide-in, picks the task kind by name and posts that kind's setup
     * 1000 ms later. The task countdown starts at the same time, so the delay comes out of the
     * task's time. Every name not matched by the first four branches gets the box-tapping task.
     */
    public void performTask() {

        tvTitle.setText(strTaskTitle);

        // 10000 ms for "remove image" and "breaking box", 15000 ms for every other task; the
        // puzzle and box branches below replace this value.
        taskTime = (!liveGameTaskResult.name.equalsIgnoreCase("remove image") && !liveGameTaskResult.name.equalsIgnoreCase("breaking box") ? 15000 : 10000);

        final Handler handler = new Handler();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.left_to_right);
        llTitle.startAnimation(animation);

        // The name checks use strTaskName except the puzzle check, which reads
        // liveGameTaskResult.name; both hold the same value, set in onCreateView.
        if (strTaskName.equalsIgnoreCase("remove image")) {
            icGameIcon.setImageResource(R.drawable.ic_erase);
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    loadImage();
                }
            }, 1000);
        } else if (strTaskName.equalsIgnoreCase("color ball")) {
            icGameIcon.setImageResource(R.drawable.ic_match_shape);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setShapeGameUI(view);
                    // The shape task starts at progress 1, so four correct drops (1 + 4) reach the
                    // finish value 5.
                    progress++;
                }
            }, 1000);
        } else if (strTaskName.equalsIgnoreCase("sequence")) {
            icGameIcon.setImageResource(R.drawable.ic_arrang_sequance);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    linearSequence.setVisibility(View.VISIBLE);
                    setCount_sequence();
                }
            }, 1000);

        }else if (liveGameTaskResult.name.equalsIgnoreCase("Puzzle")) {
            // Six-piece puzzles get 20000 ms; every other piece count gets 15000 ms.
            taskTime = (liveGameTaskResult.pices == 6 ? 20000 : 15000);
            icGameIcon.setImageResource(R.drawable.ic_puzzle);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rlPuzzle.setVisibility(View.VISIBLE);
                    playpuzzle();
                }
            }, 1000);
        } else {
            // Box-tapping setup. White boxes must all be broken; red boxes only trigger the
            // penalty hint.
            allBreakBoxView = new ArrayList<>();
            randomNumberOfBox = liveGameTaskResult.max_whitebox;

            // Fallback layout when the task gives no white count: 2 white boxes and 1 red box.
            // This also overwrites num_of_red_box in the shared task object.
            if (randomNumberOfBox <= 0) {
                randomNumberOfBox = 2;
                liveGameTaskResult.num_of_red_box = 1;
            }

            // Time grows with the box count, e.g. 2 white + 1 red at 2 s per box gives (2 + 1) × 2
            // × 1000 = 6000 ms.
            taskTime = (randomNumberOfBox + liveGameTaskResult.num_of_red_box) * liveGameTaskResult.box_tapping_time * 1000;
            icGameIcon.setImageResource(R.drawable.ic_brak_box);

            //AUDIO FOCUS
            if (Utils.getSharedPreString(getActivity(), "SOUNDSOFF").equalsIgnoreCase("SOUNDS")) {
                // Audio focus is only requested when sounds are on; otherwise am stays null and
                // both setNext and onDestroy skip abandoning focus.
                am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                // Request audio focus for playback
                am.requestAudioFocus(focusChangeListener,
                        // Use the music stream.
                        AudioManager.STREAM_MUSIC,
                        // Request permanent focus.
                        AudioManager.AUDIOFOCUS_GAIN);
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    mainLayout.setVisibility(View.VISIBLE);
                    // Posting to mainLayout lets the width and height reads below see the layout
                    // after it has become visible and been measured.
                    mainLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // isDynamicHeightGet is reset so the random positions and the
                                // first movement steps subtract the box size from the bounds
                                // inline.
                                boxSquareValue = Math.min(defaultBreakBox.getWidth(), 130);
                                isDynamicHeightGet = false;
                                viewofBoxLayoutWidth = Math.min(mainLayout.getWidth(), view.getWidth());
                                // The height leaves 200 px off the fragment view's height, and the
                                // area is clamped to whichever of mainLayout and the fragment view
                                // is smaller.
                                viewofBoxLayoutHeight = Math.min(mainLayout.getHeight(), view.getHeight() - 200);
                                // If a size is still zero or negative, the device size is used,
                                // minus the title bar and 200 px for the height.
                                if (viewofBoxLayoutHeight <= 0 || viewofBoxLayoutWidth <= 0) {
                                    viewofBoxLayoutWidth = Math.max(deviceWidth, viewofBoxLayoutWidth);
                                    viewofBoxLayoutHeight = Math.max(deviceHeight - llTitleTop.getHeight() - 200, viewofBoxLayoutHeight);
                                }
                                // Builds white boxes first and red boxes last. With 2 white and 1
                                // red, i = 0 and 1 get tag "1" and i = 2 gets tag "2".
                                for (int i = 0; i < randomNumberOfBox + liveGameTaskResult.num_of_red_box; i++) {
                                    Random r = new Random();

                                    // The bound leaves room for a whole box, so the box starts
                                    // fully inside the area. If the area is not larger than a box,
                                    // nextInt throws IllegalArgumentException and the catch below
                                    // stops building boxes.
                                    int x = r.nextInt(isDynamicHeightGet ? (viewofBoxLayoutWidth) : (viewofBoxLayoutWidth - Math.max(defaultBreakBox.getWidth(), boxSquareValue)));
                                    int y = r.nextInt(isDynamicHeightGet ? (viewofBoxLayoutHeight) : (viewofBoxLayoutHeight - Math.max(defaultBreakBox.getHeight(), boxSquareValue)));
                                    TextView breakBoX = new TextView(getActivity());
                                    breakBoX.setHeight(boxSquareValue);
                                    breakBoX.setWidth(boxSquareValue);
                                    breakBoX.setX(x);
                                    breakBoX.setY(y);

                                    breakBoX.setTag(i < randomNumberOfBox ? "1" : "2");
                                    breakBoX.setBackgroundResource(i < randomNumberOfBox ? R.drawable.wooden_box : R.drawable.wooden_red_box);

                                    // A box reacts to ACTION_DOWN only and then stops being
                                    // clickable; setBrakBox also disables it, so each box counts
                                    // at most once.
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
                                    // Each axis gets a random starting direction, +2 or −2, packed
                                    // into the R.string.app_name tag that setAnimOfBreakBoX1
                                    // parses and rewrites.
                                    int xFlase = r.nextInt(2);
                                    int yFlase = r.nextInt(2);

                                    // movement direction of the box, stored as "x#####y"
                                    breakBoX.setTag(R.string.app_name, (xFlase % 2 == 0 ? speedValue : speedValueminus) + "#####" + (yFlase % 2 == 0 ? speedValue : speedValueminus));

                                    allBreakBoxView.add(breakBoX);

                                    mainLayout.addView(breakBoX);
                                }

                                // The five posts each start one self-repeating movement chain per
                                // box. Every box is therefore moved by five chains at once, and
                                // the number of chains sets how fast it travels.
                                for (int i = 1; i <= 5; i++) {
                                    new Handler().postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            for (TextView breakBoX1 : allBreakBoxView) {
                                                setAnimOfBreakBoX1(breakBoX1);
                                            }
                                        }
                                    }, i);
                                }
                            } catch (IllegalArgumentException e) {
                                // A bounds error leaves any boxes already added in place, but
                                // their movement chains are never started.
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }, 1000);

        }

        // The countdown length depends only on the name: 10000 ms for "remove image" or "breaking
        // box", 15000 ms otherwise, plus Constant.EXTRA_TIME_UP_TIME for the time-up window. It
        // ticks each second.
        counterTotalTaskTimeClass = new CounterTotalTaskTimeClass((!strTaskName.equalsIgnoreCase("remove image") && !strTaskName.equalsIgnoreCase("breaking box")) ? 15000 + Constant.EXTRA_TIME_UP_TIME : 10000 + Constant.EXTRA_TIME_UP_TIME, 1000);
        counterTotalTaskTimeClass.start();
    }

    /**
     * One step of a box's movement chain. It reads the direction tag, reverses an axis whose next
     * step would leave the bounds, stores the new direction, moves the box and posts the next step
     * after boxSpeed ms.
     */
    private void setAnimOfBreakBoX1(final TextView breakBoX) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The tag holds "x#####y" direction values; both must be integers or parseInt
                // throws.
                int speedXEven = Integer.parseInt(breakBoX.getTag(R.string.app_name).toString().split("#####")[0]);
                int speedYEven = Integer.parseInt(breakBoX.getTag(R.string.app_name).toString().split("#####")[1]);

                float oldX = breakBoX.getX();
                float oldY = breakBoX.getY();

                // The first chain to see a measured box shrinks the shared bounds once by that
                // box's size. From then on the bounds mark the furthest top-left position a box
                // may reach.
                if (!isDynamicHeightGet && breakBoX.getWidth() != 0 && breakBoX.getHeight() != 0) {
                    viewofBoxLayoutHeight = viewofBoxLayoutHeight - breakBoX.getHeight();
                    viewofBoxLayoutWidth = viewofBoxLayoutWidth - breakBoX.getWidth();
                    isDynamicHeightGet = true;
                }

                // Right or bottom bounce. With a bound of 500 and x = 498 moving +2, 498 + 4 = 502
                // > 500, so the direction flips to −2 and the box moves to 494.
                if ((oldX + (speedXEven * speedValue)) > (isDynamicHeightGet ? (viewofBoxLayoutWidth) : (viewofBoxLayoutWidth - Math.max(defaultBreakBox.getWidth(), boxSquareValue)))) {
                    speedXEven = speedValueminus;
                }
                // Left or top bounce. At x = 2 moving −2, 2 − 4 = −2 ≤ 0, so the direction flips
                // to +2 and the box moves to 6.
                if ((oldX + (speedXEven * speedValue)) <= 0) {
                    speedXEven = speedValue;
                }
                if ((oldY + (speedYEven * speedValue)) > (isDynamicHeightGet ? (viewofBoxLayoutHeight) : (viewofBoxLayoutHeight - Math.max(defaultBreakBox.getHeight(), boxSquareValue)))
                ) {
                    speedYEven = speedValueminus;
                }
                if ((oldY + (speedYEven * speedValue)) <= 0) {
                    speedYEven = speedValue;
                }

                // The direction is written back so the next step, and the other chains on the same
                // box, keep the bounce.
                breakBoX.setTag(R.string.app_name, (speedXEven) + "#####" + (speedYEven));

                float x = oldX + (speedXEven * speedValue);
                float y = oldY + (speedYEven * speedValue);

                breakBoX.setX(x);
                breakBoX.setY(y);

                // A chain stops only once isNextTask is set, by setNext or onDestroy. Until then
                // each chain re-posts itself with the boxSpeed delay.
                if (!isNextTask)
                    setAnimOfBreakBoX1(breakBoX);
            }
        }, (boxSpeed));
    }

    /**
     * Area the boxes move in, set in performTask. setAnimOfBreakBoX1 shrinks it once by the box
     * size, and every box reads the same values.
     */
    int viewofBoxLayoutHeight;
    int viewofBoxLayoutWidth;

    /**
     * Looks up all task views and attaches drag listeners to every drop target and to the window
     * root. Each draggable item also gets this fragment as its touch listener. Every listener is a
     * MyDragListenerSequence instance, which routes drops by task name.
     */
    public void initilization() {
        try {
            Utils.setFullBgOfWaterAnimation(getActivity(), true);

            rlPuzzle = view.findViewById(R.id.rlPuzzle);
            puzzleView = view.findViewById(R.id.puzzle_view);
            llTimerView = view.findViewById(R.id.llTimerView);
            tvTimer = view.findViewById(R.id.tvTimer);
            tvTimesUp = view.findViewById(R.id.tvTimesUp);
            mainLayout = view.findViewById(R.id.rlBox);
            llTitleTop = view.findViewById(R.id.llTitleTop);
            tvTitle = view.findViewById(R.id.tvTitle);
            icGameIcon = view.findViewById(R.id.icGameIcon);
            rlScratch = view.findViewById(R.id.rlScratch);
            rlColorMatch = view.findViewById(R.id.rlColorMatch);
            linearSequence = view.findViewById(R.id.linearSequence);
            defaultBreakBox = view.findViewById(R.id.defaultBreakBox);
            llTitle = view.findViewById(R.id.llTitle);
            scratch_image = view.findViewById(R.id.scratch_image);

            // The window root gets a listener so a drop outside any target still reaches
            // dragDropSequence or dragDropShape, where the no-match branch shows the dragged item
            // again.
            View root = getActivity().getWindow().getDecorView().getRootView();
            root.setOnDragListener(new MyDragListenerSequence());
            root.setOnDragListener(new MyDragListenerSequence());
            tvTitle.setOnDragListener(new MyDragListenerSequence());
            tvTitle.setOnDragListener(new MyDragListenerSequence());
            rlColorMatch.setOnDragListener(new MyDragListenerSequence());
            linearSequence.setOnDragListener(new MyDragListenerSequence());

            toplinear = view.findViewById(R.id.toplinear);
            toplinear.setOnDragListener(new MyDragListenerSequence());
            bottomlinear = view.findViewById(R.id.bottomlinear);
            bottomlinear.setOnDragListener(new MyDragListenerSequence());
            // Each of the eight slots has a target button, a text-slot container, an image view
            // and an image-slot container. setCount_sequence sizes and fills them from the task's
            // items.
            imgButton1 = (ImageView) view.findViewById(R.id.imgButton1);
            llButton1 = (LinearLayout) view.findViewById(R.id.llButton1);
            llImgButton1 = (LinearLayout) view.findViewById(R.id.llImgButton1);
            button1 = view.findViewById(R.id.button1);

            imgButton2 = (ImageView) view.findViewById(R.id.imgButton2);
            llButton2 = (LinearLayout) view.findViewById(R.id.llButton2);
            llImgButton2 = (LinearLayout) view.findViewById(R.id.llImgButton2);
            button2 = view.findViewById(R.id.button2);

            imgButton3 = (ImageView) view.findViewById(R.id.imgButton3);
            llButton3 = (LinearLayout) view.findViewById(R.id.llButton3);
            llImgButton3 = (LinearLayout) view.findViewById(R.id.llImgButton3);
            button3 = view.findViewById(R.id.button3);

            imgButton4 = (ImageView) view.findViewById(R.id.imgButton4);
            llButton4 = (LinearLayout) view.findViewById(R.id.llButton4);
            llImgButton4 = (LinearLayout) view.findViewById(R.id.llImgButton4);
            button4 = view.findViewById(R.id.button4);

            imgButton5 = (ImageView) view.findViewById(R.id.imgButton5);
            llButton5 = (LinearLayout) view.findViewById(R.id.llButton5);
            llImgButton5 = (LinearLayout) view.findViewById(R.id.llImgButton5);
            button5 = view.findViewById(R.id.button5);

            imgButton6 = (ImageView) view.findViewById(R.id.imgButton6);
            llButton6 = (LinearLayout) view.findViewById(R.id.llButton6);
            llImgButton6 = (LinearLayout) view.findViewById(R.id.llImgButton6);
            button6 = view.findViewById(R.id.button6);

            imgButton7 = (ImageView) view.findViewById(R.id.imgButton7);
            llButton7 = (LinearLayout) view.findViewById(R.id.llButton7);
            llImgButton7 = (LinearLayout) view.findViewById(R.id.llImgButton7);
            button7 = view.findViewById(R.id.button7);

            imgButton8 = (ImageView) view.findViewById(R.id.imgButton8);
            llButton8 = (LinearLayout) view.findViewById(R.id.llButton8);
            llImgButton8 = (LinearLayout) view.findViewById(R.id.llImgButton8);
            button8 = view.findViewById(R.id.button8);




            // buttonNN and imgNN are the draggable items. Touching them starts a drag in onTouch,
            // and they also accept drops like the targets.
            button11 = view.findViewById(R.id.button11);
            img11=view.findViewById(R.id.img11);
            button11.setOnTouchListener(this);
            img11.setOnTouchListener(this);
            button1.setOnDragListener(new MyDragListenerSequence());
            button11.setOnDragListener(new MyDragListenerSequence());
            img11.setOnDragListener(new MyDragListenerSequence());

            button22=view.findViewById(R.id.button22);
            img22=view.findViewById(R.id.img22);
            img22.setOnTouchListener(this);
            button22.setOnTouchListener(this);
            button2.setOnDragListener(new MyDragListenerSequence());
            button22.setOnDragListener(new MyDragListenerSequence());
            img22.setOnDragListener(new MyDragListenerSequence());

            button33=view.findViewById(R.id.button33);
            button33.setOnTouchListener(this);
            img33=view.findViewById(R.id.img33);
            img33.setOnTouchListener(this);
            button3.setOnDragListener(new MyDragListenerSequence());
            button33.setOnDragListener(new MyDragListenerSequence());
            img33.setOnDragListener(new MyDragListenerSequence());

            button44=view.findViewById(R.id.button44);
            button44.setOnTouchListener(this);
            img44=view.findViewById(R.id.img44);
            img44.setOnTouchListener(this);
            button4.setOnDragListener(new MyDragListenerSequence());
            button44.setOnDragListener(new MyDragListenerSequence());
            img44.setOnDragListener(new MyDragListenerSequence());

            button55=view.findViewById(R.id.button55);
            button55.setOnTouchListener(this);
            img55=view.findViewById(R.id.img55);
            img55.setOnTouchListener(this);
            button5.setOnDragListener(new MyDragListenerSequence());
            button55.setOnDragListener(new MyDragListenerSequence());
            img55.setOnDragListener(new MyDragListenerSequence());

            button66=view.findViewById(R.id.button66);
            button66.setOnTouchListener(this);
            img66=view.findViewById(R.id.img66);
            img66.setOnTouchListener(this);
            button6.setOnDragListener(new MyDragListenerSequence());
            button66.setOnDragListener(new MyDragListenerSequence());
            img66.setOnDragListener(new MyDragListenerSequence());

            button77=view.findViewById(R.id.button77);
            button77.setOnTouchListener(this);
            img77=view.findViewById(R.id.img77);
            img77.setOnTouchListener(this);
            button7.setOnDragListener(new MyDragListenerSequence());
            button77.setOnDragListener(new MyDragListenerSequence());
            img77.setOnDragListener(new MyDragListenerSequence());

            button88=view.findViewById(R.id.button88);
            button88.setOnTouchListener(this);
            img88=view.findViewById(R.id.img88);
            img88.setOnTouchListener(this);
            button8.setOnDragListener(new MyDragListenerSequence());
            button88.setOnDragListener(new MyDragListenerSequence());
            img88.setOnDragListener(new MyDragListenerSequence());

        } catch (Exception e) {
            // A view lookup that fails stops the method there, so the fields after it stay null.
            e.printStackTrace();
        }
    }

    /**
     * Shows the shape board and gives the four big containers and four small shapes images from
     * the Constant lists. It starts at a random index and rotates through 0–3, and each view's tag
     * holds the index it got.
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

        // Start index for the rotation, taken from Utils.getRendomNumber(0, 3).
        randomIndex = Utils.getRendomNumber(0, 3);

        // Gives the big containers consecutive indices. Starting at 2: round 2, square 3,
        // square-radius 0, triangle 1. After four steps the index is back at 2.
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
            if (randomIndex > 3)
                randomIndex = 0;
        }

        // Moves the small shapes one step on from the big ones. Starting at 2 they get round 3,
        // square 0, square-radius 1, triangle 2, so each small shape shares its index, and its tag
        // value, with a big container of a different shape.
        randomIndex = (randomIndex == 3 ? 0 : ++randomIndex);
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
            if (randomIndex > 3)
                randomIndex = 0;
        }
    }

    /**
     * Handles a tap on a box. A white box raises progress, shows its broken image and, once its
     * zoom-out ends, hides itself and calls setNext. A red box tapped while progress is under 2
     * shows the host's penalty hint and stays on screen.
     */
    public void setBrakBox(final TextView breakBox) {
        // Taps are ignored while frozen. Once progress reaches the white count, red taps are
        // ignored as well, but white taps still count.
        if (!isFreezApp && (progress < randomNumberOfBox || !breakBox.getTag().toString().equals("2"))) {
            breakBox.setEnabled(false);

            if (Utils.getSharedPreString(getActivity(), "VIBRATIONOFF").equalsIgnoreCase("VIBRATION")) {
                v.vibrate(500);
            }
            if (Utils.getSharedPreString(getActivity(), "SOUNDSOFF").equalsIgnoreCase("SOUNDS")) {
                mp.start();
            }

            // Only tag "1" boxes count, so the inner check on "2" always picks the white broken
            // image here.
            if (breakBox.getTag().toString().equals("1")) {
                progress++;
                breakBox.setBackgroundDrawable(getResources().getDrawable(breakBox.getTag().toString().equals("2") ? R.drawable.wooden_red_broken_box : R.drawable.wooden_box_broken));
            } else if (progress < 2 && breakBox.getTag().toString().equals("2")) {
                TutorialQuestionActivity.imgSlogan.setImageResource(R.drawable.ic_tap_red_box_tutorial);
                TutorialQuestionActivity.imgPanelty.setVisibility(View.VISIBLE);
                TutorialQuestionActivity.imgPanelty.setClickable(true);
                TutorialQuestionActivity.imgPanelty.setFocusable(true);
            }

            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_out);
            breakBox.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                // setNext only finishes the box task once progress reaches randomNumberOfBox, so
                // every white box but the last just disappears.
                @Override
                public void onAnimationEnd(Animation arg0) {
                    if (breakBox.getTag().toString().equals("1")) {
                        breakBox.setVisibility(View.INVISIBLE);
                        setNext();
                    }
                }
            });
        }
    }

    /**
     * Ends the current task when progress is 5, or when a "breaking box" task has progress at or
     * above its white count. The timer and audio focus are released before the isNextTask guard,
     * so later calls only repeat that cleanup.
     */
    public void setNext() {
        // The box rule needs the name "breaking box"; box tasks set up under any other name only
        // finish by reaching 5, such as through the countdown.
        if (progress == 5 || (strTaskName.equalsIgnoreCase("breaking box") && progress >= randomNumberOfBox)) {
            try {
                if (am != null) {
                    if (Utils.getSharedPreString(getActivity(), "SOUNDSOFF").equalsIgnoreCase("SOUNDS")) {
                        am.abandonAudioFocus(focusChangeListener);
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            if (counterTotalTaskTimeClass != null) {
                counterTotalTaskTimeClass.cancel();
                counterTotalTaskTimeClass = null;
            }
            Utils.setFullBgOfWaterAnimation(getActivity(), true);
            try {
                // isNextTask makes the rest run once. It also stops the box movement chains and is
                // set by onDestroy.
                if (isNextTask) {
                    return;
                }
                isNextTask = true;
                TutorialQuestionActivity.imgPanelty.setVisibility(View.GONE);
                TutorialQuestionActivity.txtPanelty.setVisibility(View.GONE);

                // A time-up shows the host's tutorial again and flags that the next task must be
                // sent, instead of moving the key on.
                if (isTimesUp) {
                    ((TutorialQuestionActivity) getActivity()).isNeedToSendNextTask = true;
                    ((TutorialQuestionActivity) getActivity()).showTutorial(true);
                    isTimesUp = false;
                } else {
                    // Each completed task moves the host's currentKey on by one. Keys 1, 2 and 3
                    // open KnowlageSecondTutorialActivity with FLAG 3, 4 and 5; other keys open
                    // nothing.
                    isTimesUp = false;
                    ((TutorialQuestionActivity) getActivity()).currentKey = ((TutorialQuestionActivity) getActivity()).currentKey + 1;
                    if (((TutorialQuestionActivity) getActivity()).currentKey == 1) {
                        ((TutorialQuestionActivity) getActivity()).isNeedToSendNextTask = false;
                        startActivity(new Intent(getActivity(), KnowlageSecondTutorialActivity.class).putExtra("FLAG", 3));
                    } else if (((TutorialQuestionActivity) getActivity()).currentKey == 2) {
                        ((TutorialQuestionActivity) getActivity()).isNeedToSendNextTask = false;
                        startActivity(new Intent(getActivity(), KnowlageSecondTutorialActivity.class).putExtra("FLAG", 4));
                    } else if (((TutorialQuestionActivity) getActivity()).currentKey == 3) {
                        ((TutorialQuestionActivity) getActivity()).isNeedToSendNextTask = false;
                        // On the third key the host is finished first and then used to start the
                        // final screen.
                        getActivity().finish();
                        startActivity(new Intent(getActivity(), KnowlageSecondTutorialActivity.class).putExtra("FLAG", 5));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks a shape drop. v is the target and the event's local state is the dragged small shape.
     * A correct drop moves the shape into the container, adds one to progress and calls setNext;
     * any other drop shows the shape again.
     */
    public void dragDropShape(View v, DragEvent event) {
        View view = (View) event.getLocalState();

        // For the "Match by shape" title the pairing is fixed by the count code from onTouch:
        // square-radius 1, round 2, square 3, triangle 4, each going to the big container of the
        // same shape.
        if (strTaskTitle.equalsIgnoreCase("Match by shape")) {

            if (count == 1 && v == this.view.findViewById(R.id.imgSquareRadiusBig)) {
                onDropBigShap(v, event);
                progress++;
                setNext();
            } else if (count == 2 && v == this.view.findViewById(R.id.imgRoundBig)) {
                onDropBigShap(v, event);
                progress++;
                setNext();
            } else if (count == 3 && v == this.view.findViewById(R.id.imgSquareBig)) {
                onDropBigShap(v, event);
                progress++;
                setNext();
            } else if (count == 4 && v == this.view.findViewById(R.id.imgTriangleBig)) {
                onDropBigShap(v, event);
                progress++;
                setNext();
            } else {
                if (event.getLocalState() != null)
                    ((View) event.getLocalState()).setVisibility(View.VISIBLE);
            }
        } else {
            // The other titles match by tag index. Tags hold small boxed Integers 0–3, which
            // Java's Integer cache shares, so == compares equal indices.
            if (v.getTag() != null && v.getTag() == view.getTag()) {
                onDropBigShap(v, event);
                progress++;
                setNext();
            } else {
                if (event.getLocalState() != null)
                    ((View) event.getLocalState()).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Moves the dragged view into the target, which must be a LinearLayout, then hides the target.
     * The dragged view is now its child, so it is hidden as well.
     */
    public void onDropBigShap(View v, DragEvent event) {
        try {
            isDropped = true;
            View view2 = (View) event.getLocalState();
            ViewGroup owner = (ViewGroup) view2.getParent();
            owner.removeView(view2);
            // A target that is not a LinearLayout throws ClassCastException here; only
            // NullPointerException is caught.
            LinearLayout container = (LinearLayout) v;
            container.addView(view2);
            view2.setVisibility(View.VISIBLE);
            v.setVisibility(View.INVISIBLE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a platform drag with the touched view as local state, so the drop handlers can find
     * it, and hides the original while the shadow is dragged.
     */
    public void touchevent(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(data, shadowBuilder, v, 0);
            v.setVisibility(View.INVISIBLE);

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            v.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Shape code for the current drag: 1 square-radius, 2 round, 3 square, 4 triangle.
     * dragDropShape reads it for "Match by shape".
     */
    int count=0;
    /**
     * Shared touch handler. Shape and sequence items record their code and start a drag. Touches
     * on the host's topFram are turned into scratch strokes for "remove image". Every touch on a
     * registered view is consumed, including ids with no case.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {

            case R.id.imgSquareSmall:
                count=3;
                touchevent(v, event);
                break;

            case R.id.imgSquareRadiusSmall:
                count=1;
                touchevent(v, event);
                break;

            case R.id.imgTriangleSmall:
                count=4;
                touchevent(v, event);
                break;

            case R.id.imgRoundSmall:
                count=2;
                touchevent(v, event);
                break;

            case R.id.topFram:
                if (strTaskName != null && strTaskName.equalsIgnoreCase("remove image")) {
                    int[] location = new int[2];
                    scratch_image.getLocationInWindow(location);
                    // Touches more than 200 px above the scratch view's top edge are ignored;
                    // everything below that line is passed on.
                    if(event.getY()>=location[1]-200) {
                        float[] f = new float[2];
                        // Converts to the scratch view's own space by subtracting its window
                        // position from the event position.
                        f[0] = (event.getX() - (float) location[0]);
                        f[1] = (event.getY() - (float) location[1]);
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                scratch_image.touch_start(f[0], f[1]);
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // A move that arrives with no stroke open, for instance after
                                // pressing above the 200 px band and sliding into it, starts a
                                // stroke first.
                                if (!scratch_image.isStartTouch) {
                                    scratch_image.touch_start(f[0], f[1]);
                                }
                                scratch_image.touch_move(f[0], f[1]);
                                break;
                            case MotionEvent.ACTION_UP:
                                scratch_image.touch_up();
                                break;
                        }
                    }
                }
                break;

            case R.id.button11:
                count_sequence=1;
                toucheventSequence(v, event);
                break;
            case R.id.button22:
                count_sequence=2;
                toucheventSequence(v, event);
                break;
            case R.id.button33:
                count_sequence=3;
                toucheventSequence(v, event);
                break;
            case R.id.button44:
                count_sequence=4;
                toucheventSequence(v, event);
                break;
            case R.id.button55:
                count_sequence=5;
                toucheventSequence(v, event);
                break;
            case R.id.button66:
                count_sequence=6;
                toucheventSequence(v, event);
                break;
            case R.id.button77:
                count_sequence=7;
                toucheventSequence(v, event);
                break;
            case R.id.button88:
                count_sequence=8;
                toucheventSequence(v, event);
                break;
            case R.id.img11:
                count_sequence=11;
                toucheventSequence(v, event);
                break;
            case R.id.img22:
                count_sequence=22;
                toucheventSequence(v, event);
                break;
            case R.id.img33:
                count_sequence=33;
                toucheventSequence(v, event);
                break;
            case R.id.img44:
                count_sequence=44;
                toucheventSequence(v, event);
                break;
            case R.id.img55:
                count_sequence=55;
                toucheventSequence(v, event);
                break;
            case R.id.img66:
                count_sequence=66;
                toucheventSequence(v, event);
                break;
            case R.id.img77:
                count_sequence=77;
                toucheventSequence(v, event);
                break;
            case R.id.img88:
                count_sequence=88;
                toucheventSequence(v, event);
                break;
        }
        return true;
    }

    /**
     * Checks a sequence drop. The item coded N or NN is accepted only on slot N, either its
     * container llButtonN or its button buttonN. A correct drop fills the slot and counts it
     * through setNextSequence; a wrong drop shows the dragged item again.
     */
    public void dragDropSequence(View v, DragEvent event) {
        // setCount_sequence puts item i into draggable i + 1, so accepting code N on slot N means
        // each item belongs in the slot with its list position.
        if (count_sequence == 1 && (v == (LinearLayout) view.findViewById(R.id.llButton1) || v == (Button) view.findViewById(R.id.button1))) {
            onDrop(button1,button11);
            setNextSequence();
        } else if (count_sequence == 2 && (v == (LinearLayout) view.findViewById(R.id.llButton2) || v == (Button) view.findViewById(R.id.button2))) {
            onDrop(button2,button22);
            setNextSequence();
        } else if (count_sequence == 3 && (v == (LinearLayout) view.findViewById(R.id.llButton3) || v == (Button) view.findViewById(R.id.button3))) {
            onDrop(button3,button33);
            setNextSequence();
        } else if (count_sequence == 4 && (v == (LinearLayout) view.findViewById(R.id.llButton4) || v == (Button) view.findViewById(R.id.button4))) {
            onDrop(button4,button44);
            setNextSequence();
        } else if (count_sequence == 5 && (v == (LinearLayout) view.findViewById(R.id.llButton5) || v == (Button) view.findViewById(R.id.button5))) {
            onDrop(button5,button55);
            setNextSequence();
        } else if (count_sequence == 6 && (v == (LinearLayout) view.findViewById(R.id.llButton6) || v == (Button) view.findViewById(R.id.button6))) {
            onDrop(button6,button66);
            setNextSequence();
        } else if (count_sequence == 7 && (v == (LinearLayout) view.findViewById(R.id.llButton7) || v == (Button) view.findViewById(R.id.button7))) {
            onDrop(button7,button77);
            setNextSequence();
        } else if (count_sequence == 8 && (v == (LinearLayout) view.findViewById(R.id.llButton8) || v == (Button) view.findViewById(R.id.button8))) {
            onDrop(button8,button88);
            setNextSequence();

        } else if (count_sequence == 11 && (v == (LinearLayout) view.findViewById(R.id.llButton1) || v == (Button) view.findViewById(R.id.button1))) {
            // Image items fill the slot by swapping the text container for the image container
            // showing the dragged picture.
            onDrop(button1,llButton1,img11,imgButton1,llImgButton1);
            setNextSequence();
        } else if (count_sequence == 22 && (v == (LinearLayout) view.findViewById(R.id.llButton2) || v == (Button) view.findViewById(R.id.button2))) {
            onDrop(button2,llButton2,img22,imgButton2,llImgButton2);
            setNextSequence();
        } else if (count_sequence == 33 && (v == (LinearLayout) view.findViewById(R.id.llButton3) || v == (Button) view.findViewById(R.id.button3))) {
            onDrop(button3,llButton3,img33,imgButton3,llImgButton3);
            setNextSequence();
        } else if (count_sequence == 44 && (v == (LinearLayout) view.findViewById(R.id.llButton4) || v == (Button) view.findViewById(R.id.button4))) {
            onDrop(button4,llButton4,img44,imgButton4,llImgButton4);
            setNextSequence();
        } else if (count_sequence == 55 && (v == (LinearLayout) view.findViewById(R.id.llButton5) || v == (Button) view.findViewById(R.id.button5))) {
            onDrop(button5,llButton5,img55,imgButton5,llImgButton5);
            setNextSequence();
        } else if (count_sequence == 66 && (v == (LinearLayout) view.findViewById(R.id.llButton6) || v == (Button) view.findViewById(R.id.button6))) {
            onDrop(button6,llButton6,img66,imgButton6,llImgButton6);
            setNextSequence();
        } else if (count_sequence == 77 && (v == (LinearLayout) view.findViewById(R.id.llButton7) || v == (Button) view.findViewById(R.id.button7))) {
            onDrop(button7,llButton7,img77,imgButton7,llImgButton7);
            setNextSequence();
        } else if (count_sequence == 88 && (v == (LinearLayout) view.findViewById(R.id.llButton8) || v == (Button) view.findViewById(R.id.button8))) {
            onDrop(button8,llButton8,img88,imgButton8,llImgButton8);
            setNextSequence();

        } else {
            // Wrong target: the dragged view is shown right away rather than waiting for
            // ACTION_DRAG_ENDED.
            try {
                if (event.getLocalState() != null)
                    ((View) event.getLocalState()).setVisibility(View.VISIBLE);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Copies a text item into its slot with the answer style and hides the dragged item. Text size
     * follows maxlenght (11 sp at 7 or more, 12 sp at 6), otherwise the item's own length: "abc"
     * with a longest name of 5 gets 16 sp.
     */
    public void onDrop(Button targetView, Button vg) {
        targetView.setBackgroundResource(R.drawable.btn_rounded_sequence_answer_bg);


        if(maxlenght>=7){
            targetView.setTextSize(11);
        }else if(maxlenght>=6){
            targetView.setTextSize(12);
        }else{
            if (vg.getText().toString().length() >= 4) {
                targetView.setTextSize(14);
            } else if (vg.getText().toString().length() >= 3) {
                targetView.setTextSize(16);
            } else {
                targetView.setTextSize(18);
            }
        }
        targetView.setText(vg.getText().toString());
        targetView.setAllCaps(false);
        targetView.setTextColor(getResources().getColor(R.color.sequance_question_bg_COLOR));
        vg.setVisibility(View.INVISIBLE);

        isDropped = true;

    }

    /**
     * Shows the dragged picture in the slot's image view, reusing the same drawable object, and
     * hides the dragged item. The drawable must be a BitmapDrawable or the cast throws.
     */
    public void onDrop(Button targetView, LinearLayout llButton, ImageView vg, ImageView imgButton, LinearLayout llImgButton) {
        isDropped = true;

        BitmapDrawable d = (BitmapDrawable) vg.getDrawable();

        targetView.setText("");
        llImgButton.setVisibility(View.VISIBLE);
        llButton.setVisibility(View.GONE);
        imgButton.setVisibility(View.VISIBLE);
        imgButton.setImageDrawable(d);

        vg.setVisibility(View.INVISIBLE);

    }

    /**
     * Starts a drag as touchevent does but has no ACTION_UP branch; an item dropped nowhere useful
     * is shown again by ACTION_DRAG_ENDED.
     */
    public void toucheventSequence(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(data, shadowBuilder, v, 0);
            v.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Counts one correct slot. With 4 items, the fourth correct drop makes progress 4, equal to
     * the size, so it is forced to 5 and setNext ends the task.
     */
    public void setNextSequence() {
        progress++;
        if (liveGameTaskResult.items.size() == progress) {
            progress = 5;
            setNext();
        }
    }

    /**
     * Sizes a slot view from a base width and, when isVisible, hides slots past the item count.
     * Slot views are w − w/6 wide; non-square ones are w − w/12 tall and square ones w − w/6 tall.
     * With w = 250 that gives 209 × 230 or 209 × 209. The view's parent must give
     * LinearLayout.LayoutParams.
     */
    private void setViewWidth(View view, int width, int index, boolean isVisible, boolean isSquare) {
        int margin = 8;
        // Non-square margins spread fewer than 4 items over a row. With n items the margin is
        // w/(2n): for w = 250 and n = 2 it is ((2·250/2)/2)/2 = 62.
        if (!isSquare) {
            if (liveGameTaskResult.items.size() < 4) {
                int size=4-liveGameTaskResult.items.size();
                margin = ((size*width/size)/liveGameTaskResult.items.size())/2;
            } else if (index > 4 && liveGameTaskResult.items.size() > 4 && liveGameTaskResult.items.size() < 8) {
               // For 5–7 items, slots after 4 get a margin from the count over four. With 6 items:
               // size 2, sizeA 2, widthA 2, so ((2w/2)/2)/2 = w/4. Slots 1–4 keep 8.
               int size=liveGameTaskResult.items.size()-4;
               int sizeA=4-size;
                int widthA=Math.abs(4-(4-size));
               margin = ((sizeA*width/widthA)/size)/2;
            }
        }else{
            // Square items get a fixed margin of (w/3)/2, e.g. 41 for w = 250.
            margin=((width/3)/2);
        }
        if (isVisible)
            view.setVisibility((liveGameTaskResult.items.size() >= index) ? View.VISIBLE : View.GONE);
        if (liveGameTaskResult.items.size() >= index) {
            // Slots past the item count keep their layout params and are only hidden when
            // isVisible is true.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            if (!isSquare) {
                params.width = width-(width/6);
                params.height = width-(width/12);
            } else {
                params.width = width-(width/6);
                params.height = width-(width/6);
            }
            params.setMargins(margin, 0, margin, 0);
            view.setLayoutParams(params);
        }
    }

    /**
     * Sizes sequence text from the longest item: 11 sp at 7 or more, 12 at 6, 14 at 4–5, 16 at 3,
     * 18 otherwise, so every item in a task shares one size.
     */
    private void setSequanceTaskText(Button targetView, String text) {
        if(maxlenght>=7){
            targetView.setTextSize(11);
        }else if(maxlenght>=6){
            targetView.setTextSize(12);
        }else if(maxlenght>=4){
            targetView.setTextSize(14);
        }else if (maxlenght >= 3) {
            targetView.setTextSize(16);
        }
        else {
            targetView.setTextSize(18);
        }

        targetView.setAllCaps(false);
        targetView.setText(text);
    }


    /**
     * Lays out up to eight slots and draggable items and fills the draggables in list order from
     * the task's items. Names are used as text for type "text" and as image URLs for any other
     * type. Items after the eighth are never shown.
     */
    public void setCount_sequence() {
        // Four slots per row: a 1080 px wide screen gives 1080/4 − 20 = 250.
        int width = (deviceWidth / 4) - 20;
        setViewWidth(llButton1, width, 1, true,false);
        setViewWidth(llButton2, width, 2, true,false);
        setViewWidth(llButton3, width, 3, true,false);
        setViewWidth(llButton4, width, 4, true,false);
        setViewWidth(llButton5, width, 5, true,false);
        setViewWidth(llButton6, width, 6, true,false);
        setViewWidth(llButton7, width, 7, true,false);
        setViewWidth(llButton8, width, 8, true,false);
        if (liveGameTaskResult.type.equalsIgnoreCase("text")) {
            setViewWidth(button11, width, 1, true,true);
            setViewWidth(button22, width, 2, true,true);
            setViewWidth(button33, width, 3, true,true);
            setViewWidth(button44, width, 4, true,true);
            setViewWidth(button55, width, 5, true,true);
            setViewWidth(button66, width, 6, true,true);
            setViewWidth(button77, width, 7, true,true);
            setViewWidth(button88, width, 8, true,true);
        } else {
            setViewWidth(llImgButton1, width, 1, false,false);
            setViewWidth(llImgButton2, width, 2, false,false);
            setViewWidth(llImgButton3, width, 3, false,false);
            setViewWidth(llImgButton4, width, 4, false,false);
            setViewWidth(llImgButton5, width, 5, false,false);
            setViewWidth(llImgButton6, width, 6, false,false);
            setViewWidth(llImgButton7, width, 7, false,false);
            setViewWidth(llImgButton8, width, 8, false,false);
            setViewWidth(img11, width, 1, true,true);
            setViewWidth(img22, width, 2, true,true);
            setViewWidth(img33, width, 3, true,true);
            setViewWidth(img44, width, 4, true,true);
            setViewWidth(img55, width, 5, true,true);
            setViewWidth(img66, width, 6, true,true);
            setViewWidth(img77, width, 7, true,true);
            setViewWidth(img88, width, 8, true,true);
        }

        // maxlenght must be known before setSequanceTaskText runs in the next loop, because each
        // text size depends on it.
        for (int i=0;i<liveGameTaskResult.items.size();i++){
            String seq = liveGameTaskResult.items.get(i).name;
            maxlenght = Math.max(maxlenght, seq.length());
        }


        for (int i = 0; i < liveGameTaskResult.items.size(); i++) {
            String seq = liveGameTaskResult.items.get(i).name;
            if (liveGameTaskResult.type.equalsIgnoreCase("text")) {
                if (i == 0) {
                    setSequanceTaskText(button11, seq);
                } else if (i == 1) {
                    setSequanceTaskText(button22, seq);
                } else if (i == 2) {
                    setSequanceTaskText(button33, seq);
                } else if (i == 3) {
                    setSequanceTaskText(button44, seq);
                } else if (i == 4) {
                    setSequanceTaskText(button55, seq);
                } else if (i == 5) {
                    setSequanceTaskText(button66, seq);
                } else if (i == 6) {
                    setSequanceTaskText(button77, seq);
                } else if (i == 7) {
                    setSequanceTaskText(button88, seq);
                }
            }else {
                if (i == 0) {
                    // Image items are loaded by Glide with 5 px rounded corners.
                    Glide
                            .with(getActivity())
                            .load(seq)
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(5)))
                            .into(img11);

                } else if (i == 1) {
                    Glide
                            .with(getActivity())
                            .load(seq)
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(5)))
                            .into(img22);
                } else if (i == 2) {
                    Glide
                            .with(getActivity())
                            .load(seq)
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(5)))
                            .into(img33);
                } else if (i == 3) {
                    Glide
                            .with(getActivity())
                            .load(seq)
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(5)))
                            .into(img44);
                } else if (i == 4) {
                    Glide
                            .with(getActivity())
                            .load(seq)
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(5)))
                            .into(img55);
                } else if (i == 5) {
                    Glide
                            .with(getActivity())
                            .load(seq)
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(5)))
                            .into(img66);
                } else if (i == 6) {
                    Glide
                            .with(getActivity())
                            .load(seq)
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(5)))
                            .into(img77);
                } else if (i == 7) {
                    Glide
                            .with(getActivity())
                            .load(seq)
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(5)))
                            .into(img88);
                }
            }
        }
    }


    /**
     * After the first resume, restarts the host's timer if the host reports it stopped.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!isFirstTimeResume) {
            if (((TutorialQuestionActivity) getActivity()).isTimerStop) {
                ((TutorialQuestionActivity) getActivity()).startTimer();
            }
        }
        if (isFirstTimeResume) {
            isFirstTimeResume = false;
        }
    }

    /**
     * Task countdown. The constructor starts a pulsing timer animation that restarts itself after
     * each cycle until isTimesUp is set. Ticks switch between the last-seconds counter and the
     * time-up banner. Finishing forces progress to 5 and calls setNext.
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
                public void onAnimationRepeat(Animation animation) {
                }

                // Re-adding this listener and restarting keeps the pulse going on every cycle
                // while time remains.
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!isTimesUp) {
                        animation.setAnimationListener(this);
                        tvTimer.startAnimation(animation);
                    }
                }
            });
            tvTimer.startAnimation(animation);
        }

        /**
         * progress is forced to 5, so setNext always ends the task; it shows the tutorial again
         * when the last tick fell in the time-up window.
         */
        @Override
        public void onFinish() {
            progress = 5;
            tvTimer.setVisibility(View.INVISIBLE);
            tvTimesUp.setVisibility(View.INVISIBLE);
            if (TutorialQuestionActivity.llQuestionBg != null)
                TutorialQuestionActivity.llQuestionBg.setAlpha(0);
            setNext();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Within the last Constant.EXTRA_TIME_UP_TIME_SECONDE seconds the banner replaces the
            // title and counter, and isTimesUp stays true for setNext.
            if (millisUntilFinished / 1000 <= Constant.EXTRA_TIME_UP_TIME_SECONDE) {
                isTimesUp = true;
                llTitle.setVisibility(View.GONE);
                tvTimer.setVisibility(View.GONE);
                tvTimesUp.setVisibility(View.VISIBLE);
                llTimerView.setVisibility(View.VISIBLE);
                TutorialQuestionActivity.txtPanelty.setVisibility(View.GONE);
                TutorialQuestionActivity.llQuestionBg.setAlpha(0);
            } else {
                isTimesUp = false;
                // The extra window is taken off the displayed time. With millisUntilFinished =
                // 5000 + Constant.EXTRA_TIME_UP_TIME the counter shows 5, and it is only shown
                // from 5 down.
                long timer = (millisUntilFinished - Constant.EXTRA_TIME_UP_TIME) / 1000;
                if (timer <= 5) {
                    llTitle.setVisibility(View.GONE);
                    tvTimer.setVisibility(View.VISIBLE);
                    llTimerView.setVisibility(View.VISIBLE);
                    tvTimer.setText(String.valueOf(timer));
                }
            }
        }
    }

    FrameLayout rlScratch;
    ScratchImageView scratch_image;

    /**
     * Stops the penalty blink, both countdowns and, through isNextTask, every box movement chain;
     * it also blocks later setNext calls. It then gives up audio focus and releases the tap sound.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handlerPanelty != null && paneltyRunable != null)
            handlerPanelty.removeCallbacks(paneltyRunable);
        if (counterClass != null) {
            counterClass.cancel();
            counterClass = null;
        }
        if (counterTotalTaskTimeClass != null) {
            counterTotalTaskTimeClass.cancel();
            counterTotalTaskTimeClass = null;
        }
        isNextTask = true;
        if (am != null)
            am.abandonAudioFocus(focusChangeListener);
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }

    CounterClass counterClass = null;
    /**
     * Replaced by each new CounterClass, so onDestroy removes the blink from the most recent
     * handler.
     */
    Handler handlerPanelty = new Handler();
    Runnable paneltyRunable = null;
    /**
     * Seconds left on the penalty countdown as text, written by CounterClass.onTick and shown by
     * the blink runnable.
     */
    public String timeCountDown = "3";

    /**
     * Penalty countdown for the box task. The constructor shows the host's penalty text and starts
     * a 500 ms blink that redraws the remaining seconds. Finishing re-enables all boxes and stops
     * the blink.
     */
    public class CounterClass extends CountDownTimer {

        public CounterClass(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

            TutorialQuestionActivity.txtPanelty.setVisibility(View.VISIBLE);
            TutorialQuestionActivity.txtPanelty.setText("" + timeCountDown);
            handlerPanelty = new Handler();
            // Each run toggles the penalty text; when it turns the text on it refreshes the
            // seconds, then posts itself again in 500 ms. Once the finish flag is set it
            // re-enables the boxes, hides the text and stops posting.
            paneltyRunable = new Runnable() {

                @Override
                public void run() {
                    if (!isTimesUpBreakRedBox) {
                        if (TutorialQuestionActivity.txtPanelty.getVisibility() == View.VISIBLE)
                            TutorialQuestionActivity.txtPanelty.setVisibility(View.GONE);
                        else {
                            TutorialQuestionActivity.txtPanelty.setText(timeCountDown);
                            TutorialQuestionActivity.txtPanelty.setVisibility(View.VISIBLE);
                        }
                        handlerPanelty.postDelayed(paneltyRunable, 500);
                    } else {
                        isTimesUpBreakRedBox = false;
                        isFreezApp = false;
                        for (TextView breakBoX : allBreakBoxView) {
                            breakBoX.setEnabled(true);
                        }
                        TutorialQuestionActivity.txtPanelty.setVisibility(View.GONE);
                    }
                }
            };
            handlerPanelty.postDelayed(paneltyRunable, 500);

        }

        @Override
        public void onFinish() {
            // Setting this flag lets a blink run already on its way stop and re-enable the boxes
            // even if removeCallbacks misses it.
            isTimesUpBreakRedBox = true;
            isFreezApp = false;
            for (TextView breakBoX : allBreakBoxView) {
                breakBoX.setEnabled(true);
            }
            if (handlerPanelty != null && paneltyRunable != null)
                handlerPanelty.removeCallbacks(paneltyRunable);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            timeCountDown = String.valueOf(millisUntilFinished / 1000);
        }
    }

    /**
     * Drag listener shared by every target, item and the window root. Returning true for every
     * event keeps the view receiving the rest of each drag, and drops are sent to the handler for
     * the current task name.
     */
    public class MyDragListenerSequence implements View.OnDragListener {

        @Override
        public boolean onDrag(View v, DragEvent event) {
            final int action = event.getAction();
            switch (action) {

                // Each drag starts with nothing dropped, so ACTION_DRAG_ENDED will bring the item
                // back unless a drop handler records a drop.
                case DragEvent.ACTION_DRAG_STARTED:
                    isDropped=false;
                    break;

                case DragEvent.ACTION_DRAG_ENTERED:

                    break;

                case DragEvent.ACTION_DRAG_EXITED:

                    break;

                case DragEvent.ACTION_DROP:
                    if (strTaskName.equalsIgnoreCase("sequence")) {
                        dragDropSequence(v, event);
                    } else if (strTaskName.equalsIgnoreCase("color ball")) {
                        dragDropShape(v, event);
                    }
                    break;

                // Every listener gets this event. The first one shows the item and its own view
                // again if nothing was dropped, then sets isDropped so the others skip.
                case DragEvent.ACTION_DRAG_ENDED:
                    try {
                        if (event.getLocalState() != null && !isDropped) {
                            ((View) event.getLocalState()).setVisibility(View.VISIBLE);
                            v.setVisibility(View.VISIBLE);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    isDropped = true;
                default:
                    break;
            }
            // True also accepts ACTION_DRAG_STARTED, so this view keeps receiving every later
            // event of the same drag.
            return true;
        }
    }

}
