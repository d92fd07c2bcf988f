/*
 * Sets up analytics, attribution and push messaging when the application process starts, and
 * routes tapped push notifications to a screen. onCreate stores the application context in the
 * static context field first, because the notification handler and sendNotification start
 * activities through MyApp.context. A tapped notification's additionalData holds a nested 'data'
 * object whose 'tag' drives routing. A start_game tag first updates the stored pending-challenge
 * count and refreshes the main screen's counter. sendNotification then picks the target activity
 * from the tag and the login state. The static tracking helpers send each screen view or event to
 * both Firebase Analytics and the Google Analytics APP tracker held by AnalyticsTrackers.
 */
package com.calbenia;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;
import com.calbenia.activities.ChDetailV2Activity;
import com.calbenia.activities.FbMainActivity;
import com.calbenia.activities.LoginActivity;
import com.calbenia.activities.MyChallengeActivity;
import com.calbenia.custom.AnalyticsTrackers;
import com.calbenia.data.Constant;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentialsManager;

import io.branch.referral.Branch;

import org.json.JSONObject;

import java.util.List;

public class MyApp extends MultiDexApplication {
    /**
     * Application context set at the top of onCreate; being static, it can be reached without an
     * instance, and the activity starts below rely on it.
     */
    public static Context context;
    /**
     * Holds the FirebaseAnalytics instance last fetched by a tracking helper; each helper
     * reassigns it before use.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The tracker registry must be initialized before the APP tracker is fetched;
        // getGoogleAnalyticsTracker later reads the same registry.
        AnalyticsTrackers.initialize(this);
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        FirebaseApp.initializeApp(getApplicationContext());

        Utils.setToken(this);
        AppEventsLogger.activateApp(this);

        Branch.enableLogging();
        Branch.getAutoInstance(this);

        // Foreground notifications are shown as system notifications, the device is unsubscribed
        // when the user disables notifications, and taps are handled by the callback below.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .setNotificationOpenedHandler(new OneSignal.NotificationOpenedHandler() {
                    @Override
                    public void notificationOpened(OSNotificationOpenResult result) {
                        OSNotificationPayload notification1 = result.notification.payload;

                        JSONObject dataObject = notification1.additionalData;
                        // A notification without additional data opens nothing.
                        if (dataObject == null) {
                            Log.d("MyApp", "Notification payload == null");
                            return;
                        }
                        // For example, additionalData
                        // {"data":{"tag":"challenger_win","data":{"friend_id":7}}} yields tag
                        // challenger_win, and the inner data object reaches sendNotification,
                        // which opens the challenge detail with fid 7.
                        JSONObject data = dataObject.optJSONObject("data");
                        Log.d("MyApp", "notification received with payload: " + data);
                        Log.d("MyApp", "notification display type: " + result.notification.displayType);
                        if (data != null) {
                            // optString returns an empty string when 'tag' is absent, so the
                            // checks below fall through to the main-screen route instead of
                            // throwing.
                            String tag = data.optString("tag");
                            if (data.optString("tag").equalsIgnoreCase("start_game")) {
                                // "pending" is the new count; without a numeric one the last count stays.
                                Utils.setSharedPreint(context, Constant.PENDING_CHALLENGE, data.optInt("pending", Utils.getSharedPreint(context, Constant.PENDING_CHALLENGE)));
                                // Only the top activity of the frontmost running task is
                                // inspected, matched by its short class name.
                                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                                ComponentName componentInfo = taskInfo.get(0).topActivity;
                                // Refresh the challenge counter when the main screen is in front
                                if (componentInfo.getShortClassName().contains("FbMainActivity"))
                                    if (FbMainActivity.currentActivity != null)
                                        FbMainActivity.currentActivity.setMyChallengeCout();
                            }
                            // Routing runs for every tag, and for start_game only after the count
                            // has been stored, so the opened screen sees the new value.
                            sendNotification(context, tag, data.opt("data"));
                        }
                    }
                })
                .init();
        // The flag is written as true on each application start.
        Utils.setSharedPreBoolean(context, "IS_FIRST_TIME_APP_OPEN", true);
    }


    /**
     * Enables Firebase collection and sets the current screen on every call, then sets the screen
     * name on the shared tracker so later hits carry it too, and sends a screen-view hit;
     * dispatchLocalHits pushes queued hits out immediately.
     */
    public static void trackFirebaseAnalyticsView(Activity activity, String screen) {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setCurrentScreen(activity,screen,screen);

        Tracker tracker = getGoogleAnalyticsTracker();
        tracker.setScreenName(screen);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        GoogleAnalytics.getInstance(activity).dispatchLocalHits();
    }

    /**
     * Firebase gets the event name with category, action and label under the keys eventCategory,
     * eventAction and eventLabel; Google Analytics gets an event hit built from the same three
     * values.
     */
    public static void trackFireBaseAnalyticsEvent(Activity activity, String event, String category, String action, String label) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle params1 = new Bundle();
        params1.putString("eventCategory", category);
        params1.putString("eventAction", action);
        params1.putString("eventLabel", label);
        mFirebaseAnalytics.logEvent(event, params1);

        Tracker tracker = getGoogleAnalyticsTracker();
        tracker.send(new HitBuilders.EventBuilder().setCategory(category)
                .setAction(action).setLabel(label).build());
    }
    /**
     * Synchronized on the MyApp class; returns the APP tracker from the registry that onCreate
     * initializes.
     */
    synchronized public static Tracker getGoogleAnalyticsTracker() {

        AnalyticsTrackers analyticsTrackers = AnalyticsTrackers.getInstance();
        return analyticsTrackers.get(AnalyticsTrackers.Target.APP);
    }

    /**
     * Logged-in users are those whose IS_LOGGED_IN preference equals yes, ignoring case, or whose
     * stored credentials report isLoggedIn 1. They go to the challenge list for start_game, to the
     * challenge detail for challenger_win, and to the main screen for any other tag; everyone else
     * goes to login. NEW_TASK is needed because each start uses the application context, and
     * REORDER_TO_FRONT brings an existing instance forward.
     */
    private void sendNotification(Context context, String tag, Object object) {
        if (Utils.getSharedPreString(context, "IS_LOGGED_IN").equalsIgnoreCase("yes") ||
                (UserCredentialsManager.getInstance().getUserCredentials() != null &&
                        UserCredentialsManager.getInstance().getUserCredentials().getIsLoggedIn() == 1)) {

            if (tag.equalsIgnoreCase("start_game")) {
                Intent intent = new Intent(context, MyChallengeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("IS_FROM_NOTIFICATION", true);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addParentStack(MyChallengeActivity.class);
                stackBuilder.addNextIntent(intent);

                MyApp.context.startActivity(intent);
            } else if (tag.equalsIgnoreCase("challenger_win")) {
                int fid = 0;
                // The nested 'data' value may be any JSON type; only an object supplies friend_id.
                if (object instanceof JSONObject) {
                    JSONObject jsonObject = ((JSONObject) object);
                    fid = jsonObject.optInt("friend_id");
                }
                Intent intent = new Intent(context, ChDetailV2Activity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The detail screen receives the current user's id from the credentials manager
                // alongside the friend id.
                intent.putExtra("userid", UserCredentialsManager.getInstance().getUserId());
                // Without a numeric friend_id the detail gets 0, its own default for no friend.
                intent.putExtra("fid", fid);
                intent.putExtra("IS_FROM_NOTIFICATION", true);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addParentStack(ChDetailV2Activity.class);
                stackBuilder.addNextIntent(intent);

                MyApp.context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, FbMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("IS_FROM_NOTIFICATION", true);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addParentStack(FbMainActivity.class);
                stackBuilder.addNextIntent(intent);

                MyApp.context.startActivity(intent);
            }
        } else {
            // The login intent carries neither the tag nor IS_FROM_NOTIFICATION.
            Intent intent = new Intent(context, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(LoginActivity.class);
            stackBuilder.addNextIntent(intent);

            MyApp.context.startActivity(intent);
        }
    }
}
