/*
 * Robolectric tests that drive the profile, friend-profile, ranking, options, feedback and
 * information screens by clicking views. Each click's started intent is caught and then launched
 * as the next screen. Server answers are awaited through `waitUntil` conditions on view text,
 * adapter contents or preference values. Helpers at the end chain this: `open` starts whatever
 * `tap` returns, and `tap` clears the shadow's queue of started activities first so only the
 * intent from its own click is returned. Server calls made directly are wrapped by `call`, which
 * blocks until the listener reports success. Player state lives in the `UserCredentialsManager`
 * singleton, whose current user changes with each sign-in.
 */
package com.calbenia.profile;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calbenia.AppTest;
import com.calbenia.R;
import com.calbenia.activities.FAQActivity;
import com.calbenia.activities.FbGameActivity;
import com.calbenia.activities.FbMainActivity;
import com.calbenia.activities.FriendsProfileActivity;
import com.calbenia.activities.HelpActivity;
import com.calbenia.activities.LoginByNumberActivity;
import com.calbenia.activities.LotteryInformationActivity;
import com.calbenia.activities.NotificationActivity;
import com.calbenia.activities.PlayerRankingActivity;
import com.calbenia.activities.PolicyActivity;
import com.calbenia.activities.ProfileActivity;
import com.calbenia.adapter.PlayerRankingListAdapter;
import com.calbenia.backend.GameApiCall;
import com.calbenia.backend.ResponseListener;
import com.calbenia.data.Constant;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentialsManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Own profile and its editing, a friend's profile, the ranking, the options and the information pages. */
public class ProfileAndOptionsTest extends AppTest {

    @Test
    public void ownProfileShowsStatsBeltsAndSharesTheNextBeltReminder() throws Exception {
        Activity hub = newPlayer("5550251401", "Pia").get();
        // Seven points are reported for one game, so the profile is expected to show seven points
        // but a games count of one.
        practiceRound(hub, 7);
        Activity profile = open(hub, R.id.imgUserproPic).get();
        // Points are the value waited on, because the profile fills its fields only after the
        // server answers.
        waitUntil(() -> "7".equals(text(profile, R.id.txtPointsEarned)));
        assertEquals("1", text(profile, R.id.txtGamesPlayed));
        assertEquals("Pia", text(profile, R.id.tvTitle));

        // 3 points short of the first belt: the reminder, shared as a screenshot
        Dialog reminder = Utils.dialogReminder;
        assertTrue(reminder.isShowing());
        assertEquals("3 Points remaining", text(reminder, R.id.pointRemainingForNextBelt));
        // The permission is granted before sharing, because the reminder is written to a file
        // whose length is checked below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The clicked share yields a chooser intent; the real send intent sits inside it under
        // `EXTRA_INTENT`.
        Intent share = tap(profile, reminder.findViewById(R.id.btnShare)).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

        // the belts: games played is the games count (1), not the points (7)
        profile.findViewById(R.id.imgCurrentBelt).performClick();
        assertEquals(profile.getString(R.string.games_played, 1), text(Utils.dialog, R.id.txtGamesPlayed));
        // The belt dialog's list must hold thirteen child views, one per entry the layout builds.
        assertEquals(13, ((LinearLayout) Utils.dialog.findViewById(R.id.beltList)).getChildCount());
    }

    @Test
    public void editingSavesTheNicknameAndTheCroppedPicture() throws Exception {
        ActivityController<? extends Activity> profile = open(newPlayer("5550251402", "Quinn").get(), R.id.imgUserproPic);
        waitUntil(() -> "Quinn".equals(text(profile.get(), R.id.tvTitle)));
        Activity edit = open(profile.get(), R.id.ivRight).get();
        assertEquals("Quinn", text(edit, R.id.editusername));

        // A path that does not exist makes the cropper fail, which the app reports with a toast.
        pickPicture(edit, new File("no-such-picture.png"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cropping failed"));
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 120 by 80 picture is not square, so a square upload afterwards proves the crop was
            // applied.
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pickPicture(edit, photo);
        ((EditText) edit.findViewById(R.id.editusername)).setText("Quincy");
        edit.findViewById(R.id.ivRight).performClick();
        // Saving finishes the edit screen once the update is accepted; only then is the stored
        // image URL read.
        waitUntil(edit::isFinishing);
        // the server keeps the cropped (square) picture
        try (InputStream in = new URL(UserCredentialsManager.getInstance().getUserCredentials().getProfileImageUrl()).openStream()) {
            Bitmap uploaded = BitmapFactory.decodeStream(in);
            assertEquals(uploaded.getWidth(), uploaded.getHeight());
        }

        // back on the profile, the server answers with the new nickname
        profile.pause().resume();
        waitUntil(() -> "Quincy".equals(text(profile.get(), R.id.tvTitle)));
    }

    @Test
    public void friendsProfileShowsStatsAndRivalryAndChallengesTheFriend() throws Exception {
        practiceRound(newPlayer("5550251403", "Rhea").get(), 6);
        // The id is read right after this player's round, before the next `newPlayer` call changes
        // the current user in the singleton.
        int rhea = UserCredentialsManager.getInstance().getUserId();
        Activity profile = open(newPlayer("5550251404", "Sami").get(), R.id.imgUserproPic).get();
        Activity ranking = open(profile, R.id.textRankValue).get();
        // The friend's profile is reached through the ranking row, so this also checks that
        // another player's row opens a friend screen.
        Activity friend = open(ranking, rankingRow(ranking, rhea)).get();

        waitUntil(() -> "New rivals".equals(text(friend, R.id.tv_rivalry_status)));
        assertEquals("Rhea", text(friend, R.id.tvTitle));
        assertEquals("6", text(friend, R.id.txtPointsEarned));
        assertEquals("1", text(friend, R.id.txtGamesPlayed));
        friend.findViewById(R.id.llMeter).performClick();
        // The meter dialog is expected to report three games remaining for a player with one game
        // played.
        assertEquals("3", text(ShadowDialog.getLatestDialog(), R.id.txtGamesRemain));
        friend.findViewById(R.id.imgCurrentBelt).performClick();
        assertEquals(friend.getString(R.string.games_played, 1), text(Utils.dialog, R.id.txtGamesPlayed));

        assertEquals(FbGameActivity.class.getName(), tap(friend, friend.findViewById(R.id.btnPlayChallenge)).getComponent().getClassName());
        // Starting the challenge stores a positive game id and the challenged ids as a bracketed
        // list holding only the friend's id.
        assertTrue(Utils.getSharedPreint(friend, "Game_Id") > 0);
        assertEquals("[" + rhea + "]", Utils.getSharedPreString(friend, "challenged_frnds"));
    }

    @Test
    public void aFriendWithFivePendingChallengesCannotBeChallenged() throws Exception {
        newPlayer("5550251405", "Tove");
        // The id is captured while this player is still current, because the next sign-in replaces
        // it.
        String tove = String.valueOf(UserCredentialsManager.getInstance().getUserId());
        Activity hub = newPlayer("5550251406", "Ugo").get();
        Intent toToves = new Intent(hub, FriendsProfileActivity.class).putExtra("fid", tove);
        Activity friend = start(toToves).get();
        waitUntil(() -> "New rivals".equals(text(friend, R.id.tv_rivalry_status)));
        // Four completed challenges bring the count to five, as the comment inside the loop
        // explains.
        for (int i = 0; i < 4; i++) {
            // each game started here is played and completed against Tove (Mila's welcome challenge makes five)
            assertEquals(FbGameActivity.class.getName(), tap(friend, friend.findViewById(R.id.btnPlayChallenge)).getComponent().getClassName());
            // The game id and the challenged list are read from the preferences that the preceding
            // tap stored, so each completion matches the game just started.
            call(l -> GameApiCall.completeGame(friend, l, 0, 0, "0", UserCredentialsManager.getInstance().getUserId(),
                    Utils.getSharedPreint(friend, "Game_Id"), 2, "00:01:00", Utils.getSharedPreString(friend, "challenged_frnds"), "new"));
        }

        // A fresh screen is started so the friend's profile loads the challenge count again from
        // the server.
        Activity again = start(toToves).get();
        waitUntil(() -> "New rivals".equals(text(again, R.id.tv_rivalry_status)));
        // The queue is emptied so the `assertNull` below can only pass if this click started
        // nothing.
        shadowOf(again).clearNextStartedActivities();
        again.findViewById(R.id.btnPlayChallenge).performClick();
        assertEquals("Tove already has five pending challenges", text(ShadowDialog.getLatestDialog(), R.id.textViewName));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void rankingHighlightsOwnRowWhichOpensOwnProfile() throws Exception {
        Activity hub = newPlayer("5550251407", "Vera").get();
        int vera = UserCredentialsManager.getInstance().getUserId();
        Activity ranking = open(open(hub, R.id.imgUserproPic).get(), R.id.textRankValue).get();
        // `rankingRow` also scrolls the list so the row is bound before its views are read.
        View row = rankingRow(ranking, vera);
        assertEquals("Vera", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        // The own row's background must be the selected color.
        assertEquals(ranking.getResources().getColor(R.color.selectedcolor), ((ColorDrawable) row.getBackground()).getColor());
        PlayerRankingListAdapter rows = (PlayerRankingListAdapter) ((RecyclerView) ranking.findViewById(R.id.lstPlayerRankingList)).getAdapter();
        // The row at position 0 is expected to keep a plain background of color 0.
        assertEquals(0, ((ColorDrawable) rankingRow(ranking, rows.objList.get(0).user_id).getBackground()).getColor());

        Activity own = open(ranking, rankingRow(ranking, vera)).get();
        // Tapping one's own ranking row opens `ProfileActivity` rather than the friend screen.
        assertTrue(own instanceof ProfileActivity);
        waitUntil(() -> "Vera".equals(text(own, R.id.tvTitle)));
    }

    @Test
    public void optionsSwitchSoundAndVibrationAndLogOut() throws Exception {
        Activity hub = signInByPhone("5550100002");
        // The session token is kept before logging out so it can be sent to the server afterwards.
        String session = UserCredentialsManager.getInstance().getUserSessionToken();
        Activity options = open(hub, R.id.ivLeft).get();
        options.findViewById(R.id.txtSound).performClick();
        Dialog sounds = dialogWith(R.id.switchSound);
        sounds.findViewById(R.id.switchSound).performClick();
        sounds.findViewById(R.id.switchVibration).performClick();
        // After one click each switch stores its "on" value; a second click on vibration restores
        // "VIBRATIONOFF", as checked below.
        assertEquals("SOUNDS", Utils.getSharedPreString(options, "SOUNDSOFF"));
        assertEquals("VIBRATION", Utils.getSharedPreString(options, "VIBRATIONOFF"));
        sounds.findViewById(R.id.switchVibration).performClick();
        assertEquals("VIBRATIONOFF", Utils.getSharedPreString(options, "VIBRATIONOFF"));
        sounds.findViewById(R.id.tvOk).performClick();

        options.findViewById(R.id.txtLogOut).performClick();
        // Confirming the logout dialog must start the phone-login screen.
        assertEquals(LoginByNumberActivity.class.getName(), tap(options, dialogWith(R.id.tvYes).findViewById(R.id.tvYes)).getComponent().getClassName());
        assertTrue(options.isFinishing());
        assertNull(UserCredentialsManager.getInstance().getUserCredentials());
        assertEquals("no", Utils.getSharedPreString(options, "IS_LOGGED_IN"));
        // the server no longer takes the old session
        HttpURLConnection lottery = (HttpURLConnection) new URL(options.getString(R.string.base_url) + "lottery").openConnection();
        lottery.setRequestProperty("sessionToken", session);
        lottery.setRequestMethod("POST");
        assertEquals(400, lottery.getResponseCode());
    }

    @Test
    public void feedbackNeedsItsTextAndIsThankedByTheServer() throws Exception {
        Activity feedback = open(open(signInByPhone("5550100002"), R.id.ivLeft).get(), R.id.txtProvideFeedback).get();
        ((EditText) feedback.findViewById(R.id.etName)).setText("Oskar");
        ((EditText) feedback.findViewById(R.id.etEmail)).setText("oskar@example.com");
        // With name and email set but no answer, sending sets an error on the answer field instead
        // of posting.
        feedback.findViewById(R.id.btnSend).performClick();
        assertEquals("Please Add Feedback", ((EditText) feedback.findViewById(R.id.etAns)).getError().toString());

        ((EditText) feedback.findViewById(R.id.etAns)).setText("More shape tasks, please.");
        feedback.findViewById(R.id.btnSend).performClick();
        Dialog thanks = dialogWith(R.id.textMessage);
        assertEquals(feedback.getString(R.string.shareFeedbackSuccessMessage), text(thanks, R.id.textMessage));
        // The OK button of the thank-you dialog returns to `FbMainActivity` and finishes the
        // feedback screen.
        assertEquals(FbMainActivity.class.getName(), tap(feedback, thanks.findViewById(R.id.tvOk)).getComponent().getClassName());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void optionsLinksOpenTheirScreensAndInvite() throws Exception {
        Activity options = open(signInByPhone("5550100002"), R.id.ivLeft).get();
        Activity howTo = open(options, R.id.txtHowtoPlay).get();
        // The how-to screen's button passes `tag` 10; the default of 0 would fail the check if the
        // extra were absent.
        assertEquals(10, tap(howTo, howTo.findViewById(R.id.btntaphere)).getIntExtra("tag", 0));
        // Each options link is checked by the intent its click starts: an extra flag for finding
        // friends, and a data URI for the others.
        assertTrue(tap(options, options.findViewById(R.id.txtFinfbFriends)).getBooleanExtra("IS_OPTION", false));
        assertEquals("market://details?id=com.calbenia", tap(options, options.findViewById(R.id.txtRateUs)).getDataString());
        assertEquals("https://www.youtube.com/channel/SAMPLE_CHANNEL_ID", tap(options, options.findViewById(R.id.imgYoutube)).getDataString());
        assertEquals("https://www.facebook.com/samplegamepage/", tap(options, options.findViewById(R.id.imgFb)).getDataString());
        assertEquals("https://www.instagram.com/samplegamepage/", tap(options, options.findViewById(R.id.imgInstagram)).getDataString());
        assertEquals("https://twitter.com/samplegamepage", tap(options, options.findViewById(R.id.imgTwitter)).getDataString());

        // Minus one cannot come from the server, so the wait below ends only when the invite
        // answer writes real points.
        UserCredentialsManager.getInstance().setTotalPoints(-1); // to see the invite answer's points land
        // The invite is sent through a chooser, so the share text is read from the wrapped intent.
        Intent invite = tap(options, options.findViewById(R.id.ivRight)).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.calbenia&hl=en"));
        waitUntil(() -> UserCredentialsManager.getInstance().getUserCredentials().getTotalPoints() >= 0);
    }

    @Test
    public void pointsInformationHelpPolicyAndNotificationPages() throws Exception {
        Activity hub = signInByPhone("5550100002");
        Activity info = open(hub, R.id.tvTotalPoints).get();
        // The description is waited on because the page text arrives from the server.
        waitUntil(() -> text(info, R.id.description).startsWith("You earn points"));
        assertEquals(String.valueOf(UserCredentialsManager.getInstance().getUserCredentials().getTotalPoints()), text(info, R.id.tvTotalPoints));

        Activity help = start(new Intent(hub, HelpActivity.class)).get();
        waitUntil(() -> text(help, R.id.description).startsWith("Questions: type or pick"));

        Activity options = open(hub, R.id.ivLeft).get();
        // The privacy, terms and FAQ pages are compared by the HTML each loads into its web view.
        assertTrue(page(open(options, R.id.txtPrivacyPolicy).get()).contains("<h3>Privacy Policy</h3>"));
        assertTrue(page(open(options, R.id.txtTermsofUse).get()).contains("<h3>Terms of Use</h3>"));
        assertTrue(page(open(options, R.id.txtFaq).get()).contains("How do I challenge a friend?"));

        ListView notifications = start(new Intent(hub, NotificationActivity.class)).get().findViewById(R.id.lvNotification);
        // The notification list is expected to hold three entries for this account.
        assertEquals(3, notifications.getAdapter().getCount());
    }

    @Test
    public void offlineRankingAndInformationPagesOnlySayTheConnectionIsMissing() throws Exception {
        Activity hub = signInByPhone("5550100002");
        // Waiting until no custom dialog is up keeps a sign-in loading dialog from being mistaken
        // for one opened by the offline screens.
        waitUntil(() -> Constant.customDialog == null);
        // A null active network makes the app's connectivity check report no connection.
        shadowOf((ConnectivityManager) hub.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (Class<?> screen : new Class<?>[]{PlayerRankingActivity.class, LotteryInformationActivity.class, HelpActivity.class, PolicyActivity.class}) {
            // Toasts are reset per screen so the latest toast is the one this screen showed.
            ShadowToast.reset();
            start(new Intent(hub, screen)).get();
            assertEquals(hub.getString(R.string.checkInternet), ShadowToast.getTextOfLatestToast());
            // Offline screens must not open the custom loading dialog.
            assertNull(Constant.customDialog);
        }
        // Profiles that could not load: their belt, edit and challenge buttons do nothing.
        shadowOf(hub).clearNextStartedActivities();
        Activity profile = start(new Intent(hub, ProfileActivity.class)).get();
        profile.findViewById(R.id.imgCurrentBelt).performClick();
        profile.findViewById(R.id.ivRight).performClick();
        // Friend id "1" is passed only because the screen needs an id; offline it loads nothing.
        Activity friend = start(new Intent(hub, FriendsProfileActivity.class).putExtra("fid", "1")).get();
        friend.findViewById(R.id.imgCurrentBelt).performClick();
        friend.findViewById(R.id.btnPlayChallenge).performClick();
        assertNull(shadowOf(friend).getNextStartedActivity());
    }

    /** The end of a practice round reports its points, as CongratsPracticeComputerActivity does. */
    private void practiceRound(Activity hub, int points) throws Exception {
        // The points go to whichever user is current in the credentials singleton, so callers must
        // run this right after that player's `newPlayer`.
        call(l -> GameApiCall.callSystemGameComplete(hub, l, "0", "0", String.valueOf(UserCredentialsManager.getInstance().getUserId()),
                String.valueOf(points), new ArrayList<>(), true));
    }

    /** Taps the picture; the cropper asks for a file (ACTION_GET_CONTENT), gets this one and crops it. */
    private static void pickPicture(Activity edit, File picture) throws Exception {
        // Clearing first ensures the intent read next is the crop request from this click.
        shadowOf(edit).clearNextStartedActivities();
        edit.findViewById(R.id.imgPic).performClick();
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        Activity cropper = start(crop).get();
        Intent getContent = shadowOf(cropper).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        // The cropper receives the chosen file as a `RESULT_OK` reply to its own
        // `ACTION_GET_CONTENT` request.
        shadowOf(cropper).receiveResult(getContent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The cropper's result code and intent are passed back to the edit screen as the reply to
        // its crop request, so a failed crop arrives as a failure.
        shadowOf(edit).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /**
     * Lets a lambda take the listener and throw checked exceptions, which Java's functional
     * interfaces do not allow.
     */
    private interface Call {
        void run(ResponseListener listener) throws Exception;
    }

    private static void call(Call call) throws Exception {
        // A one-element array is used because the anonymous listener can only capture effectively
        // final locals, yet must set the flag.
        boolean[] done = {false};
        call.run(new ResponseListener() {
            @Override
            public void onResponseSuccess(Object data, String message, int apiCode, int responseCode) {
                done[0] = true;
            }

            @Override
            public void onResponseFailure(String errorMessage, int responseCode) {
                // A failure is raised as an `AssertionError` carrying the server message, from
                // inside the callback.
                throw new AssertionError(errorMessage);
            }
        });
        // Returns only after the success callback has run, so callers may read the results
        // straight away.
        waitUntil(() -> done[0]);
    }

    private static ActivityController<? extends Activity> open(Activity from, int viewId) throws Exception {
        return open(from, from.findViewById(viewId));
    }

    /** Taps the view and starts the screen it opens. */
    private static ActivityController<? extends Activity> open(Activity from, View view) throws Exception {
        return start(tap(from, view));
    }

    /** Taps the view and returns the intent of the screen it opens. */
    private static Intent tap(Activity from, View view) throws Exception {
        shadowOf(from).clearNextStartedActivities();
        view.performClick();
        // Waits because a click may start the next screen only after a server answer.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Waits for the ranking list and scrolls to the player's row. */
    private static View rankingRow(Activity ranking, int userId) throws Exception {
        RecyclerView list = ranking.findViewById(R.id.lstPlayerRankingList);
        PlayerRankingListAdapter rows = (PlayerRankingListAdapter) list.getAdapter();
        // The adapter list is filled only after the server answers, so an empty list means not
        // loaded yet.
        waitUntil(() -> !rows.objList.isEmpty());
        int position = 0;
        while (rows.objList.get(position).user_id != userId) position++;
        list.scrollToPosition(position);
        // A final copy is needed because `position` is changed in the loop and cannot be captured
        // by the lambda.
        int at = position;
        // A `RecyclerView` binds only rows near the visible area, so the holder exists only after
        // the scroll has been laid out.
        waitUntil(() -> list.findViewHolderForAdapterPosition(at) != null);
        return list.findViewHolderForAdapterPosition(at).itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The page a content screen's web view was given, once the server's answer is in. */
    private static String page(Activity screen) throws Exception {
        // `FAQActivity` puts its page in a view with a different id from the other content
        // screens.
        WebView web = screen.findViewById(screen instanceof FAQActivity ? R.id.webView : R.id.content);
        // Null means the server's page has not been loaded into the web view yet.
        waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** The shown dialog that holds this view, once it is up. */
    private static Dialog dialogWith(int viewId) throws Exception {
        // Waits for the dialog because it may appear only after a server answer.
        waitUntil(() -> shownWith(viewId) != null);
        return shownWith(viewId);
    }

    private static Dialog shownWith(int viewId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count, since the shown list keeps ones already dismissed;
            // the first match wins, and null is returned when none match.
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) return dialog;
        }
        return null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
