/*
 * Covers what the app does when the server rejects or fails a call. In the first test the server
 * ends a signed-in player's session. Opening My Challenges then signs the player out: that screen
 * and the hub finish, phone sign-in starts, credentials and the Facebook token are cleared, and
 * the login pref turns "no". The second test calls API methods directly with a Reply listener. It
 * checks their success statuses, a toasted failure, the update dialog when the app is too old, and
 * an offline call that fails at once.
 */
package com.calbenia.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.calbenia.R;
import com.calbenia.activities.LoginByNumberActivity;
import com.calbenia.activities.MyChallengeActivity;
import com.calbenia.backend.GeneralApiCall;
import com.calbenia.backend.ResponseListener;
import com.calbenia.backend.UserDataApiCall;
import com.calbenia.data.Constant;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentialsManager;
import com.facebook.AccessToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SessionTest extends HostTest {

    @Test
    public void lostSessionSignsOutEverywhereAndOpensPhoneSignIn() throws Exception {
        ActivityController<? extends Activity> hub = newPlayer("5550210004", "Omar");
        TextView badge = hub.get().findViewById(R.id.pcCount);
        waitUntil(() -> badge.getText().toString().equals("1"));
        // A current Facebook token is set only so that its clearing can be checked below.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "app", "1", null, null, null, null, null, null));
        // The session is ended on the server alone, so the app learns of it only from its next
        // request.
        endSession(UserCredentialsManager.getInstance().getUserSessionToken());

        hub.get().findViewById(R.id.ivChallenges).performClick();
        Activity challenges = open(MyChallengeActivity.class).get();
        waitUntil(challenges::isFinishing);
        assertNotNull(started(LoginByNumberActivity.class));
        assertNull(UserCredentialsManager.getInstance().getUserCredentials());
        assertEquals("no", Utils.getSharedPreString(challenges, "IS_LOGGED_IN"));
        assertNull(AccessToken.getCurrentAccessToken());
        // The hub, still open under the sign-in screen, comes back and sends the player there too.
        hub.pause().stop().restart().start().resume();
        waitUntil(hub.get()::isFinishing);
    }

    @Test
    public void apiCallPassesSuccessesOneAndThreeToastsFailuresAsksForUpdatesAndNeedsANetwork() throws Exception {
        Activity hub = newPlayer("5550210005", "Pau").get();
        Reply reply = new Reply();
        UserDataApiCall.getOtpData(hub, reply.clear(), "+1", "5550219001");
        waitUntil(() -> reply.success != null);
        // Read as success, status 1, HTTP 200.
        assertEquals("true 1 200", reply.toString());
        UserDataApiCall.getLoginData(hub, reply.clear(), "100000000009005", "", "", "Pau", "");
        waitUntil(() -> reply.success != null);
        assertEquals("true 3 200", reply.toString());

        UserDataApiCall.getOtpData(hub, reply.clear(), "+1", "");
        waitUntil(() -> reply.success != null);
        // An empty number gives failure with status 0, and its message is also the latest toast.
        assertEquals("false 0", reply.toString());
        assertEquals(reply.msg, ShadowToast.getTextOfLatestToast());

        server.setMinAppVersion("9.0");
        try {
            // The toast count and the previous dialog are taken before the call, so the call's own
            // effects can be told apart.
            int toasts = ShadowToast.shownToastCount();
            Dialog before = Constant.dialogUpdateApp;
            GeneralApiCall.submitFeedback(hub, reply.clear(), Utils.getVersionname(hub), "Pau", "pau@example.com", "Nice", 12151, "android", "");
            waitUntil(() -> reply.success != null);
            assertEquals("false 0", reply.toString());
            assertNotSame(before, Constant.dialogUpdateApp);
            assertTrue(Constant.dialogUpdateApp.isShowing());
            // An equal count means the too-old-app failure shows the update dialog and no toast.
            assertEquals(toasts, ShadowToast.shownToastCount());
        } finally {
            server.setMinAppVersion("0");
        }

        shadowOf((ConnectivityManager) hub.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        UserDataApiCall.getOtpData(hub, reply.clear(), "+1", "5550219002");
        // Checked without waiting: with no network the failure reaches the listener during the
        // call.
        assertEquals("false 0", reply.toString());
        assertEquals(hub.getString(R.string.checkInternet), reply.msg);
        assertEquals(reply.msg, ShadowToast.getTextOfLatestToast());
        // A null OTP on the server shows that no request left the device.
        assertNull(server.lastOtp("+1", "5550219002"));
        assertFalse(hub.isFinishing());
    }

    /** The server drops the session, as when it expires there. */
    private static void endSession(String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication().getString(R.string.base_url) + "logout").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("sessionToken", token);
        // A code of 200 confirms the server accepted the logout before the app is exercised.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /** What ApiCall handed the listener: success or failure, the status, and (on success) the HTTP code. */
    private static final class Reply implements ResponseListener {
        /**
         * null means no reply yet; clear() resets only this field, so msg, status and code keep
         * earlier values until the next reply.
         */
        Boolean success;
        String msg;
        /**
         * code is set only on success.
         */
        int status, code;

        Reply clear() {
            success = null;
            return this;
        }

        @Override
        public void onResponseSuccess(Object response, String msg, int status, int code) {
            this.msg = msg;
            this.status = status;
            this.code = code;
            success = true;
        }

        @Override
        public void onResponseFailure(String msg, int status) {
            this.msg = msg;
            this.status = status;
            success = false;
        }

        @Override
        public String toString() {
            // Unboxing success throws NullPointerException if no reply has come, so call this only
            // after the wait. Example outputs: "true 1 200", "false 0".
            return success + " " + status + (success ? " " + code : "");
        }
    }
}
