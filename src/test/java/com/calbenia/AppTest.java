package com.calbenia;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Before;
import org.junit.runner.RunWith;

import com.calbenia.activities.LoginByNumberActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the installed, signed package (as Android has it) and the stand-in
 * server at the app's base-URL setting.
 */
@RunWith(AppRunner.class)
public abstract class AppTest {

    protected StandInServer server;

    @Before
    public void installApp() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.calbenia").signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        server = StandInServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort());
    }

    /**
     * Phone sign-in as the user does it (number, Continue, the code from the server's log) for a
     * number under the locale's dial code +1. Returns the screen it leads to: the home hub for a
     * known player, profile creation for a new one.
     */
    protected Activity signInByPhone(String mobile) throws Exception {
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginByNumberActivity.class)).get();
        ((EditText) login.findViewById(R.id.etMobileNumber)).setText(mobile);
        login.findViewById(R.id.btnContinue).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity otp = start(shadowOf(login).getNextStartedActivity()).get();
        ((EditText) otp.findViewById(R.id.etOtpHidden)).setText(server.lastOtp("+1", mobile));
        waitUntil(otp::isFinishing);
        return start(shadowOf(otp).getNextStartedActivity()).get();
    }

    /** Starts the activity that the intent names, as the manifest resolves it. */
    protected static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    /** Runs the main looper (and its clock) while the server and Glide work, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
