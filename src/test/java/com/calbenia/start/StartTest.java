/*
 * Launches the app through its launcher intent and reads which activity the splash starts. A fresh
 * install goes to LetsGetStarted and sets ACT_PAGER_FIRST to "yes". With signed-out credentials
 * stored, each onboarding pref set in turn moves the target one screen on, ending at phone
 * sign-in. Logging in then sends the player to FbMainActivity.
 */
package com.calbenia.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calbenia.activities.FbMainActivity;
import com.calbenia.activities.LetsGetStarted;
import com.calbenia.activities.LoginByNumberActivity;
import com.calbenia.activities.TutorialStartActivity;
import com.calbenia.activities.WelcomeActivity;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentials;
import com.calbenia.database.UserCredentialsManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends HostTest {

    @Test
    public void firstLaunchShowsTheSplashThenAsksForReasonsToPlay() throws Exception {
        assertEquals(LetsGetStarted.class.getName(), launch());
        assertEquals("yes", Utils.getSharedPreString(RuntimeEnvironment.getApplication(), "ACT_PAGER_FIRST"));
    }

    @Test
    public void splashRoutesByLoginStateThenByOnboardingPrefs() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        UserCredentials signedOut = new UserCredentials();
        signedOut.setUserId(41);
        UserCredentialsManager.getInstance().setUserCredentials(signedOut);
        Utils.setSharedPreString(app, "FIRST_TOAST", "true");
        assertEquals(LetsGetStarted.class.getName(), launch());
        // Unlike a fresh launch, ACT_PAGER_FIRST stays empty once credentials are stored.
        assertEquals("", Utils.getSharedPreString(app, "ACT_PAGER_FIRST"));
        Utils.setSharedPreBoolean(app, "WHAT_MAKE_YOU_WANT_TO_PLAY", true);
        assertEquals(WelcomeActivity.class.getName(), launch());
        Utils.setSharedPreBoolean(app, "TUTORIAL_INTRO_PAGE_SHOW", true);
        assertEquals(TutorialStartActivity.class.getName(), launch());
        Utils.setSharedPreBoolean(app, "TUTORIAL_FOR_HOW_TO_PLAY", true);
        assertEquals(LoginByNumberActivity.class.getName(), launch());
        UserCredentialsManager.getInstance().setIsLoggedIn(true);
        assertEquals(FbMainActivity.class.getName(), launch());
    }

    /** Launches the app from its launcher; returns the screen that the splash opens. */
    private static String launch() throws Exception {
        // The launcher intent is resolved from the package's manifest, so the splash tested is the
        // real launcher entry.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.calbenia");
        Activity splash = start(launcher).get();
        waitUntil(splash::isFinishing);
        // Reads the intent the splash started and takes it off the queue, so each launch() sees
        // only its own start.
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }
}
