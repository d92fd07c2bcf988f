/*
 * Robolectric tests of the guest trial and practice rounds against the computer in MainActivity,
 * plus the rules for points, streaks, penalties and the five task kinds. `playRound` plays a whole
 * round by calling `step` until the app starts another screen, closing any TutorialPage on the
 * way; `step` either answers the question shown (via `right` and `answer`) or performs its task
 * (via `doTask`), and records finished fragments in `done` so none is acted on twice. Other tests
 * wait for `practice` to deliver the questions, then rewrite `practiceQuestionsInfoResponse` in
 * place to get a known mix of answer types and tasks. The gesture helpers at the end build touches
 * and drag events by hand, in window coordinates where the target routes by position.
 */
package com.calbenia.game;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbenia.AppTest;
import com.calbenia.R;
import com.calbenia.activities.CongratsPracticeComputerActivity;
import com.calbenia.activities.FbMainActivity;
import com.calbenia.activities.LoginByNumberActivity;
import com.calbenia.activities.MainActivity;
import com.calbenia.activities.TrialCompleteActivity;
import com.calbenia.activities.TutorialPage;
import com.calbenia.data.Constant;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentialsManager;
import com.calbenia.fragments.BoxFragment;
import com.calbenia.fragments.QuestionOnePracticeFragment;
import com.calbenia.fragments.QuestionTwoPracticeFragment;
import com.calbenia.model.LiveGameTaskItemResult;
import com.calbenia.model.LiveGameTaskResult;
import com.calbenia.model.PracticeQuestionInfoResult;
import com.calbenia.model.SerialBitmap;
import com.calbenia.scratchView.ScratchImageView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rp.puzzle.view.PuzzleView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The guest trial and practice rounds against the computer, and the answer, penalty, streak and
 * task rules they rest on. Host limitation: Robolectric's default screen (320x470 dp) is shorter
 * than a phone's and leaves no room for the choices under a picture question.
 */
@Config(qualifiers = "h1000dp")
public class PracticeGameTest extends AppTest {

    /**
     * Fragments step() has finished; the set is backed by an IdentityHashMap, so membership is by
     * reference and a fragment still on screen is not answered again.
     */
    private final Set<Fragment> done = Collections.newSetFromMap(new IdentityHashMap<>());

    @Test
    public void guestTrialReportsItsAnswersThenOffersSignUp() throws Exception {
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginByNumberActivity.class)).get();
        login.findViewById(R.id.tvPlayGuestMode).performClick();
        ActivityController<MainActivity> game = game(opened(MainActivity.class));
        // For a guest, the screen that follows the round is TrialCompleteActivity.
        TrialCompleteActivity trial = (TrialCompleteActivity) start(playRound(game)).get();
        // completeGameResult being set is taken as the point after which the server has the
        // answers.
        waitUntil(() -> trial.completeGameResult != null);
        List<PracticeQuestionInfoResult> questions = game.get().practiceQuestionsInfoResponse.questions;
        // Answers the server last received under the id "-1", used here for the guest.
        JsonArray answers = server.lastAnswers("-1");
        assertEquals(5, answers.size());
        // Each of the five answers matches its question in order: same id, the written answer,
        // marked right.
        for (int i = 0; i < 5; i++) {
            JsonObject answer = answers.get(i).getAsJsonObject();
            assertEquals(questions.get(i).id, answer.get("que_id").getAsString());
            assertEquals(questions.get(i).writeanswer, answer.get("ans").getAsString());
            assertEquals("1", answer.get("is_right").getAsString());
        }
        trial.findViewById(R.id.btnSignUpStarted).performClick();
        opened(LoginByNumberActivity.class);
    }

    @Test
    public void guestLeavingTheTrialIsSentToSignIn() throws Exception {
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginByNumberActivity.class)).get();
        login.findViewById(R.id.tvPlayGuestMode).performClick();
        ActivityController<MainActivity> controller = game(opened(MainActivity.class));
        MainActivity game = controller.get();
        // Home is pressed only once the first question is up, so its one-second delay is still
        // pending.
        shown(game, QuestionOnePracticeFragment.class);
        game.findViewById(R.id.ivHome).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        assertTrue(game.isFinishing());
        opened(LoginByNumberActivity.class);
        // gone before the question's one-second delay ends
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void playerBeatsTheComputerInAPracticeRoundAndSharesIt() throws Exception {
        Activity result = start(playRound(practice("5550230901"))).get();
        assertTrue(result instanceof CongratsPracticeComputerActivity);
        // the server's streaks: 5 right answers and 5 tasks done in a row
        waitUntil(() -> !text(result, R.id.txtYourTime).isEmpty());
        assertEquals("10", text(result, R.id.txtBestStreak));
        assertEquals("10", text(result, R.id.txtCurrentStreak));
        assertEquals("5", text(result, R.id.points));
        assertEquals(View.VISIBLE, result.findViewById(R.id.imgCoin1Animation).getVisibility());
        // Granting storage permission up front lets Share go on without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        result.findViewById(R.id.btnShare).performClick();
        waitUntil(result::isFinishing);
        List<String> opened = new ArrayList<>();
        // Intents with a component are recorded by class; others by their action followed by the
        // action of the intent wrapped in EXTRA_INTENT, so a chooser around SEND reads as
        // "CHOOSER-action SEND-action".
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            opened.add(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + ((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        }
        assertTrue(opened.contains(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND));
        assertTrue(opened.contains(FbMainActivity.class.getName()));
        // The stored total equals the round's 5 points, since the player started at zero.
        assertEquals(5, UserCredentialsManager.getInstance().getUserCredentials().getTotalPoints());
    }

    @Test
    public void slowerThanTheComputerLosesButTheServerAwardsTheBelt() throws Exception {
        newPlayer("5550230902", "Tee");
        // The result screen is opened directly with its inputs preset: 90000 ms for the player
        // against 80000 ms for the computer, a loss; 90000 ms shows as "00:01:30".
        Utils.setSharedPreString(RuntimeEnvironment.getApplication(), "0", "10");
        Utils.setSharedPreLong(RuntimeEnvironment.getApplication(), "Game_Single_Time", 90000);
        Utils.setSharedPreLong(RuntimeEnvironment.getApplication(), "GAME_SINGLE_COMPUTER_TIME", 80000);
        Activity result = start(new Intent(RuntimeEnvironment.getApplication(), CongratsPracticeComputerActivity.class)).get();
        // No coin animation on a loss.
        assertEquals(View.GONE, result.findViewById(R.id.imgCoin1Animation).getVisibility());
        waitUntil(() -> Utils.dialog != null && Utils.dialog.isShowing());
        assertEquals("Yellow belt earned", ((TextView) Utils.dialog.findViewById(R.id.txtEarnedBeltclr)).getText().toString());
        assertEquals("10 Points", ((TextView) Utils.dialog.findViewById(R.id.txtPoints)).getText().toString());
        assertEquals("00:01:30", text(result, R.id.txtYourTime));
        // the next game starts by itself only once the belt dialog is closed
        ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS);
        assertFalse(result.isFinishing());
        Utils.dialog.findViewById(R.id.imgExit).performClick();
        ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS);
        assertTrue(result.isFinishing());
    }

    @Test
    public void practiceDoesNotStartOffline() throws Exception {
        Activity hub = newPlayer("5550230903", "Tee").get();
        // Offline before Practice is tapped, so the question load is refused at its start.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        hub.findViewById(R.id.btnPractice).performClick();
        MainActivity game = game(opened(MainActivity.class)).get();
        // Five seconds give any delayed load time to run before checking that neither questions
        // nor a fragment appeared.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(game.getString(R.string.checkInternet), ShadowToast.getTextOfLatestToast());
        assertNull(game.practiceQuestionsInfoResponse);
        assertNull(game.getFragmentManager().findFragmentById(R.id.fragment));
    }

    @Test
    public void theCountdownEndingInTheBackgroundStillShowsTheFirstQuestion() throws Exception {
        ActivityController<MainActivity> game = practice("5550230906");
        // Pauses, saves state and stops once the countdown image shows, then runs twenty seconds
        // of the looper in one-second steps while the activity is stopped.
        waitUntil(() -> game.get().findViewById(R.id.imgChangeTimer).isShown());
        game.pause().saveInstanceState(new Bundle()).stop();
        for (int i = 0; i < 20; i++) ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(game.get().getFragmentManager().findFragmentById(R.id.fragment));
    }

    @Test
    public void rightAnswersScoreAndWrongOnesClearTheStreakAndAWrongPickCostsUpToSevenSeconds() throws Exception {
        MainActivity game = practice("5550230904").get();
        List<PracticeQuestionInfoResult> questions = game.practiceQuestionsInfoResponse.questions;
        for (PracticeQuestionInfoResult q : questions) q.task.get(0).id = "6"; // tasks passed over
        // Question 1 becomes a typed answer of "green"; the later "Green" scores, so the check
        // ignores case.
        questions.get(0).ans_type = "1";
        questions.get(0).keyboard = "0";
        questions.get(0).writeanswer = "green";
        // Questions 3 and 4 become two-choice questions with "Right" as the answer and a 15-second
        // timer.
        for (int i = 2; i < 4; i++) {
            questions.get(i).ans_type = "2";
            questions.get(i).answer = new ArrayList<>(Arrays.asList("Wrong", "Right"));
            questions.get(i).writeanswer = "Right";
            questions.get(i).times = "15";
        }

        View first = shown(game, QuestionOnePracticeFragment.class).getView();
        EditText answer = first.findViewById(R.id.etAns);
        waitUntil(() -> first.findViewById(R.id.linearEt).isShown());
        answer.setText("grey");
        answer.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A wrong typed answer neither scores nor moves on: after a second the question is still
        // shown at 0 points.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(first.isShown());
        assertEquals(0, MainActivity.points);
        answer.setText("Green");
        answer.onEditorAction(EditorInfo.IME_ACTION_DONE); // after the right answer went by itself
        waitUntil(() -> !first.isShown());
        assertEquals(1, MainActivity.points);
        assertEquals("1", streak(game));

        answerNext(game);
        assertEquals(2, MainActivity.points);
        assertEquals("2", streak(game));

        View third = shown(game, QuestionTwoPracticeFragment.class).getView();
        waitUntil(() -> third.findViewById(R.id.lstMultiQuestionAnswer).isShown());
        // A wrong pick shows a penalty of 7, clears the streak and leaves the best streak at 2.
        pick(third, "Wrong");
        assertEquals("7", MainActivity.imgPanelty.getText().toString());
        assertEquals("0", streak(game));
        assertEquals(2, game.bestStreakValue);
        // Right after a wrong pick: no point, and the question stays for the penalty, still shown
        // at 6 s and gone before 8 s.
        pick(third, "Right");
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(third.isShown());
        within(2000, () -> !third.isShown());
        assertEquals(2, MainActivity.points);
        // The third question is recorded as wrong ("0") although it ended on the right choice.
        assertEquals(Arrays.asList("1", "1", "0"), Arrays.asList(MainActivity.data_collection.get(0).getIs_right(),
                MainActivity.data_collection.get(1).getIs_right(), MainActivity.data_collection.get(2).getIs_right()));

        View fourth = shown(game, QuestionTwoPracticeFragment.class).getView();
        TextView seconds = fourth.findViewById(R.id.tvTimer);
        // With 3 seconds left a wrong pick costs 3, not 7: the penalty is capped by the time left.
        waitUntil(() -> seconds.isShown() && seconds.getText().toString().equals("3"));
        pick(fourth, "Wrong");
        assertEquals("3", MainActivity.imgPanelty.getText().toString());
    }

    @Test
    public void eachTaskIsDoneOnceItsGoalIsMetAndOnlyThen() throws Exception {
        MainActivity game = practice("5550230905").get();
        List<PracticeQuestionInfoResult> questions = game.practiceQuestionsInfoResponse.questions;
        // Five hand-built tasks replace the first task of questions 1 to 5, so each answered
        // question is followed by its task in this order.
        LiveGameTaskResult boxes = task("breaking box", "Break the white boxes"), scratch = task("remove image", "Rub it off"),
                sequence = task("sequence", "Sort"), shapes = task("color ball", "Move the shape (using touch) to the container of its shape"),
                puzzle = task("Puzzle", "Solve it");
        // Six white boxes, one red, and a 3-second freeze after tapping red.
        boxes.min_whitebox = boxes.max_whitebox = 6;
        boxes.num_of_red_box = 1;
        boxes.box_tapping_time = 3;
        scratch.imgetTaskBitmap = new SerialBitmap(picture());
        sequence.type = "text";
        // Sequence items 2, 5, 8, 11, sorted by dragging into slots.
        for (String n : new String[]{"2", "5", "8", "11"}) sequence.items.add(item(n));
        puzzle.pices = 6;
        // Six pieces, starting laid out as 1,4,3,2,5,6.
        puzzle.sequence = "1,4,3,2,5,6";
        puzzle.imgetTaskBitmap = new SerialBitmap(picture());
        LiveGameTaskResult[] tasks = {boxes, scratch, sequence, shapes, puzzle};
        // Marking the rubbing tutorial as seen keeps its tutorial screen from opening.
        Utils.setSharedPreString(game, Constant.TUTORIAL_ERASE_IMAGE, "1"); // the rubbing tutorial was seen
        for (int i = 0; i < 5; i++) questions.get(i).task.set(0, tasks[i]);

        answerNext(game); // streak 1
        Fragment breaking = shown(game, BoxFragment.class);
        slowBoxes(breaking);
        View task = breaking.getView();
        // Tapping red clears the streak, and boxes stay frozen for 3 s.
        waitUntil(() -> tapBox(task, "2"));
        assertEquals("0", streak(game));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertFalse(tapBox(task, "1")); // the boxes are frozen for 3 s
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        // Five white taps leave one white box, so after a second the task is still up; the sixth
        // ends it.
        for (int i = 0; i < 5; i++) waitUntil(() -> tapBox(task, "1"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(task.isShown());
        waitUntil(() -> tapBox(task, "1"));
        within(1000, () -> !task.isShown());
        assertEquals("0", streak(game)); // the red box failed the task

        answerNext(game); // 1
        View rub = shown(game, BoxFragment.class).getView();
        ScratchImageView image = rub.findViewById(R.id.scratch_image);
        waitUntil(() -> image.isShown() && image.getWidth() > 0);
        // Rubbing half the rows is not enough; rubbing the rest completes the task and lifts the
        // streak from 1 to 2.
        scratch(image, 0, 0.5);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(rub.isShown());
        scratch(image, 0.5, 1);
        within(1000, () -> !rub.isShown());
        assertEquals("2", streak(game));

        answerNext(game); // 3
        View sort = shown(game, BoxFragment.class).getView();
        Button five = sort.findViewById(R.id.button22), first = sort.findViewById(R.id.button1);
        waitUntil(five::isShown);
        // Dropping the "5" piece on the first slot is refused: the piece stays shown and the slot
        // keeps its label "1".
        drag(five, first);
        assertTrue(five.isShown());
        assertEquals("1", first.getText().toString());
        doTask(sort, sequence);
        within(1000, () -> !sort.isShown());
        assertEquals("4", streak(game));

        answerNext(game); // 5
        View match = shown(game, BoxFragment.class).getView();
        View round = match.findViewById(R.id.imgRoundSmall);
        waitUntil(() -> round.getTag() != null && round.getWidth() > 0);
        Object tray = round.getParent();
        // A round piece dropped on the square target is refused and goes back to its tray, the
        // same parent as before.
        drag(round, match.findViewById(R.id.imgSquareBig));
        assertTrue(round.isShown());
        assertSame(tray, round.getParent());
        doTask(match, shapes); // the triangle goes last
        within(1000, () -> !match.isShown());
        assertEquals("6", streak(game));

        answerNext(game); // 7
        View tiles = shown(game, BoxFragment.class).getView();
        PuzzleView board = tiles.findViewById(R.id.puzzle_view);
        waitUntil(() -> board.isShown() && board.getWidth() > 0);
        // Tapping slots 0 and 2 swaps their tiles, turning 1,4,3,2,5,6 into 3,4,1,2,5,6; the board
        // is not solved, so the task stays.
        tap(board, 0, 6);
        tap(board, 2, 6); // 3,4,1 / 2,5,6
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(tiles.isShown());
        // The sequence is updated to the board's new layout so doTask solves it from there.
        puzzle.sequence = "3,4,1,2,5,6";
        doTask(tiles, puzzle);
        Intent result = opened(CongratsPracticeComputerActivity.class);
        // Four tasks done in a row after the red-box failure reset it, plus their four answers,
        // give 8 for both streaks.
        assertEquals(8, result.getIntExtra("CURRENT_STREAK", -1));
        assertEquals(8, result.getIntExtra("BEST_STEAK", -1));
    }

    /** A new player's practice round, from the hub, once its questions have come. */
    private ActivityController<MainActivity> practice(String mobile) throws Exception {
        newPlayer(mobile, "Tee").get().findViewById(R.id.btnPractice).performClick();
        ActivityController<MainActivity> game = game(opened(MainActivity.class));
        // Returns only once the questions have arrived, so callers can read and rewrite
        // practiceQuestionsInfoResponse.
        waitUntil(() -> game.get().practiceQuestionsInfoResponse != null);
        return game;
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<MainActivity> game(Intent intent) throws Exception {
        return (ActivityController<MainActivity>) start(intent);
    }

    private static LiveGameTaskResult task(String name, String title) {
        LiveGameTaskResult t = new LiveGameTaskResult();
        // id and name are both set to the given name; doTask chooses how to play by name alone.
        t.id = name;
        t.name = name;
        t.title = title;
        return t;
    }

    private static LiveGameTaskItemResult item(String name) {
        LiveGameTaskItemResult i = new LiveGameTaskItemResult();
        i.name = name;
        return i;
    }

    private static Bitmap picture() {
        // A 120x90 picture filled with solid blue, used where a task needs a picture.
        Bitmap b = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        return b;
    }

    private static Fragment shown(MainActivity game, Class<? extends Fragment> kind) throws Exception {
        Fragment[] f = {null};
        // Waits for a fragment of the given class whose view is shown.
        waitUntil(() -> kind.isInstance(f[0] = game.getFragmentManager().findFragmentById(R.id.fragment)) && f[0].getView() != null && f[0].getView().isShown());
        return f[0];
    }

    /** Answers the question shown right. */
    private static void answerNext(MainActivity game) throws Exception {
        Fragment[] shown = {null};
        // Waits for a question fragment, skipping task fragments, then retries answer() until its
        // input shows and waits until the question leaves the screen.
        waitUntil(() -> (shown[0] = game.getFragmentManager().findFragmentById(R.id.fragment)) != null && !(shown[0] instanceof BoxFragment) && shown[0].getView() != null);
        View v = shown[0].getView();
        String right = right(game, shown[0]);
        waitUntil(() -> answer(v, right));
        waitUntil(() -> !v.isShown());
    }

    private static String streak(MainActivity game) {
        return game.txtCurrentStreakCount.getText().toString();
    }

    private static void pick(View question, String text) {
        RecyclerView choices = question.findViewById(R.id.lstMultiQuestionAnswer);
        for (int i = 0; i < choices.getChildCount(); i++) {
            View row = choices.getChildAt(i);
            if (((TextView) row.findViewById(R.id.txtMultiAnswer)).getText().toString().equals(text)) row.findViewById(R.id.row).performClick();
        }
    }

    /** Runs the looper for at most the given time, by when the condition must hold. */
    private static void within(long ms, BooleanSupplier condition) {
        // Checks before each 50 ms step, so for 2000 ms the looper runs at most 40 steps; the
        // final assertion runs whether or not time ran out.
        for (long t = 0; t < ms && !condition.getAsBoolean(); t += 50) ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertTrue("not within " + ms + " ms", condition.getAsBoolean());
    }

    /** Plays the round as the user does (right answers, every task done) until the game opens its next screen. */
    private Intent playRound(ActivityController<MainActivity> game) throws Exception {
        Intent[] next = {null};
        while (true) {
            // Each pass waits until either a screen has been started or step() did something; with
            // no screen it loops to take the next step.
            waitUntil(() -> (next[0] = started()) != null || step(game.get()));
            if (next[0] == null) continue;
            // Any screen other than TutorialPage ends the round and is returned.
            if (!next[0].getComponent().getClassName().equals(TutorialPage.class.getName())) return next[0];
            // The game is paused while the tutorial is opened and closed, then resumed, as when
            // the user leaves and comes back.
            game.pause();
            start(next[0]).get().findViewById(R.id.ivClose2).performClick();
            game.resume();
        }
    }

    /** The next screen the app has started, passing over requests to the system (permissions). */
    private static Intent started() {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // Intents with no component are passed over; the first with one is returned.
            if (i.getComponent() != null) return i;
        }
        return null;
    }

    /** One user action on the question or task shown; false while there is nothing to do. */
    private boolean step(MainActivity game) {
        Fragment f = game.getFragmentManager().findFragmentById(R.id.fragment);
        // Nothing to do while no fragment or view is present, or the fragment is already done.
        if (f == null || f.getView() == null || done.contains(f)) return false;
        View v = f.getView();
        if (f instanceof BoxFragment) {
            slowBoxes(f);
            // A task fragment's "key" argument is its question's number counted from 1, so 1 is
            // taken off to index the list.
            LiveGameTaskResult task = game.practiceQuestionsInfoResponse.questions.get(Integer.parseInt(f.getArguments().getString("key")) - 1).task.get(0);
            if (!doTask(v, task)) return false;
            // Breaking box is never marked done, so later steps keep working on it until its
            // fragment is replaced.
            if (task.name.equalsIgnoreCase("breaking box")) return true;
        } else {
            if (!answer(v, right(game, f))) return false;
        }
        done.add(f);
        return true;
    }

    private static String right(MainActivity game, Fragment question) {
        // The first-question fragment maps to index 0; the others carry their index in a "Key"
        // argument, used as is and spelled with a capital K unlike the task fragment's "key".
        return game.practiceQuestionsInfoResponse.questions.get(question instanceof QuestionOnePracticeFragment ? 0 : Integer.parseInt(question.getArguments().getString("Key"))).writeanswer;
    }

    /** Types the answer, or taps the choice that reads it, once the question shows its input. */
    private static boolean answer(View question, String text) {
        // For a typed answer setting the text is enough; as the chill mode test notes, the right
        // answer goes through by itself.
        if (question.findViewById(R.id.linearEt).getVisibility() == View.VISIBLE) {
            ((EditText) question.findViewById(R.id.etAns)).setText(text);
            return true;
        }
        RecyclerView choices = question.findViewById(R.id.lstMultiQuestionAnswer);
        // The loop stops at once if the choice list is hidden, so false tells the caller to wait.
        for (int i = 0; choices.getVisibility() == View.VISIBLE && i < choices.getChildCount(); i++) {
            View row = choices.getChildAt(i);
            if (((TextView) row.findViewById(R.id.txtMultiAnswer)).getText().toString().equals(text)) {
                row.findViewById(R.id.row).performClick();
                return true;
            }
        }
        return false;
    }

    /** Does the whole task once its views are ready. */
    private static boolean doTask(View v, LiveGameTaskResult task) {
        if (task.name.equalsIgnoreCase("remove image")) {
            ScratchImageView image = v.findViewById(R.id.scratch_image);
            if (!image.isShown() || image.getWidth() == 0) return false;
            scratch(image, 0, 1);
        } else if (task.name.equalsIgnoreCase("color ball")) {
            // The shapes are ready once the round piece has a tag and has been laid out.
            if (v.findViewById(R.id.imgRoundSmall).getTag() == null || v.findViewById(R.id.imgRoundSmall).getWidth() == 0) return false;
            int[] small = {R.id.imgSquareRadiusSmall, R.id.imgRoundSmall, R.id.imgSquareSmall, R.id.imgTriangleSmall};
            int[] big = {R.id.imgSquareRadiusBig, R.id.imgRoundBig, R.id.imgSquareBig, R.id.imgTriangleBig};
            for (int i = 0; i < 4; i++) {
                View piece = v.findViewById(small[i]), target = v.findViewById(big[i]);
                // Unless the title is "Match by shape", this scans the targets from the first for
                // the one tagged like the piece; with that title, piece i goes to target i.
                for (int j = 0; !task.title.equals("Match by shape") && !piece.getTag().equals(target.getTag()); j++) target = v.findViewById(big[j]);
                drag(piece, target);
            }
        } else if (task.name.equalsIgnoreCase("sequence")) {
            boolean text = task.type.equalsIgnoreCase("text");
            for (int i = 1; i <= task.items.size(); i++) {
                // Pieces have ids made of the prefix and the position written twice, so item 2 is
                // "button22" or "img22"; all must be shown and laid out (images loaded) before any
                // is moved.
                View piece = v.findViewById(id((text ? "button" : "img") + i + i));
                if (!piece.isShown() || piece.getWidth() == 0 || !text && ((ImageView) piece).getDrawable() == null) return false;
            }
            // Piece i is dropped on slot "button" + i, in order.
            for (int i = 1; i <= task.items.size(); i++) drag(v.findViewById(id((text ? "button" : "img") + i + i)), v.findViewById(id("button" + i)));
        } else if (task.name.equalsIgnoreCase("Puzzle")) {
            PuzzleView puzzle = v.findViewById(R.id.puzzle_view);
            if (!puzzle.isShown() || puzzle.getWidth() == 0) return false;
            // Sorts by swaps: for each slot it finds the tile numbered slot+1 at or after it and
            // taps both; from 3,4,1,2,5,6, slot 0 swaps with 2 (1,4,3,2,…), slot 1 with 3
            // (1,2,3,4,…), the rest already fit.
            String[] tiles = task.sequence.split(",");
            for (int slot = 0; slot < tiles.length; slot++) {
                int from = slot;
                while (Integer.parseInt(tiles[from].trim()) != slot + 1) from++;
                if (from == slot) continue;
                tap(puzzle, slot, tiles.length);
                tap(puzzle, from, tiles.length);
                // Only the moved tile's new place is recorded; the slot's entry is never read
                // again.
                tiles[from] = tiles[slot];
            }
        } else {
            // Any other task name is played as breaking white boxes.
            return breakWhiteBoxes(v);
        }
        return true;
    }

    /** Taps one box of the given colour ("1" white, "2" red) once the last one tapped has burst; false if none is left. */
    private static boolean tapBox(View task, String colour) {
        ViewGroup boxes = task.findViewById(R.id.rlBox);
        View next = null;
        for (int i = 0; i < boxes.getChildCount(); i++) {
            View box = boxes.getChildAt(i);
            // While any box is still animating, the last tap has not finished bursting, so nothing
            // is tapped.
            if (box.getAnimation() != null && !box.getAnimation().hasEnded()) return false;
            // Picks the first visible, enabled box whose tag is the colour.
            if (next == null && colour.equals(box.getTag()) && box.getVisibility() == View.VISIBLE && box.isEnabled()) next = box;
        }
        if (next == null) return false;
        // A single touch down at the box's own origin is enough to tap it.
        next.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        return true;
    }

    /** Rubs the given share of the picture's rows (from, to in 0..1) off, one stroke per 20 px. */
    private static void scratch(ScratchImageView image, double from, double to) {
        int[] at = new int[2];
        image.getLocationInWindow(at);
        // Coordinates are in the window, and the strokes go through the root view so they reach
        // the picture by position.
        int left = at[0], right = at[0] + image.getWidth() - 1;
        View window = image.getRootView();
        // Rows every 20 px over the given share of the height: for a height of 300 from 0 to 0.5
        // that is y offsets 0, 20 … 140, eight strokes.
        for (int y = at[1] + (int) (image.getHeight() * from); y <= at[1] + image.getHeight() * to; y += 20) {
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left, y, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, right, y, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, right, y, 0));
        }
    }

    /** Touches a piece, which starts its drag, and drops it on the middle of the target, as the window hands a drag out. */
    private static void drag(View piece, View target) {
        // The touch down makes the piece start its drag; the three drag events then go through the
        // root view, as the system would deliver them.
        piece.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        int[] at = new int[2];
        target.getLocationInWindow(at);
        View window = target.getRootView();
        window.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_STARTED, piece).build());
        // The drop point is the target's centre in window coordinates.
        window.dispatchDragEvent(drag(DragEvent.ACTION_DROP, piece).setX(at[0] + target.getWidth() / 2f).setY(at[1] + target.getHeight() / 2f).build());
        window.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_ENDED, piece).build());
    }

    private static DragEventBuilder drag(int action, View piece) {
        // The piece is passed as local state, as a drag started by that piece would carry.
        return DragEventBuilder.newBuilder().setAction(action).setLocalState(piece);
    }

    /** Taps one slot of a puzzle of the given number of pieces. */
    private static void tap(PuzzleView puzzle, int slot, int pieces) {
        // Rows are the largest divisor of the piece count not above its square root: 6 pieces give
        // 2 rows of 3.
        int rows = (int) Math.sqrt(pieces);
        while (pieces % rows != 0) rows--;
        int cols = pieces / rows;
        // Taps the slot's centre: in a 2x3 grid slot 4 is column 1, row 1, so x is half the width
        // and y three quarters of the height.
        float x = (slot % cols + 0.5f) * puzzle.getWidth() / cols, y = (slot / cols + 0.5f) * puzzle.getHeight() / rows;
        puzzle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        puzzle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
