/*
 * Plays onboarding as a user would. The first test picks two reasons, passes the welcome screen,
 * clears each tutorial hub step (banner, knowledge game, three skill rounds, the game that earns a
 * belt) and then expects phone sign-in. After sign-in it checks that the server has the chosen
 * reasons. The second test shows Get Started doing nothing until a reason is selected. play()
 * repeats step() until the app starts the expected next activity. Each step() call inspects the
 * fragment in R.id.fragment and makes at most one move on the question or task it shows.
 */
package com.calbenia.start;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calbenia.R;
import com.calbenia.activities.BannerBackgroundActivity;
import com.calbenia.activities.EarnedBeltActivity;
import com.calbenia.activities.GetStartedActivity;
import com.calbenia.activities.KnowlageSecondTutorialActivity;
import com.calbenia.activities.LetsGetStarted;
import com.calbenia.activities.LoginByNumberActivity;
import com.calbenia.activities.PlayGameActivity;
import com.calbenia.activities.TutorialQuestionActivity;
import com.calbenia.activities.TutorialStartActivity;
import com.calbenia.activities.WelcomeActivity;
import com.calbenia.data.Utils;
import com.calbenia.model.PracticeQuestionInfoResult;
import com.rp.puzzle.view.PuzzleView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class OnboardingTest extends HostTest {

    @Test
    public void newPlayerWalksTheTutorialHubThenSignsIn() throws Exception {
        Activity reasons = start(new Intent(RuntimeEnvironment.getApplication(), LetsGetStarted.class)).get();
        // These two reasons are the ones the server must hold at the end, in this same order.
        reasons.findViewById(R.id.cvKnowledge).performClick();
        reasons.findViewById(R.id.cvMyMind).performClick();
        reasons.findViewById(R.id.tvGetStart).performClick();
        Activity welcome = open(WelcomeActivity.class).get();
        waitUntil(() -> welcome.findViewById(R.id.btnLetsDoThis).getVisibility() == View.VISIBLE);
        welcome.findViewById(R.id.btnLetsDoThis).performClick();

        ActivityController<? extends Activity> hub = open(TutorialStartActivity.class);
        waitUntil(() -> hub.get().findViewById(R.id.rlView).getVisibility() == View.VISIBLE);
        hub.get().findViewById(R.id.imgBannerAndTimer).performClick();
        gotIt();
        gotIt();
        // flag_value is a static of the activity, so it can be read here without holding the hub
        // instance.
        assertEquals("2", TutorialStartActivity.flag_value);
        // Resuming the hub brings it back after the banner, as returning to it would.
        hub.pause().resume();

        hub.get().findViewById(R.id.imgKnowledgeGame).performClick();
        ready(play(open(TutorialQuestionActivity.class).get(), KnowlageSecondTutorialActivity.class).get());
        hub.pause().resume();

        hub.get().findViewById(R.id.imgSkillGame).performClick();
        gotIt();
        hub.pause().resume();
        ActivityController<? extends Activity> tasks = open(TutorialQuestionActivity.class);
        // Three skill rounds share one TutorialQuestionActivity. A banner and a pause/resume come
        // between rounds only, so after the third round control goes straight back to the hub.
        for (int i = 0; i < 3; i++) {
            ready(play(tasks.get(), KnowlageSecondTutorialActivity.class).get());
            if (i < 2) {
                gotIt();
                tasks.pause().resume();
            }
        }
        assertEquals("4", TutorialStartActivity.flag_value);
        hub.pause().resume();

        hub.get().findViewById(R.id.imgPlayChange).performClick();
        gotIt();
        Activity belt = play(open(PlayGameActivity.class).get(), EarnedBeltActivity.class).get();
        waitUntil(() -> belt.findViewById(R.id.btnStartPlaying).getVisibility() == View.VISIBLE);
        belt.findViewById(R.id.btnStartPlaying).performClick();
        open(GetStartedActivity.class).get().findViewById(R.id.btnLetsDoThis).performClick();
        hub.pause().resume();
        // Passing Get Started and resuming the hub must lead to phone sign-in.
        assertNotNull(started(LoginByNumberActivity.class));

        newPlayer("5550210001", "Lena");
        // The reasons reach the server only after sign-in and possibly later, hence the wait for a
        // non-empty list.
        waitUntil(() -> !server.playReasons("+1", "5550210001").isEmpty());
        // List equality is order-sensitive, so the order of selection is checked too.
        assertEquals(Arrays.asList(reasons.getString(R.string.lear_knowledge), reasons.getString(R.string.sharpen_mind)), server.playReasons("+1", "5550210001"));
    }

    @Test
    public void getStartedWaitsForAReasonToPlay() throws Exception {
        Activity reasons = start(new Intent(RuntimeEnvironment.getApplication(), LetsGetStarted.class)).get();
        View getStarted = reasons.findViewById(R.id.tvGetStart);
        // performClick returns false when no click listener ran, so Get Started has no listener
        // before a reason is chosen.
        assertFalse(getStarted.performClick());
        reasons.findViewById(R.id.cvShowMySkills).performClick();
        // The second click deselects the only reason, leaving none chosen.
        reasons.findViewById(R.id.cvShowMySkills).performClick();
        assertFalse(getStarted.isEnabled());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(Utils.getSharedPreBoolean(reasons, "WHAT_MAKE_YOU_WANT_TO_PLAY", false));
    }

    private static void gotIt() throws Exception {
        open(BannerBackgroundActivity.class).get().findViewById(R.id.btnGotIt).performClick();
    }

    private static void ready(Activity banner) throws Exception {
        waitUntil(() -> banner.findViewById(R.id.llBottomView).getVisibility() == View.VISIBLE);
        banner.findViewById(R.id.btImReady).performClick();
    }

    /** Plays the questions and tasks the screen shows, as the user does, until it opens the next screen. */
    private static ActivityController<? extends Activity> play(Activity screen, Class<? extends Activity> next) throws Exception {
        // One-element arrays let the lambda below, which may only capture effectively final
        // locals, carry the shown fragment and the found intent from poll to poll.
        Fragment[] shown = {null};
        Intent[] found = {null};
        while (found[0] == null) {
            boolean[] acted = {false};
            // Short-circuiting orders the checks: a step already made ends the wait, and the next
            // screen is looked for before any move. Each pass therefore makes at most one move,
            // and the loop starts a fresh pass with acted reset to false.
            waitUntil(() -> acted[0] || found[0] != null || (found[0] = started(next)) != null || (acted[0] = step(screen, shown)));
        }
        return start(found[0]);
    }

    /** One user action on the shown question or task; false while there is nothing to do. */
    private static boolean step(Activity screen, Fragment[] shown) {
        Fragment f = screen.getFragmentManager().findFragmentById(R.id.fragment);
        // Until the fragment and its view exist there is nothing to do, so false keeps the caller
        // polling.
        if (f == null || f.getView() == null) return false;
        View v = f.getView();
        if (f != shown[0]) {
            shown[0] = f;
            // slowBoxes runs once for each new fragment, not on every poll.
            slowBoxes(f);
        }
        EditText answer = v.findViewById(R.id.etAns);
        if (answer != null) {
            // The screen must be a PlayGameActivity or a TutorialQuestionActivity, else the cast
            // throws.
            List<PracticeQuestionInfoResult> qs = screen instanceof PlayGameActivity ? ((PlayGameActivity) screen).practiceQuestionInfoResponse.questions
                    : ((TutorialQuestionActivity) screen).practiceQuestionInfoResponse.questions;
            // The "Key" argument is the question's index as a string. For example, "2" picks the
            // third question, whose writeanswer is the expected answer.
            String right = qs.get(Integer.parseInt(f.getArguments().getString("Key"))).writeanswer;
            RecyclerView choices = v.findViewById(R.id.lstMultiQuestionAnswer);
            if (v.findViewById(R.id.linearEt).getVisibility() == View.VISIBLE && answer.length() == 0) {
                // When the typing row shows and the field is empty, the answer is typed; the field
                // then counts as done on later polls.
                answer.setText(right);
                return true;
            }
            if (choices.getVisibility() == View.VISIBLE && choices.getTag() == null) {
                for (int i = 0; i < choices.getChildCount(); i++) {
                    View row = choices.getChildAt(i);
                    if (((TextView) row.findViewById(R.id.txtMultiAnswer)).getText().toString().equals(right)) {
                        // The tag keeps later polls from clicking again. If no row's text matches,
                        // nothing is tagged and false is returned.
                        choices.setTag("answered");
                        row.findViewById(R.id.row).performClick();
                        return true;
                    }
                }
            }
            return false;
        }
        if (v.findViewById(R.id.linearSequence).isShown()) {
            boolean dropped = false;
            for (int i = 1; i <= 8; i++) {
                // Piece i is "button" + i + i, or "img" + i + i when that is hidden. For i = 3
                // that is button33 or img33, dropped on button3. Hidden pieces are skipped, and
                // false comes back only when no piece was shown.
                View piece = v.findViewById(id("button" + i + i));
                if (!piece.isShown()) piece = v.findViewById(id("img" + i + i));
                if (!piece.isShown()) continue;
                drag(piece, v.findViewById(id("button" + i)));
                dropped = true;
            }
            return dropped;
        }
        View shapes = v.findViewById(R.id.rlColorMatch);
        if (shapes.isShown() && shapes.getTag() == null) {
            // each small shape into the big one of its shape, or else of its colour
            shapes.setTag("matched");
            String[] names = {"Round", "Square", "SquareRadius", "Triangle"};
            for (String name : names) {
                // row is the piece's parent before any drop. A piece still under it after the drop
                // on the big shape of its own name is then tried on any big shape whose tag equals
                // its own.
                View piece = v.findViewById(id("img" + name + "Small")), row = (View) piece.getParent();
                drag(piece, v.findViewById(id("img" + name + "Big")));
                for (String big : names) {
                    View target = v.findViewById(id("img" + big + "Big"));
                    if (piece.getParent() == row && piece.getTag().equals(target.getTag())) drag(piece, target);
                }
            }
            return true;
        }
        PuzzleView puzzle = v.findViewById(R.id.puzzle_view);
        if (v.findViewById(R.id.rlPuzzle).getVisibility() == View.VISIBLE && puzzle.getTag() == null) {
            // tiles 1,4,3 / 2,5,6: swap the second tile of the top row with the first of the bottom row
            puzzle.setTag("solved");
            // For a 600 x 400 view, the press lands at (300, 100), the middle column of the top
            // row, and the release at (100, 300), the first column of the bottom row.
            int w = puzzle.getWidth(), h = puzzle.getHeight();
            puzzle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w / 2f, h / 4f, 0));
            puzzle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, w / 6f, h * 3 / 4f, 0));
            return true;
        }
        // Any other view is left to breakWhiteBoxes, whose result becomes this step's result.
        return breakWhiteBoxes(v);
    }

    /** Touches a piece, which starts its drag, and drops it on the target. */
    private static void drag(View piece, View target) {
        piece.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // setLocalState(piece) makes the drop event's getLocalState() return the piece.
        target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(piece).build());
    }
}
