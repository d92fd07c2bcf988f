package com.calbenia.backend;

import android.content.Context;

import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentialsManager;

public class GeneralApiCall {

    private GeneralApiCall(){}
    /**
     * Sends both the installed version name from Utils.getVersionname and the caller's version
     * string, plus testOrLive and "android".
     */
    public static void lottery(Context context, ResponseListener listener, int userId,  String version, int testOrLive){
        ApiCall.callApi(ApiCall.getCalbeniaApi().getLottery("true", UserCredentialsManager.getInstance().getUserSessionToken(),  Utils.getVersionname(context), userId, version, testOrLive, "android"), context, listener);
    }
    public static void submitFeedback(Context context, ResponseListener listener, String name, String mobileNumber, String email, String appVersion, int rating, String feedback, String appUrl){
        ApiCall.callApi(ApiCall.getCalbeniaApi().submitFeedback("true", UserCredentialsManager.getInstance().getUserSessionToken(), name, mobileNumber, email, appVersion, rating, feedback, appUrl), context, listener);
    }
    public static void callPolicyApi(Context context, ResponseListener listener, int who){
        // The policy request carries no login flag or token, so it needs no signed-in user.
        ApiCall.callApi(ApiCall.getCalbeniaApi().policyApi(who), context, listener);
    }
}
