// Stand-in for OneSignal's OSNotificationOpenResult (com.onesignal): the opened notification.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
}
