// Stand-in for Fabric's CommonUtils (io.fabric.sdk.android.services.common).
package io.fabric.sdk.android.services.common;

public class CommonUtils {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
