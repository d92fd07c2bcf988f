// Stand-in for the OneSignal push SDK (com.onesignal): no push service here, so it only keeps what the app hands it and passes notification opens to the opened-handler.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class OneSignal {

    public enum OSInFocusDisplayOption {
        Notification
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    private static OSInFocusDisplayOption displayOption;
    private static NotificationOpenedHandler openedHandler;
    /** Kept but never called: without a push service the subscription never changes. */
    private static final List<OSSubscriptionObserver> subscriptionObservers = new ArrayList<>();

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static void addSubscriptionObserver(OSSubscriptionObserver observer) {
        subscriptionObservers.add(observer);
    }

    /**
     * Opens a notification whose payload carries this additional data, as a tap on it would:
     * the open goes to the handler given at init.
     */
    public static void openNotification(JSONObject additionalData) {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.displayType = displayOption;
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.additionalData = additionalData;
        openedHandler.notificationOpened(result);
    }

    public static class Builder {
        private OSInFocusDisplayOption displayOption;
        private NotificationOpenedHandler openedHandler;

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            this.displayOption = displayOption;
            return this;
        }

        /** Nothing to unsubscribe from: the stand-in never subscribes. */
        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler openedHandler) {
            this.openedHandler = openedHandler;
            return this;
        }

        public void init() {
            OneSignal.displayOption = displayOption;
            OneSignal.openedHandler = openedHandler;
        }
    }
}
