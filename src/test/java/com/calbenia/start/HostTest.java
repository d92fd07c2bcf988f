package com.calbenia.start;

import android.app.Activity;
import android.content.Intent;

import com.calbenia.AppTest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** Base of this package's tests, with the steps they share. */
abstract class HostTest extends AppTest {

    /** Waits until the app has started an activity of the given class, and starts it. */
    static ActivityController<? extends Activity> open(Class<? extends Activity> next) throws Exception {
        return start(opened(next));
    }

    /** The next intent for the given class that the app has started; the ones before it are dropped. */
    static Intent started(Class<?> next) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(next.getName())) return i;
        }
        return null;
    }
}
