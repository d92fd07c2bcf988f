package com.calbenia;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the stand-in server at the app's base-URL setting, then launches the app from
 * its launcher (MyApp, then the launcher activity the manifest names) and prints the screen that
 * the splash moves on to. Run with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
public class Start extends AppTest {

    @Test
    public void launch() throws Exception {
        System.out.println("Reached " + launchApp().getClass().getName());
    }

    /** Starts the launcher activity and returns the activity that the splash opens. */
    static Activity launchApp() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.calbenia");
        ActivityController<? extends Activity> splash = start(launcher);
        waitUntil(() -> splash.get().isFinishing());
        return start(shadowOf(splash.get()).getNextStartedActivity()).get();
    }
}
