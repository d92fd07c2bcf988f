// Stand-in for OneSignal's OSSubscriptionObserver (com.onesignal).
package com.onesignal;

public interface OSSubscriptionObserver {
    void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges);
}
