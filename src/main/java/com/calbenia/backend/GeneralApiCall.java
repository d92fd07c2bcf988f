/*
 * Sends lottery, feedback and policy-page requests through ApiCall.callApi. The first two carry
 * the session token with login "true", while the policy request carries only the page id.
 */
package com.calbenia.backend;

import android.content.Context;

import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentialsManager;

public class GeneralApiCall {

    private GeneralApiCall(){}
    /**
     * Sends both the installed version name from Utils.getVersionname and the caller's type
     * string, plus testOrLive and "android".
     */
    public static void lottery(Context context, ResponseListener listener, int userId,  String type, int testOrLive){
        ApiCall.callApi(ApiCall.getCalbeniaApi().getLottery("true", UserCredentialsManager.getInstance().getUserSessionToken(),  Utils.getVersionname(context), userId, type, testOrLive, "android"), context, listener);
    }
    public static void submitFeedback(Context context, ResponseListener listener, String appVersion, String name, String email, String description, int deviceId, String deviceType, String token){
        // App version, device id, device type and token all come from the caller rather than being
        // read here.
        ApiCall.callApi(ApiCall.getCalbeniaApi().submitFeedback("true", UserCredentialsManager.getInstance().getUserSessionToken(), appVersion, name, email, description, deviceId, deviceType, token), context, listener);
    }
    public static void callPolicyApi(Context context, ResponseListener listener, int pageId){
        // No token is read, so this can be sent before any credentials are stored.
        ApiCall.callApi(ApiCall.getCalbeniaApi().policyApi(pageId), context, listener);
    }
}
