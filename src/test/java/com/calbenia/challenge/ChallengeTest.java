/*
 * Tests the challenge flows end to end against the server that AppTest starts, mostly by tapping
 * the app's own screens and sometimes by calling its API classes directly. result turns one
 * listener-based server call into a return value by polling waitUntil until a callback arrives.
 * opened and started walk an activity's queue of started intents, and row, hasRow and tapRow find
 * list rows by the text of their name view. playRound and step drive a game screen fragment by
 * fragment. Contacts is registered as the phone's contacts provider in the test that loads
 * contacts.
 */
package com.calbenia.challenge;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calbenia.AppTest;
import com.facebook.FacebookActivity;
import com.calbenia.R;
import com.calbenia.activities.ChDetailV2Activity;
import com.calbenia.activities.CongratsActivity;
import com.calbenia.activities.FbGameActivity;
import com.calbenia.activities.FbMainActivity;
import com.calbenia.activities.FriendListActivity;
import com.calbenia.activities.FriendsProfileActivity;
import com.calbenia.activities.LostGameActivity;
import com.calbenia.activities.MyChallengeActivity;
import com.calbenia.backend.ChallengesApiCall;
import com.calbenia.backend.GameApiCall;
import com.calbenia.backend.ResponseListener;
import com.calbenia.backend.ResponseModel;
import com.calbenia.backend.ResponseModelWithResultArray;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentialsManager;
import com.calbenia.fragments.BoxFragmentFb;
import com.calbenia.model.ChallengeresultResult;
import com.calbenia.model.CompleteGameResult;
import com.calbenia.model.LiveGameQuestions;
import com.calbenia.model.LiveGameResult;
import com.calbenia.model.MyChallengesResponse;
import com.calbenia.model.PendingChallengeGameResponseModel;
import com.calbenia.model.PendingChallengerListResult;
import com.calbenia.model.StartGameResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

// A tall screen, so that lists show all their rows.
@Config(qualifiers = "h1000dp")
public class ChallengeTest extends AppTest {

    /**
     * Picks one friend from each source (the Facebook list, contacts, a name search of everyone),
     * plays with five right answers, then checks the results screen and the completed tab.
     */
    @Test
    public void newGameAgainstThreeFriendsIsPlayedAndSettles() throws Exception {
        Activity hub = newPlayer("5552404001", "Nora").get();
        // Left by an earlier Facebook friends fetch: Oskar is a Facebook friend. Ravi is in the phone's contacts.
        UserCredentialsManager.getInstance().setFriendsIdsList("[\"100000000000002\"]");
        // Together with the permission grant below, this lets the contacts button read the
        // provider's single contact.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        hub.findViewById(R.id.ivNewGame).performClick();
        // The dialog that New game opens is dismissed with Cancel before the friend list is
        // expected.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        Activity friends = opened(hub, FriendListActivity.class);
        ListView list = friends.findViewById(R.id.lvFriendList);
        // Rows arrive asynchronously from the server, so each pick first waits for its row.
        waitUntil(() -> hasRow(list, "Oskar"));
        tapRow(list, "Oskar");
        // The user declines the Facebook login that the empty friend list asked for; contacts load then.
        shadowOf(friends).receiveResult(started(friends, FacebookActivity.class), Activity.RESULT_CANCELED, null);
        friends.findViewById(R.id.btnFindfrndsinContacts).performClick();
        waitUntil(() -> hasRow(list, "Ravi Kumar"));
        tapRow(list, "Ravi Kumar");
        // Switches to the everyone list, where the typed text "Mil" filters by name.
        friends.findViewById(R.id.txtEveryone).performClick();
        ((EditText) friends.findViewById(R.id.edtSearch)).setText("Mil");
        waitUntil(() -> hasRow(list, "Mila"));
        tapRow(list, "Mila");
        friends.findViewById(R.id.btnSendReq).performClick();

        FbGameActivity game = (FbGameActivity) opened(friends, FbGameActivity.class);
        playRound(game, 5);
        Activity congrats = opened(game, CongratsActivity.class);
        TextView[] slots = {congrats.findViewById(R.id.tvCone), congrats.findViewById(R.id.tvCtwo), congrats.findViewById(R.id.tvCthree)};
        // Slots are filled after the server replies; waiting for the third means all three are
        // set.
        waitUntil(() -> slots[2].length() > 0);
        // Compared as sets, since the order of the slots is not part of the check.
        assertEquals(new HashSet<>(Arrays.asList("Mila", "Oskar", "Ravi Kumar")),
                new HashSet<>(Arrays.asList(slots[0].getText().toString(), slots[1].getText().toString(), slots[2].getText().toString())));
        // All three play back at once, so the round is settled with each.
        assertEquals(Arrays.asList("Mila", "Oskar", "Ravi"), names(challenges(congrats, 3)));
    }

    /**
     * Seeds four Facebook friend ids and picks four rows; the fourth pick must be refused by toast
     * and left unchecked.
     */
    @Test
    public void aFourthFriendIsRefused() throws Exception {
        newPlayer("5552404002", "Fay");
        UserCredentialsManager.getInstance().setFriendsIdsList("[\"100000000000001\", \"100000000000002\", \"100000000000003\", \"100000000000004\"]");
        Activity friends = start(new Intent(RuntimeEnvironment.getApplication(), FriendListActivity.class)).get();
        ListView list = friends.findViewById(R.id.lvFriendList);
        waitUntil(() -> hasRow(list, "Tara"));
        tapRow(list, "Mila");
        tapRow(list, "Oskar");
        tapRow(list, "Ravi");
        tapRow(list, "Tara");

        assertEquals("You have already chosen 3 friends", ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) row(list, "Tara").findViewById(R.id.chkboxFriendListItem)).isChecked());
        friends.findViewById(R.id.btnSendReq).performClick();
        opened(friends, FbGameActivity.class);
        // The ids of the seeded Mila, Oskar and Ravi.
        assertEquals("[1, 2, 4]", Utils.getSharedPreString(friends, "challenged_frnds"));
        // Back from that game, Send asks for friends again.
        friends.findViewById(R.id.btnSendReq).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).isShown());
    }

    /**
     * Seeds five points through the practice-complete call with no challengers, then plays a
     * received challenge to a win, the belt dialog and a rematch.
     */
    @Test
    public void receivedChallengeEarnsABeltAndIsWonThenRematched() throws Exception {
        Activity hub = newPlayer("5552404003", "Bea").get();
        // Five points from an earlier practice round; this round's five reach the first belt (10).
        result(l -> GameApiCall.callSystemGameComplete(hub, l, "0", "0", String.valueOf(UserCredentialsManager.getInstance().getUserId()), "5", new ArrayList<>(), true));

        hub.findViewById(R.id.ivChallenges).performClick();
        Activity mine = opened(hub, MyChallengeActivity.class);
        ListView received = mine.findViewById(R.id.lvIncomingPendingChallenge);
        waitUntil(() -> hasRow(received, "Mila"));
        row(received, "Mila").findViewById(R.id.btnPlay).performClick();
        // The value saved under User_ID_P once Play is tapped is taken as the challenger's id; the
        // rematch must challenge exactly that id.
        String mila = Utils.getSharedPreString(mine, "User_ID_P");
        FbGameActivity game = (FbGameActivity) opened(mine, FbGameActivity.class);
        playRound(game, 5);
        // Waits for the congratulations screen, starts it, then waits for the result screen that
        // it opens in turn.
        Activity result = opened(opened(game, CongratsActivity.class), LostGameActivity.class);

        waitUntil(() -> result.findViewById(R.id.imgYouWon).getVisibility() == View.VISIBLE);
        // installApp resets Utils.dialog, so a showing dialog here was opened during this test.
        assertTrue(Utils.dialog.isShowing());
        assertEquals("Yellow belt earned", ((TextView) Utils.dialog.findViewById(R.id.txtEarnedBeltclr)).getText().toString());
        result.findViewById(R.id.imgRematch).performClick();
        opened(result, FbGameActivity.class);
        assertEquals("[" + mila + "]", Utils.getSharedPreString(result, "challenged_frnds"));
    }

    @Test
    public void leavingAReceivedChallengeLosesIt() throws Exception {
        Activity hub = newPlayer("5552404004", "Lou").get();
        hub.findViewById(R.id.ivChallenges).performClick();
        Activity mine = opened(hub, MyChallengeActivity.class);
        ListView received = mine.findViewById(R.id.lvIncomingPendingChallenge);
        waitUntil(() -> hasRow(received, "Mila"));
        row(received, "Mila").findViewById(R.id.btnPlay).performClick();
        Activity game = opened(mine, FbGameActivity.class);
        View home = game.findViewById(R.id.ivHome);
        // The home button only becomes usable once the game screen enables it, so tapping earlier
        // could do nothing.
        waitUntil(home::isClickable);
        home.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();

        Activity back = opened(game, FbMainActivity.class);
        // Tab 3 is the completed list; its first row should be the abandoned challenge, marked
        // lost.
        PendingChallengerListResult settled = challenges(back, 3).get(0);
        assertEquals("Mila", settled.nickname);
        assertEquals("lost", settled.status);
    }

    @Test
    public void myChallengesTabsDetailAndPlayAgain() throws Exception {
        newPlayer("5552404005", "Quinn");
        int quinn = UserCredentialsManager.getInstance().getUserId();
        Activity hub = newPlayer("5552404006", "Pia").get();
        int me = UserCredentialsManager.getInstance().getUserId();
        // Pia has answered Mila's welcome challenge and has challenged Quinn, who has not played.
        PendingChallengerListResult welcome = challenges(hub, 1).get(0);
        // Answers it directly through the API with 4 points in 00:01:00, so it counts as
        // completed.
        result(l -> ChallengesApiCall.challengeGameOver(hub, l, me, Integer.parseInt(welcome.user_id), Integer.parseInt(welcome.game_id), "00:01:00", 4));
        // Leaves one sent challenge to Quinn, who never plays it.
        challenge(hub, quinn);

        hub.findViewById(R.id.ivChallenges).performClick();
        Activity mine = opened(hub, MyChallengeActivity.class);
        ListView received = mine.findViewById(R.id.lvIncomingPendingChallenge);
        waitUntil(() -> hasRow(received, "Mila"));
        row(received, "Mila").findViewById(R.id.btnPlayAgain).performClick();
        opened(mine, FbGameActivity.class);
        assertEquals("[" + welcome.user_id + "]", Utils.getSharedPreString(mine, "challenged_frnds"));

        // Back on the same screen, Play again challenges only the friend of that row.
        ListView sent = mine.findViewById(R.id.lvOutgoingPendingChallenge);
        // The sent list only fills after its tab is chosen.
        mine.findViewById(R.id.txtSent).performClick();
        waitUntil(() -> hasRow(sent, "Quinn"));
        row(sent, "Quinn").findViewById(R.id.btnPlayAgain).performClick();
        opened(mine, FbGameActivity.class);
        assertEquals("[" + quinn + "]", Utils.getSharedPreString(mine, "challenged_frnds"));

        mine.findViewById(R.id.txtCompleted).performClick();
        // The completed tab reuses the view id lvFriendList.
        ListView completed = mine.findViewById(R.id.lvFriendList);
        waitUntil(() -> completed.getChildCount() > 0);
        assertEquals("Mila", ((TextView) completed.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        completed.performItemClick(completed.getChildAt(0), 0, 0);
        Activity detail = opened(mine, ChDetailV2Activity.class);
        TextView friend = detail.findViewById(R.id.txtFriendName);
        waitUntil(() -> friend.length() > 0);
        assertEquals("Mila", friend.getText().toString());
        // The detail screen should list exactly one challenge with this friend.
        assertEquals(1, ((ListView) detail.findViewById(R.id.lvChallengeList)).getAdapter().getCount());
    }

    /**
     * Three paths to a new game, each after Play was tapped on a received challenge; every new
     * game's results screen must not close itself.
     */
    @Test
    public void newGamesStartedAfterTappingAReceivedChallengeShowTheirOwnResults() throws Exception {
        Activity hub = newPlayer("5552404010", "Uma").get();
        // from Mila's received challenge: her profile's challenge, Play again, and the detail's Challenge again
        for (int path = 0; path < 3; path++) {
            // Each pass taps Play on a fresh screen, then opens a second fresh screen to start the
            // new game from.
            Activity tapped = start(new Intent(hub, MyChallengeActivity.class)).get();
            waitUntil(() -> hasRow(tapped.findViewById(R.id.lvIncomingPendingChallenge), "Mila"));
            row(tapped.findViewById(R.id.lvIncomingPendingChallenge), "Mila").findViewById(R.id.btnPlay).performClick();
            Activity mine = start(new Intent(hub, MyChallengeActivity.class)).get();
            ListView received = mine.findViewById(R.id.lvIncomingPendingChallenge);
            waitUntil(() -> hasRow(received, "Mila"));
            View mila = row(received, "Mila");
            // from is the activity expected to start the game; each branch replaces it when the
            // game is started from a later screen.
            Activity from = mine;
            if (path == 0) {
                mila.findViewById(R.id.pcImage).performClick();
                Activity profile = from = opened(mine, FriendsProfileActivity.class);
                waitUntil(() -> ((TextView) profile.findViewById(R.id.tv_rivalry_status)).length() > 0);
                profile.findViewById(R.id.btnPlayChallenge).performClick();
            } else if (path == 1) {
                mila.findViewById(R.id.btnPlayAgain).performClick();
            } else {
                tapRow(received, "Mila");
                Activity detail = opened(mine, ChDetailV2Activity.class);
                waitUntil(() -> ((TextView) detail.findViewById(R.id.txtFriendName)).length() > 0);
                detail.findViewById(R.id.btnChallengeAgain).performClick();
                from = opened(detail, FriendListActivity.class);
                from.findViewById(R.id.txtEveryone).performClick();
                ((EditText) from.findViewById(R.id.edtSearch)).setText("Mil");
                ListView friends = from.findViewById(R.id.lvFriendList);
                waitUntil(() -> hasRow(friends, "Mila"));
                tapRow(friends, "Mila");
                from.findViewById(R.id.btnSendReq).performClick();
            }
            FbGameActivity game = (FbGameActivity) opened(from, FbGameActivity.class);
            playRound(game, 5);
            // the new game's results screen stays on its own result
            assertFalse(opened(game, CongratsActivity.class).isFinishing());
        }
    }

    @Test
    public void playAgainIsRefusedForAFriendWithFivePendingChallenges() throws Exception {
        newPlayer("5552404007", "Remy");
        int remy = UserCredentialsManager.getInstance().getUserId();
        Activity hub = newPlayer("5552404008", "Sol").get();
        // Five sent challenges that Remy has not played.
        for (int i = 0; i < 5; i++) challenge(hub, remy);

        Activity mine = start(new Intent(hub, MyChallengeActivity.class)).get();
        ListView sent = mine.findViewById(R.id.lvOutgoingPendingChallenge);
        // Waiting for the received tab first lets the screen's first load finish before switching
        // tabs.
        waitUntil(() -> hasRow(mine.findViewById(R.id.lvIncomingPendingChallenge), "Mila"));
        mine.findViewById(R.id.txtSent).performClick();
        waitUntil(() -> hasRow(sent, "Remy"));
        row(sent, "Remy").findViewById(R.id.btnPlayAgain).performClick();

        assertEquals("Remy already has five pending challenges", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewName)).getText().toString());
        // No game screen may have been queued; started also drains the queue while checking.
        assertNull(started(mine, FbGameActivity.class));
    }

    @Test
    public void challengesWithEqualPointsAreSettledByTimeThenTie() throws Exception {
        Activity hub = newPlayer("5552404009", "Tim").get();
        int me = UserCredentialsManager.getInstance().getUserId();
        // Oskar answers every challenge at once with 4 points in 00:00:58; so does the player here.
        String[][] cases = {{"00:00:50", "0"}, {"00:01:10", "1"}, {"00:00:58", "2"}};
        for (String[] c : cases) {
            StartGameResult game = result(l -> GameApiCall.startGame(hub, l, me));
            // The challenged friend is given as an fb-prefixed Facebook id instead of a user id.
            CompleteGameResult done = result(l -> GameApiCall.completeGame(hub, l, 0, 0, "00:00:00", me, game.game_id, 4, c[0], "[fb100000000000002]", "new"));
            // The challenger id comes from the server's reply, since the friend was named only by
            // a Facebook id.
            ChallengeresultResult settled = result(l -> ChallengesApiCall.getChallengeResult(hub, l, me, done.challengers.get(0).user_id, game.game_id));
            // The time serves as the assertion message, so a failure shows which case broke.
            assertEquals(c[0], c[1], settled.status_flag);
        }
    }

    /** The rows of one tab of my challenges (1 received, 2 sent, 3 completed) as the server gives them to the app. */
    private static List<PendingChallengerListResult> challenges(Activity from, int tab) throws Exception {
        // tab picks the list: 1 received, 2 sent, 3 completed.
        MyChallengesResponse r = result(l -> ChallengesApiCall.getMyChallenges(from, l, UserCredentialsManager.getInstance().getUserId(), tab));
        return r.challengers;
    }

    private static List<String> names(List<PendingChallengerListResult> rows) {
        List<String> out = new ArrayList<>();
        for (PendingChallengerListResult r : rows) out.add(r.nickname);
        // Sorted, so the assertions do not depend on the server's row order.
        Collections.sort(out);
        return out;
    }

    /** A game with 3 points in 00:01:00 that challenges the player with this id, as a finished round reports it. */
    private static void challenge(Activity from, int friend) throws Exception {
        int me = UserCredentialsManager.getInstance().getUserId();
        StartGameResult game = result(l -> GameApiCall.startGame(from, l, me));
        // Reports a finished round with 3 points in 00:01:00, which leaves the friend a new
        // pending challenge.
        result(l -> GameApiCall.completeGame(from, l, 0, 0, "00:00:00", me, game.game_id, 3, "00:01:00", "[" + friend + "]", "new"));
    }

    /** Sends one of the app's server calls and returns the (first) result the listener gets. */
    @SuppressWarnings("unchecked")
    private static <T> T result(Consumer<ResponseListener> call) throws Exception {
        // One-element array so the anonymous listener can write to it; null means no reply has
        // arrived yet.
        Object[] got = {null};
        call.accept(new ResponseListener() {
            @Override
            public void onResponseSuccess(Object data, String message, int apiCode, int responseCode) {
                // Unwraps the single result, or the first element of an array result.
                got[0] = data instanceof ResponseModel ? ((ResponseModel) data).result : ((ResponseModelWithResultArray) data).result.get(0);
            }

            @Override
            public void onResponseFailure(String errorMessage, int responseCode) {
                // Stores the failure instead of throwing it, so waitUntil ends and the error is
                // rethrown on the test thread.
                got[0] = new AssertionError(errorMessage);
            }
        });
        // A success whose result is null leaves the slot empty, so waitUntil fails after its 600
        // rounds.
        waitUntil(() -> got[0] != null);
        if (got[0] instanceof AssertionError) throw (AssertionError) got[0];
        return (T) got[0];
    }

    /** Waits until the activity has started one of the given class, and starts it. */
    private static Activity opened(Activity from, Class<? extends Activity> next) throws Exception {
        Intent[] found = {null};
        // found[0] != null comes first so that once an intent is found, later polls stop draining
        // the queue.
        waitUntil(() -> found[0] != null || (found[0] = started(from, next)) != null);
        return start(found[0]).get();
    }

    private static Intent started(Activity from, Class<?> next) {
        // getNextStartedActivity removes each intent it returns, so intents for other screens are
        // lost to later lookups.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(next.getName())) return i;
        }
        return null;
    }

    private static boolean hasRow(ListView list, String name) {
        return row(list, name) != null;
    }

    private static View row(ListView list, String name) {
        // Only rows laid out as children are searched; the class's tall screen keeps every row
        // laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Matches the exact text of the row's name view.
            if (((TextView) row.findViewById(R.id.tvContactNameMain)).getText().toString().equals(name)) return row;
        }
        return null;
    }

    private static void tapRow(ListView list, String name) {
        View row = row(list, name);
        if (row == null) fail("no row " + name);
        // Passes the row's adapter position, as a real tap would, so the item-click listener picks
        // the right entry.
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /**
     * Plays the round on its screens: gives the right answer to the first `right` questions (typed
     * or picked), breaks the white boxes of a box task, and lets other tasks run out.
     */
    private static void playRound(FbGameActivity game, int right) throws Exception {
        // Arrays let step update the last fragment seen and the number of questions shown across
        // polls.
        Fragment[] shown = {null};
        int[] questions = {0};
        while (!game.isFinishing()) {
            boolean[] moved = {false};
            // step returns true only for a newly shown fragment; until then it is called on every
            // poll. A screen that neither changes nor finishes fails the wait.
            waitUntil(() -> game.isFinishing() || moved[0] || (moved[0] = step(game, shown, questions, right)));
        }
    }

    private static boolean step(FbGameActivity game, Fragment[] shown, int[] questions, int right) {
        Fragment f = game.getFragmentManager().findFragmentById(R.id.fragment);
        // Not yet attached or without a view: try again on the next poll.
        if (f == null || f.getView() == null) return false;
        boolean fresh = f != shown[0];
        shown[0] = f;
        if (f instanceof BoxFragmentFb) {
            // Boxes are slowed once per new box fragment, but white boxes are tapped on every
            // poll.
            if (fresh) slowBoxes(f);
            breakWhiteBoxes(f.getView());
            return fresh;
        }
        // Question fragments are counted as they appear. With right = 5, the first five (indexes 0
        // to 4) are answered and later ones run out.
        if (fresh) questions[0]++;
        int index = questions[0] - 1;
        if (index >= right) return fresh;
        LiveGameQuestions q = questions(game).get(index);
        View typed = f.getView().findViewById(R.id.linearEt);
        RecyclerView choices = f.getView().findViewById(R.id.lstMultiQuestionAnswer);
        EditText answer = f.getView().findViewById(R.id.etAns);
        // Only types into an empty field, so repeated polls do not type the answer twice.
        if (typed.getVisibility() == View.VISIBLE && answer.length() == 0) {
            answer.setText(q.writeanswer);
        } else if (choices.getVisibility() == View.VISIBLE && choices.getTag() == null) {
            for (int i = 0; i < choices.getChildCount(); i++) {
                View row = choices.getChildAt(i);
                // The matching row is the choice whose text equals the stored answer.
                if (((TextView) row.findViewById(R.id.txtMultiAnswer)).getText().toString().equals(q.writeanswer)) {
                    choices.setTag("answered");
                    row.findViewById(R.id.row).performClick();
                }
            }
        }
        return fresh;
    }

    private static List<LiveGameQuestions> questions(FbGameActivity game) {
        Object m = game.generalGameResponseModel;
        // The questions come from whichever model the screen loaded: a live game or a received
        // challenge.
        return m instanceof LiveGameResult ? ((LiveGameResult) m).questions : ((PendingChallengeGameResponseModel) m).questions;
    }

    /** The phone's contacts: one friend, Ravi, with his e-mail address. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c;
            // The contacts list yields one contact, with id 7.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                c.addRow(new Object[]{"7", "Ravi Kumar"});
            } else {
                c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Email.DATA});
                c.addRow(new Object[]{"ravi@example.com"});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes change nothing: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
