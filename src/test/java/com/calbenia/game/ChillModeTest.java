/*
 * Robolectric tests that drive chill mode from the hub through its welcome screen into the
 * question activity, answering, skipping and pausing, then read the totals in the results dialog.
 * The fields `last` and `shown` hold the question fragment and results dialog most recently
 * returned, so `next` and `results` always wait for a new one rather than handing back the old.
 * `answer` calls `next` first and then works on the view of `last`, so it must not run before the
 * question it answers has replaced the previous one. Each test registers its own mobile number, so
 * each starts as a new player.
 */
package com.calbenia.game;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.calbenia.AppTest;
import com.calbenia.R;
import com.calbenia.activities.ChillModeQuestionActivity;
import com.calbenia.activities.FbMainActivity;
import com.calbenia.activities.WelcomeChillModeActivity;
import com.calbenia.fragments.ChillModeQuestionFragment;
import com.calbenia.model.QuestionsItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chill mode: endless questions, skip, pause with results, and saving. Host limitation:
 * Robolectric's default screen (320x470 dp) leaves no room for the choices under a picture.
 */
@Config(qualifiers = "h1000dp")
public class ChillModeTest extends AppTest {

    /**
     * Question fragment last returned by next(); the next call waits for a different fragment, so
     * each call takes exactly one new question.
     */
    private Fragment last;
    /**
     * Results dialog last returned by results(); the second session's dialog is told apart from
     * the paused one only by being a different object.
     */
    private Dialog shown;

    @Test
    public void questionsKeepComingAndWhatWasAnsweredIsSavedOnPause() throws Exception {
        Activity hub = newPlayer("5550231301", "Chi").get();
        ChillModeQuestionActivity chill = play(hub);
        answer(chill, false);
        // Totals below follow from these two: two answered, one of them right on the first try, so
        // accuracy is 1 of 2, read as "50".
        answer(chill, true); // a wrong try first: answered, not accurate
        // Nine skips pass over questions three to eleven; skipped questions are not counted, since
        // the totals read 2.
        for (int i = 0; i < 9; i++) {
            next(chill);
            chill.findViewById(R.id.tvSkip).performClick();
        }
        next(chill); // the twelfth question: the first batch held ten
        chill.findViewById(R.id.tvPause).performClick();
        Dialog results = results();
        assertEquals("2", ((TextView) results.findViewById(R.id.totalQuestions)).getText().toString());
        assertEquals("50", ((TextView) results.findViewById(R.id.totalAccuracy)).getText().toString());
        results.findViewById(R.id.mainMenu).performClick();
        assertEquals(FbMainActivity.class.getName(), opened(FbMainActivity.class).getComponent().getClassName());

        // the server kept them: a new session starts from them (Back during the countdown shows them)
        ChillModeQuestionActivity again = play(hub);
        // Back must land while the ready-set-go countdown frame is shown, before any question is
        // up.
        waitUntil(() -> again.findViewById(R.id.rlReadySetGoFrame).isShown());
        again.onBackPressed();
        Dialog saved = results();
        assertEquals("2", ((TextView) saved.findViewById(R.id.totalQuestions)).getText().toString());
        assertEquals("50", ((TextView) saved.findViewById(R.id.totalAccuracy)).getText().toString());
    }

    @Test
    public void pauseShowsTheResultsWhenTheServerCannotSaveThem() throws Exception {
        ChillModeQuestionActivity chill = play(newPlayer("5550231303", "Chi").get());
        answer(chill, false);
        // The server is stopped after one answer, yet pause must still show a total of 1.
        server.stop();
        chill.findViewById(R.id.tvPause).performClick();
        assertEquals("1", ((TextView) results().findViewById(R.id.totalQuestions)).getText().toString());
    }

    @Test
    public void offlineChillModeDoesNotStart() throws Exception {
        Activity hub = newPlayer("5550231302", "Chi").get();
        hub.findViewById(R.id.tvLeftChillMode).performClick();
        Activity welcome = start(opened(WelcomeChillModeActivity.class)).get();
        // Connectivity is cut only after the welcome screen is open, so only the check behind Play
        // sees the offline state.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        welcome.findViewById(R.id.btnPlay).performClick();
        assertEquals(welcome.getString(R.string.checkInternet), ShadowToast.getTextOfLatestToast());
        assertFalse(welcome.isFinishing());
        // Drains every started intent; none may target the question activity, and intents with no
        // component are passed over by the null guard.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(i.getComponent() != null && i.getComponent().getClassName().equals(ChillModeQuestionActivity.class.getName()));
        }
    }

    /** From the hub: chill mode, its welcome screen, Play. */
    private static ChillModeQuestionActivity play(Activity hub) throws Exception {
        hub.findViewById(R.id.tvLeftChillMode).performClick();
        Activity welcome = start(opened(WelcomeChillModeActivity.class)).get();
        welcome.findViewById(R.id.btnPlay).performClick();
        return (ChillModeQuestionActivity) start(opened(ChillModeQuestionActivity.class)).get();
    }

    /** Waits for a new results dialog. */
    private Dialog results() throws Exception {
        // The latest dialog must differ from the one last returned, be showing, and contain
        // totalAccuracy, which marks it as the results layout rather than some other dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.totalAccuracy) != null);
        return shown = ShadowDialog.getLatestDialog();
    }

    /** Waits for the next question to show its input, and returns what it asks. */
    private QuestionsItem next(ChillModeQuestionActivity chill) throws Exception {
        // One-element array so the lambda can hand the fragment it found back out.
        Fragment[] f = {null};
        // Waits for a fragment other than `last` whose view shows either the typed-answer row or
        // the choice list.
        waitUntil(() -> (f[0] = chill.getFragmentManager().findFragmentById(R.id.fragment)) != last && f[0] != null && f[0].getView() != null
                && (f[0].getView().findViewById(R.id.linearEt).isShown() || f[0].getView().findViewById(R.id.lstMultiQuestionAnswer).isShown()));
        last = f[0];
        // The right answer comes from the fragment's private field currentQuestionItem by
        // reflection; renaming that field breaks every test here.
        Field item = ChillModeQuestionFragment.class.getDeclaredField("currentQuestionItem");
        item.setAccessible(true);
        return (QuestionsItem) item.get(f[0]);
    }

    /** Answers the next question right, after a wrong try if asked. */
    private void answer(ChillModeQuestionActivity chill, boolean wrongFirst) throws Exception {
        QuestionsItem q = next(chill);
        View v = last.getView();
        // Answer type 1 is a typed answer; any other type is treated as a choice list.
        if (q.getAnsType() == 1) {
            EditText field = v.findViewById(R.id.etTextAnswer);
            if (wrongFirst) {
                // "no" serves as the wrong try, so this relies on no typed answer being "no".
                field.setText("no");
                field.onEditorAction(EditorInfo.IME_ACTION_DONE);
            }
            field.setText(q.getWriteanswer());
            field.onEditorAction(EditorInfo.IME_ACTION_DONE); // after the right answer went by itself
        } else {
            RecyclerView choices = v.findViewById(R.id.lstMultiQuestionAnswer);
            // With wrongFirst the passes run false then true: the first clicks the first row whose
            // text differs from the answer, the second the row that matches; break keeps each pass
            // to one click.
            for (boolean right : wrongFirst ? new boolean[]{false, true} : new boolean[]{true}) {
                for (int i = 0; i < choices.getChildCount(); i++) {
                    View row = choices.getChildAt(i);
                    if (((TextView) row.findViewById(R.id.txtMultiAnswer)).getText().toString().equals(q.getWriteanswer()) == right) {
                        row.findViewById(R.id.row).performClick();
                        break;
                    }
                }
            }
        }
    }
}
