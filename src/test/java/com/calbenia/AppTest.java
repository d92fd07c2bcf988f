package com.calbenia;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calbenia.activities.LoginByNumberActivity;
import com.calbenia.backend.RequestResponse;
import com.calbenia.data.Constant;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentialsManager;
import com.calbenia.database.UserDatabase;
import com.facebook.FacebookSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import server.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the app as a new process on this host starts it (installed and
 * signed, as Android has it) and the stand-in server at the app's base-URL setting.
 */
@RunWith(AppRunner.class)
public abstract class AppTest {

    protected StandInServer server;

    @Before
    public void installApp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.calbenia").signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        // A new process starts without the app's static singletons and shared dialogs,
        // which Robolectric keeps from test to test.
        Field db = UserDatabase.class.getDeclaredField("INSTANCE"), credentials = UserCredentialsManager.class.getDeclaredField("SINGLETON_INSTANCE");
        db.setAccessible(true);
        credentials.setAccessible(true);
        if (db.get(null) != null) ((UserDatabase) db.get(null)).close();
        db.set(null, null);
        credentials.set(null, null);
        Constant.customDialog = null;
        Utils.dialog = null;
        // Host: no Google Play services to bind (the Facebook SDK's ad-id lookup would wait for
        // ever, on its shared executor); animation frames run as the test's clock moves, not
        // each at once; the MediaPlayer knows the app's sounds.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        FacebookSdk.setExecutor(Executors.newCachedThreadPool());
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        server = StandInServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort());
    }

    /** Replies still on their way belong to this test: they arrive here, not in the next one. */
    @After
    public void settle() throws InterruptedException {
        Dispatcher calls = ((OkHttpClient) RequestResponse.dataRestAdapter.callFactory()).dispatcher();
        waitUntil(() -> calls.runningCallsCount() == 0);
        ShadowLooper.idleMainLooper();
        ShadowChoreographer.setPaused(false);
    }

    /**
     * Phone sign-in as the user does it (number, Continue, the code from the server's log) for a
     * number under the locale's dial code +1. Returns the screen it leads to: the home hub for a
     * known player, profile creation for a new one.
     */
    protected Activity signInByPhone(String mobile) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginByNumberActivity.class)).get();
        ((EditText) login.findViewById(R.id.etMobileNumber)).setText(mobile);
        login.findViewById(R.id.btnContinue).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity otp = start(shadowOf(login).getNextStartedActivity()).get();
        ((EditText) otp.findViewById(R.id.etOtpHidden)).setText(server.lastOtp("+1", mobile));
        waitUntil(otp::isFinishing);
        return start(shadowOf(otp).getNextStartedActivity()).get();
    }

    /** Signs a new player up by phone (a number under +1, then a nickname); returns the home hub. */
    protected ActivityController<? extends Activity> newPlayer(String mobile, String nickname) throws Exception {
        Activity profile = signInByPhone(mobile);
        ((EditText) profile.findViewById(R.id.edtUserName)).setText(nickname);
        profile.findViewById(R.id.btnCreateProfile).performClick();
        waitUntil(profile::isFinishing);
        return start(shadowOf(profile).getNextStartedActivity());
    }

    /** Starts the activity that the intent names, as the manifest resolves it. */
    protected static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    /** Waits until the app has opened a screen of the given class, passing over others. */
    protected static Intent opened(Class<? extends Activity> screen) throws InterruptedException {
        Intent[] found = {null};
        waitUntil(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Host limitation: the boxes of a box task repost their moves with no delay, and Robolectric's
     * paused looper runs due messages without moving its clock, so the moves would never yield.
     * A device's clock runs on; here each move waits a millisecond. Other fragments are left alone.
     */
    protected static void slowBoxes(Fragment task) {
        try {
            Field speed = task.getClass().getDeclaredField("boxSpeed");
            speed.setAccessible(true);
            speed.setInt(task, 1);
        } catch (NoSuchFieldException e) {
            // not a task with boxes
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps every white box left at once, as a player against the clock breaks them; false if none is left. */
    protected static boolean breakWhiteBoxes(View task) {
        ViewGroup boxes = task.findViewById(R.id.rlBox);
        boolean tapped = false;
        for (int i = 0; i < boxes.getChildCount(); i++) {
            View box = boxes.getChildAt(i);
            if ("1".equals(box.getTag()) && box.getVisibility() == View.VISIBLE && box.isEnabled()) {
                box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
                tapped = true;
            }
        }
        return tapped;
    }

    /** Starts the launcher activity, as the manifest names it, and returns the activity that the splash opens. */
    protected static Activity launchApp() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.calbenia");
        ActivityController<? extends Activity> splash = start(launcher);
        waitUntil(() -> splash.get().isFinishing());
        return start(shadowOf(splash.get()).getNextStartedActivity()).get();
    }

    protected static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.calbenia");
    }

    /** Runs the main looper (and its clock) while the server and Glide work, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        boolean reached = condition.getAsBoolean();
        for (int i = 0; i < 600 && !reached; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            reached = condition.getAsBoolean();
        }
        assertTrue("condition not reached", reached);
    }
}
