/*
 * Simulates Facebook sign-in without real network access. graphAnswers installs a JVM-wide https
 * handler that serves /me from a shared field and an empty friends list from Graph hosts;
 * facebookReturns answers the Facebook login activity with a real AccessToken wrapped into the
 * SDK's result by reflection. Each test sets the /me body first, then taps the Facebook button,
 * and checks the hub for a known id or the profile screen with Facebook extras for a new one, plus
 * the cancel toast. The @After logout clears the SDK's static token between tests.
 */
package com.calbenia.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.calbenia.AppTest;
import com.calbenia.R;
import com.calbenia.activities.CreateProfileActivity;
import com.calbenia.activities.FbMainActivity;
import com.calbenia.activities.LoginActivity;
import com.calbenia.data.Constant;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentialsManager;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FacebookSignInTest extends AppTest {

    /**
     * Written by the test thread and read wherever a connection is opened, hence volatile.
     */
    private static volatile String graphMe;
    /**
     * URL.setURLStreamHandlerFactory may be set only once per JVM and throws on a second call;
     * this flag, touched only inside the synchronized method, keeps it to one install.
     */
    private static boolean graphServed;

    @After
    public void signOutOfFacebook() {
        // the SDK keeps the signed-in token in statics that outlive this test
        LoginManager.getInstance().logOut();
    }

    /**
     * Facebook's Graph API for the test's user (/me and /me/friends) on this JVM's https; every
     * other https address stays unreachable, as offline.
     */
    private static synchronized void graphAnswers(String me) {
        graphMe = me;
        // Once installed, later calls only swap the /me body that the handler reads.
        if (graphServed) return;
        // Returning null for any protocol other than https leaves the JVM's default handlers in
        // place for http, file and the rest.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                String path = url.getPath();
                // A host starting with "graph." and a path ending in /me returns graphMe, a path
                // ending in /me/friends returns an empty data array, and every other host or path
                // gets null.
                String body = !url.getHost().startsWith("graph.") ? null : path.endsWith("/me") ? graphMe : path.endsWith("/me/friends") ? "{\"data\":[]}" : null;
                // Every other https address fails as an unknown host, so any other remote call
                // sees the same error as when offline.
                if (body == null) throw new UnknownHostException(url.getHost());
                // A stub connection: connect and disconnect do nothing, every response is 200, and
                // request bodies go into a buffer nobody reads.
                return new HttpURLConnection(url) {
                    @Override
                    public void connect() {
                    }

                    @Override
                    public void disconnect() {
                    }

                    @Override
                    public boolean usingProxy() {
                        return false;
                    }

                    @Override
                    public int getResponseCode() {
                        return 200;
                    }

                    @Override
                    public OutputStream getOutputStream() {
                        return new ByteArrayOutputStream();
                    }

                    @Override
                    public InputStream getInputStream() {
                        // body was fixed when the connection was opened, so a later graphAnswers
                        // call does not change a connection already in use.
                        return new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
                    }
                };
            }
        });
        graphServed = true;
    }

    /** Taps the Facebook button and hands the login screen what Facebook's login returns: a token for the id, or no data. */
    private static Activity facebookReturns(int resultCode, String id) throws Exception {
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).get();
        login.findViewById(R.id.tvSignInWithFacebook).performClick();
        // The intent aimed at Facebook's login activity carries the SDK's LoginFragment request
        // bundle; the token result is built from that same request.
        Intent facebookActivity = shadowOf(login).getNextStartedActivity();
        Intent result = null;
        if (id != null) {
            Parcelable request = facebookActivity.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
            // The token grants user_friends, public_profile and email; every other constructor
            // argument is null.
            AccessToken token = new AccessToken("token-" + id, FacebookSdk.getApplicationId(), id,
                    Arrays.asList("user_friends", "public_profile", "email"), null, null, null, null, null);
            // createTokenResult is reached by reflection with setAccessible, and is invoked with a
            // null receiver as a static method.
            Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
            tokenResult.setAccessible(true);
            result = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token));
        }
        // When id is null, result stays null, so the login screen gets only the result code with
        // no data.
        shadowOf(login).receiveResult(facebookActivity, resultCode, result);
        return login;
    }

    /**
     * Builds the /me JSON by plain concatenation, so values must not contain quotes or
     * backslashes; an empty picture yields an empty url field.
     */
    private static String me(String id, String firstName, String email, String picture) {
        return "{\"id\":\"" + id + "\",\"first_name\":\"" + firstName + "\",\"name\":\"" + firstName + "\",\"email\":\"" + email
                + "\",\"picture\":{\"data\":{\"url\":\"" + picture + "\"}}}";
    }

    @Test
    public void knownFacebookPlayerReachesTheHub() throws Exception {
        // Id 100000000000001 must already belong to an account named Mila for the hub to open
        // directly.
        graphAnswers(me("100000000000001", "Mila", "mila.fb@example.com", ""));
        Activity login = facebookReturns(Activity.RESULT_OK, "100000000000001");
        waitUntil(login::isFinishing);
        assertEquals(FbMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Mila", UserCredentialsManager.getInstance().getUserCredentials().getName());
        assertEquals("yes", Utils.getSharedPreString(login, "IS_LOGGED_IN"));
    }

    @Test
    public void newFacebookPlayerCreatesProfileAndCancelStaysHere() throws Exception {
        // The picture URL is built from the app's base_url string and must reach the profile
        // screen unchanged in the PICTURE extra.
        String picture = RuntimeEnvironment.getApplication().getString(R.string.base_url) + "images/avatar_2.png";
        graphAnswers(me("100000000220501", "Noor", "t2-fb@example.com", picture));
        Activity login = facebookReturns(Activity.RESULT_OK, "100000000220501");
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent profile = shadowOf(login).getNextStartedActivity();
        assertEquals(CreateProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getBooleanExtra(Constant.IS_FROM_FB, false));
        assertEquals("100000000220501", profile.getStringExtra(Constant.USER_FB_ID));
        assertEquals("t2-fb@example.com", profile.getStringExtra(Constant.USER_EMAIL));
        assertEquals(picture, profile.getStringExtra(Constant.PICTURE));

        // RESULT_CANCELED with no id passes null data; the login screen must show the cancel toast
        // and start nothing.
        Activity cancelled = facebookReturns(Activity.RESULT_CANCELED, null);
        assertEquals("Logging in canceled", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cancelled).getNextStartedActivity());
    }
}
