/*
 * Simulates Google sign-in by answering the login screen's request with a hand-built intent
 * carrying a GoogleSignInAccount and a Status. A known email must reach the hub and be marked
 * logged in; a new one must open profile creation with the Gmail flag and the email and photo
 * extras. A second account chosen on the same screen must reach profile creation with its own
 * email, and a Status with another code must leave no custom dialog and start nothing.
 */
package com.calbenia.signin;

import android.app.Activity;
import android.content.Intent;

import com.calbenia.AppTest;
import com.calbenia.R;
import com.calbenia.activities.CreateProfileActivity;
import com.calbenia.activities.FbMainActivity;
import com.calbenia.activities.LoginActivity;
import com.calbenia.data.Constant;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentialsManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoogleSignInTest extends AppTest {

    /** Taps the Google button and hands the login activity what the sign-in screen returns. */
    private static Activity googleReturns(int resultCode, Intent result) throws Exception {
        // This overload always starts a fresh LoginActivity and then delegates to the one below.
        return googleReturns(start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).get(), resultCode, result);
    }

    /**
     * Taking an existing activity lets a test sign in again on the same screen after an earlier
     * result.
     */
    private static Activity googleReturns(Activity login, int resultCode, Intent result) {
        login.findViewById(R.id.tvSignInWithGoogle).performClick();
        // The intent the Google button started is passed back as the request, so the result
        // matches that pending call.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), resultCode, result);
        return login;
    }

    private static Intent account(String email, String name, String photo) throws Exception {
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"" + email.hashCode() + "\",\"email\":\"" + email + "\",\"displayName\":\"" + name
                + "\",\"photoUrl\":\"" + photo + "\",\"expirationTime\":\"" + (System.currentTimeMillis() / 1000 + 3600)
                + "\",\"obfuscatedIdentifier\":\"" + email.hashCode() + "\",\"grantedScopes\":[\"email\",\"profile\"]}");
        // The account and status travel under the "googleSignInAccount" and "googleSignInStatus"
        // extras.
        return new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    }

    @Test
    public void knownGooglePlayerReachesTheHub() throws Exception {
        Activity login = googleReturns(Activity.RESULT_OK, account("ravi@example.com", "Ravi K", ""));
        waitUntil(login::isFinishing);
        assertEquals(FbMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The stored name is "Ravi", not the display name "Ravi K" carried in the account.
        assertEquals("Ravi", UserCredentialsManager.getInstance().getUserCredentials().getName());
        assertEquals("yes", Utils.getSharedPreString(login, "IS_LOGGED_IN"));
    }

    @Test
    public void newGooglePlayerCreatesProfileAndCancelStaysHere() throws Exception {
        String photo = RuntimeEnvironment.getApplication().getString(R.string.base_url) + "images/avatar_3.png";
        Activity login = googleReturns(Activity.RESULT_OK, account("t2-google@example.com", "Gia", photo));
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent profile = shadowOf(login).getNextStartedActivity();
        assertEquals(CreateProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getBooleanExtra(Constant.IS_FROM_GMAIL, false));
        // A default of true makes this assert fail if the extra is missing, just as the false
        // default above fails if IS_FROM_GMAIL is missing.
        assertFalse(profile.getBooleanExtra(Constant.IS_FROM_FB, true));
        assertEquals("t2-google@example.com", profile.getStringExtra(Constant.USER_EMAIL));
        assertEquals(photo, profile.getStringExtra(Constant.PICTURE));

        // back from profile creation, the player picks another account
        googleReturns(login, Activity.RESULT_OK, account("t2-other@example.com", "Gil", photo));
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("t2-other@example.com", shadowOf(login).getNextStartedActivity().getStringExtra(Constant.USER_EMAIL));

        // A Status built with code 12501 and no account.
        Activity cancelled = googleReturns(Activity.RESULT_CANCELED, new Intent().putExtra("googleSignInStatus", new Status(12501)));
        // Constant.customDialog is a static field; it must be null after this result, and no
        // activity starts.
        assertNull(Constant.customDialog);
        assertNull(shadowOf(cancelled).getNextStartedActivity());
    }
}
