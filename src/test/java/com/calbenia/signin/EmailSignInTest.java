/*
 * Drives the email screen through sign-up, sign-in, password reset and the welcome-back dialog.
 * emailScreen opens a fresh screen with both fields filled, next reads the class of the activity
 * it started, and toastShown polls until the latest toast has a given text, because replies arrive
 * asynchronously. The first test chains the login screen, sign-up, profile creation and a second
 * sign-in, and compares session tokens across them. The others check server messages for an
 * existing account, local password-length validation, and the inactivity dialog driven by the
 * LAST_DATE_ACTIVE preference.
 */
package com.calbenia.signin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calbenia.AppTest;
import com.calbenia.R;
import com.calbenia.activities.FbMainActivity;
import com.calbenia.activities.LoginActivity;
import com.calbenia.activities.SignInWithEmailActivity;
import com.calbenia.data.Constant;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentialsManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EmailSignInTest extends AppTest {

    private static Activity emailScreen(String email, String password) throws Exception {
        Activity screen = start(new Intent(RuntimeEnvironment.getApplication(), SignInWithEmailActivity.class)).get();
        ((EditText) screen.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) screen.findViewById(R.id.edtPassword)).setText(password);
        return screen;
    }

    /**
     * getNextStartedActivity removes the queued intent, so a second call on the same activity sees
     * the next one or null, which makes this throw.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void toastShown(String text) throws InterruptedException {
        // Polling instead of asserting at once lets the toast appear after the request completes;
        // it returns as soon as the text matches.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signUpThenSignInWithTheSamePassword() throws Exception {
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).get();
        login.findViewById(R.id.tvSignInWithEmail).performClick();
        Activity signUp = start(shadowOf(login).getNextStartedActivity()).get();
        // The fields are filled and btnSignUp tapped on this same activity after txtSignUp; no new
        // activity is started in between.
        signUp.findViewById(R.id.txtSignUp).performClick();
        ((EditText) signUp.findViewById(R.id.edtEmail)).setText("t2-signup@example.com");
        ((EditText) signUp.findViewById(R.id.edtPassword)).setText("secret123");
        signUp.findViewById(R.id.btnSignUp).performClick();
        // peekNextStartedActivity only looks, so the getNextStartedActivity call that follows
        // still receives the intent.
        waitUntil(() -> shadowOf(signUp).peekNextStartedActivity() != null);
        Activity profile = start(shadowOf(signUp).getNextStartedActivity()).get();
        ((EditText) profile.findViewById(R.id.edtUserName)).setText("Sana");
        profile.findViewById(R.id.btnCreateProfile).performClick();
        waitUntil(profile::isFinishing);
        assertEquals(FbMainActivity.class.getName(), next(profile));
        // The token from sign-up is kept to prove that the later sign-in gets a different one.
        String signUpSession = UserCredentialsManager.getInstance().getUserSessionToken();

        Activity signIn = emailScreen("t2-signup@example.com", "secret123");
        signIn.findViewById(R.id.btnSignin).performClick();
        waitUntil(signIn::isFinishing);
        assertEquals(FbMainActivity.class.getName(), next(signIn));
        assertEquals("Sana", UserCredentialsManager.getInstance().getUserCredentials().getName());
        // A second sign-in must issue a new session token rather than reuse the sign-up one.
        assertNotEquals(signUpSession, UserCredentialsManager.getInstance().getUserSessionToken());
    }

    @Test
    public void serverAnswersForAnExistingAccount() throws Exception {
        // An existing account with a wrong password, so sign-up, reset and sign-in each draw a
        // different server message in turn.
        Activity screen = emailScreen("mila@example.com", "wrong-pass");
        screen.findViewById(R.id.btnSignUp).performClick();
        toastShown("This email is already registered. Please sign in.");
        screen.findViewById(R.id.txtResetPassword).performClick();
        toastShown("Check your email for instructions to reset password.");
        screen.findViewById(R.id.btnSignin).performClick();
        toastShown("Incorrect email or password.");
        // A failed sign-in starts no activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
        ((EditText) screen.findViewById(R.id.edtPassword)).setText("mila12345");
        // The "Log in" view is found by its visible text rather than an id; only the first match
        // is clicked, so another view with that text found earlier would take the tap.
        ArrayList<View> logIn = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(logIn, "Log in", View.FIND_VIEWS_WITH_TEXT);
        logIn.get(0).performClick();
        waitUntil(screen::isFinishing);
        assertEquals(FbMainActivity.class.getName(), next(screen));
        assertEquals("Mila", UserCredentialsManager.getInstance().getUserCredentials().getName());
        // A successful sign-in stores "yes" under IS_LOGGED_IN.
        assertEquals("yes", Utils.getSharedPreString(screen, "IS_LOGGED_IN"));
    }

    @Test
    public void shortPasswordIsRefused() throws Exception {
        // Seven characters: refused by the field check with the strPasswordlimitation message,
        // with no dialog and no navigation.
        Activity screen = emailScreen("t2-short@example.com", "abc1234");
        screen.findViewById(R.id.btnSignUp).performClick();
        assertEquals(screen.getString(R.string.strPasswordlimitation), ((EditText) screen.findViewById(R.id.edtPassword)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void welcomeBackAfterMoreThanThreeDaysAway() throws Exception {
        // The last-active date is stored at day precision, so time of day is lost: three days back
        // shows no dialog, five days back shows one.
        SimpleDateFormat format = new SimpleDateFormat("dd MM yyyy");
        Utils.setSharedPreString(RuntimeEnvironment.getApplication(), Constant.LAST_DATE_ACTIVE, format.format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3))));
        emailScreen("", "");
        assertNull(ShadowDialog.getLatestDialog());
        Utils.setSharedPreString(RuntimeEnvironment.getApplication(), Constant.LAST_DATE_ACTIVE, format.format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(5))));
        emailScreen("", "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Either 4 or 5 days is accepted for the five-day-old date, so the check does not depend
        // on exactly how the screen counts days.
        assertTrue(((TextView) dialog.findViewById(R.id.text)).getText().toString().matches(".*Time away: [45] days"));
        dialog.findViewById(R.id.tvOk).performClick();
        // Tapping tvOk must dismiss the dialog.
        assertFalse(dialog.isShowing());
    }
}
