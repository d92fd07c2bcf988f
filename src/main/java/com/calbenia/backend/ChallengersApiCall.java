/*
 * Thin wrappers that send the signed-in user's session token with login flag "true" through
 * ApiCall.callApi. The exception is getContacts, which reads the device address book locally
 * through GetContactAPI instead of calling the server.
 */
package com.calbenia.backend;

import android.content.Context;

import com.calbenia.database.UserCredentialsManager;
import com.calbenia.model.FriendsApiRequest;

public class ChallengersApiCall {

    public static void inviteFriend(Context context, ResponseListener listener,
                                      int userId, String type){
        ApiCall.callApi(ApiCall.getCalbeniaApi().inviteFriend("true", UserCredentialsManager.getInstance().getUserSessionToken(), userId, type), context, listener);
    }

    public static void getRankList(Context context, ResponseListener listener){
        // Also sends the stored FCM token and the platform "android" with the rank request.
        ApiCall.callApi(ApiCall.getCalbeniaApi().getRankList("true", UserCredentialsManager.getInstance().getUserSessionToken(), UserCredentialsManager.getInstance().getUserFcmToken(), "android"), context, listener);
    }

    public static void getRivalryData(Context context, ResponseListener listener, int againstUserId){
        // The caller's own id comes from stored credentials, so only the opponent id is passed in.
        ApiCall.callApi(ApiCall.getCalbeniaApi().getRivalryData("true", UserCredentialsManager.getInstance().getUserSessionToken(), UserCredentialsManager.getInstance().getUserId(),againstUserId), context, listener);
    }

    public static void getContacts(Context context, ResponseListener listener){
        // Runs off the main thread and reports through the same listener, without callApi's
        // network check.
        new GetContactAPI(context, listener).execute();
    }
    public static void getFriendsList(Context context, ResponseListener listener, FriendsApiRequest friendsRequest){
        ApiCall.callApi(ApiCall.getCalbeniaApi().getFriendsList("true", UserCredentialsManager.getInstance().getUserSessionToken(), friendsRequest), context, listener);
    }
}
