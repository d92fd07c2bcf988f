/*
 * Drives a new player's hub through four situations in one test: the first start, where the badge
 * shows 1 and a name dialog appears; a return five days later, where a welcome-back dialog shows
 * and the server's total replaces a cached one; a server minimum version above the app's, whose
 * update dialog stays open after OK; and no network, which gives a toast. The helpers find each
 * showing dialog by the views it holds.
 */
package com.calbenia.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.calbenia.R;
import com.calbenia.database.UserCredentialsManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeHubTest extends HostTest {

    @Test
    public void hubShowsTheServersPointsAndBadgeWelcomesBackForcesAnUpdateAndTellsWhenOffline() throws Exception {
        ActivityController<? extends Activity> hub = newPlayer("5550210002", "Hugo");
        TextView points = hub.get().findViewById(R.id.tvTotalPoints), badge = hub.get().findViewById(R.id.pcCount);
        waitUntil(() -> dialog(R.id.textViewName) != null);
        assertEquals("1", badge.getText().toString());
        dialog(R.id.textViewName).findViewById(R.id.tvOk).performClick();

        // back five days later, with a stale total cached
        UserCredentialsManager.getInstance().setTotalPoints(7);
        // Five days back is 5 * 86400000 ms = 432,000,000 ms before now, formatted as dd MM yyyy.
        UserCredentialsManager.getInstance().setLastDateActive(new SimpleDateFormat("dd MM yyyy").format(new Date(System.currentTimeMillis() - 5 * 86400000L)));
        hub.pause().resume();
        Dialog welcome = dialog(R.id.txtWrongAnswer);
        assertTrue(((TextView) welcome.findViewById(R.id.text)).getText().toString().startsWith(hub.get().getString(R.string.Welcome_Message)));
        welcome.findViewById(R.id.tvOk).performClick();
        // The cached 7 must give way to 0, so the figure shown comes from the server. The wait
        // allows for the reply arriving later.
        waitUntil(() -> points.getText().toString().equals("0"));
        assertEquals(0, UserCredentialsManager.getInstance().getUserCredentials().getTotalPoints());
        assertNull(dialog(R.id.textViewName));

        server.setMinAppVersion("9.0");
        // finally puts the minimum back to 0 even when an assertion here fails, so the offline
        // step below does not meet the update dialog.
        try {
            hub.pause().resume();
            waitUntil(() -> update() != null);
            update().findViewById(R.id.tvOk).performClick();
            assertEquals("market://details?id=com.calbenia", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
            // Still showing after OK, so this update dialog cannot be dismissed.
            assertTrue(update().isShowing());
        } finally {
            server.setMinAppVersion("0");
        }

        shadowOf((ConnectivityManager) hub.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        hub.pause().resume();
        assertEquals(hub.get().getString(R.string.checkInternet), ShadowToast.getTextOfLatestToast());
    }

    /** The showing dialog that holds the given view. */
    private static Dialog dialog(int viewId) {
        // getShownDialogs keeps dismissed dialogs too, hence the isShowing check. The first match
        // wins, and null means no showing dialog holds the view.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(viewId) != null) return d;
        return null;
    }

    /** The showing forced-update dialog: an OK and nothing else. */
    private static Dialog update() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The name and welcome dialogs also have tvOk; this one is told apart by lacking their
            // textViewName and text views.
            if (d.isShowing() && d.findViewById(R.id.tvOk) != null && d.findViewById(R.id.textViewName) == null && d.findViewById(R.id.text) == null) return d;
        }
        return null;
    }
}
