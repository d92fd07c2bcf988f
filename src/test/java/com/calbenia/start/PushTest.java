/*
 * Sends notification payloads built by push() to OneSignal.openNotification and checks what the
 * app starts. The first test puts a signed-in player's hub in front. A start_game push with a
 * pending count then sets the hub's badge, and My Challenges opens flagged as coming from a
 * notification and listing a challenge. The second test checks routing by login state. A null
 * payload starts nothing, no credentials lead to LoginActivity, and logged-in credentials lead to
 * ChDetailV2Activity with the user and friend ids. Logged-out credentials with the IS_LOGGED_IN
 * pref set to "yes" lead to FbMainActivity.
 */
package com.calbenia.start;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calbenia.R;
import com.calbenia.activities.ChDetailV2Activity;
import com.calbenia.activities.FbMainActivity;
import com.calbenia.activities.LoginActivity;
import com.calbenia.activities.MyChallengeActivity;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentials;
import com.calbenia.database.UserCredentialsManager;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends HostTest {

    @Test
    public void newChallengePushRefreshesTheHubBadgeAndOpensMyChallenges() throws Exception {
        ActivityController<? extends Activity> hub = newPlayer("5550210003", "Pia");
        TextView badge = hub.get().findViewById(R.id.pcCount);
        waitUntil(() -> badge.getText().toString().equals("1"));
        // Host limitation: Robolectric's ActivityManager lists no running task unless told; the hub is in front.
        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.topActivity = hub.get().getComponentName();
        shadowOf((ActivityManager) hub.get().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(front));

        OneSignal.openNotification(push("start_game", "\"pending\":\"2\""));
        // Asserted with no wait, so the badge is set during openNotification itself.
        assertEquals("2", badge.getText().toString());
        // A push without a numeric count leaves the last one.
        OneSignal.openNotification(push("start_game", "\"pending\":\"\""));
        assertEquals("2", badge.getText().toString());
        Activity challenges = open(MyChallengeActivity.class).get();
        assertTrue(challenges.getIntent().getBooleanExtra("IS_FROM_NOTIFICATION", false));
        ListView received = challenges.findViewById(R.id.lvIncomingPendingChallenge);
        // The list fills from a later reply, hence the wait before reading its first row.
        waitUntil(() -> received.getChildCount() > 0);
        assertEquals("Mila", ((TextView) received.getChildAt(0).findViewById(R.id.tvContactNameMain)).getText().toString());
    }

    @Test
    public void pushOpensByTagWhenLoggedInByPrefOrCredentialsElseLogin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        OneSignal.openNotification(null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        OneSignal.openNotification(push("challenger_win", "\"data\":{\"friend_id\":\"3\"}"));
        // With no credentials set, the push goes to LoginActivity.
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        UserCredentials player = new UserCredentials();
        player.setUserId(57);
        player.setIsLoggedIn(1);
        UserCredentialsManager.getInstance().setUserCredentials(player);
        OneSignal.openNotification(push("challenger_win", "\"data\":{\"friend_id\":\"3\"}"));
        Intent detail = next();
        assertEquals(ChDetailV2Activity.class.getName(), detail.getComponent().getClassName());
        // userid comes from the stored credentials (57), and fid from the payload's friend_id "3".
        assertEquals(57, detail.getIntExtra("userid", 0));
        assertEquals(3, detail.getIntExtra("fid", 0));
        assertTrue(detail.getBooleanExtra("IS_FROM_NOTIFICATION", false));
        OneSignal.openNotification(push("challenger_win", "\"data\":\"\""));
        // The default here is -1, so a 0 shows that fid was put as 0 when data is not an object.
        assertEquals(0, next().getIntExtra("fid", -1));

        UserCredentialsManager.getInstance().setIsLoggedIn(false);
        // The credentials now say logged out, so only this pref marks the player as signed in.
        Utils.setSharedPreString(app, "IS_LOGGED_IN", "yes");
        OneSignal.openNotification(push("friend_joined", ""));
        assertEquals(FbMainActivity.class.getName(), next().getComponent().getClassName());
    }

    /** A notification's additional data: the routing tag and the given fields. */
    private static JSONObject push(String tag, String fields) throws Exception {
        // push("start_game", "\"pending\":\"2\"") gives
        // {"data":{"tag":"start_game","pending":"2"}}, and an empty fields string gives just the
        // tag. Both arguments go in unescaped, so fields must be valid JSON members.
        return new JSONObject("{\"data\":{\"tag\":\"" + tag + "\"" + (fields.isEmpty() ? "" : "," + fields) + "}}");
    }

    private static Intent next() {
        // Each call takes one intent off the queue, so successive calls see successive starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
