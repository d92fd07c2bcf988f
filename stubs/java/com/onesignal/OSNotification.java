// Stand-in for OneSignal's OSNotification (com.onesignal): its payload and how it was displayed.
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
    public OneSignal.OSInFocusDisplayOption displayType;
}
