/*
 * Builds game requests for live games, games against the system, streaks and chill mode, and sends
 * them through ApiCall.callApi. Streak clearing and system-game completion also work signed out:
 * they send login "false" and an empty token, and streak clearing uses a user id kept in shared
 * preferences. callSystemGameComplete gathers timings saved in shared preferences into a request
 * body before sending it.
 */
package com.calbenia.backend;

import android.content.Context;

import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentialsManager;
import com.calbenia.model.DataCollectionObject;
import com.calbenia.model.RequestSystemGameComplete;
import com.calbenia.model.SaveChillModeData;

import java.util.ArrayList;

public class GameApiCall {

    public static void clearStreak(Context context, ResponseListener listener, boolean isLogin){
        String session_token;
        // The token is sent only when isLogin is set and a token is stored. Otherwise "" goes with
        // login "false", or with "true" for a signed-in caller whose token is missing.
        if(isLogin && UserCredentialsManager.getInstance().getUserSessionToken() != null) session_token = UserCredentialsManager.getInstance().getUserSessionToken();
        else session_token = "";

        String login = isLogin ? "true" : "false";

        int userId;
        // Signed-out players are identified by the id under the USER_ID preference instead of the
        // credentials store.
        if(isLogin) userId = UserCredentialsManager.getInstance().getUserId();
        else userId = Utils.getSharedPreint(context, "USER_ID");
        ApiCall.callApi(ApiCall.getCalbeniaApi().clearStreak(login, session_token, userId), context, listener);
    }

    /**
     * Reports a finished game against the system.
     */
    public static void callSystemGameComplete(Context context, ResponseListener listener, String best_streak,
                                      String current_streak, String userId, String points, ArrayList<DataCollectionObject> gameData, boolean isLOgin){
        RequestSystemGameComplete objRequestLiveGame = new RequestSystemGameComplete();
        objRequestLiveGame.setBestStreak(best_streak);
        objRequestLiveGame.setCurrentStreak(current_streak);
        objRequestLiveGame.setUserId(userId);
        objRequestLiveGame.setPoint(points);
        // Game timings are stored in milliseconds and sent as whole seconds. Integer division
        // drops the remainder, so 12500 becomes "12".
        objRequestLiveGame.setMyTime(String.valueOf(Utils.getSharedPreLong(context, "Game_Single_Time") / 1000));
        objRequestLiveGame.setSystemTime(String.valueOf(Utils.getSharedPreLong(context, "GAME_SINGLE_COMPUTER_TIME") / 1000));
        objRequestLiveGame.setDataCollection(gameData);
        String session_token;
        // Same token choice as clearStreak, but the user id is whatever string the caller passed.
        if(isLOgin && UserCredentialsManager.getInstance().getUserSessionToken() != null) session_token = UserCredentialsManager.getInstance().getUserSessionToken();
        else session_token = "";

        String login = isLOgin ? "true" : "false";
        ApiCall.callApi(ApiCall.getCalbeniaApi().callSystemGameComplete(login, session_token, objRequestLiveGame), context, listener);
    }

    public static void startGame(Context context, ResponseListener listener, int userId){
        ApiCall.callApi(ApiCall.getCalbeniaApi().startGame("true", UserCredentialsManager.getInstance().getUserSessionToken(), userId), context, listener);
    }

    public static void liveGame(Context context, ResponseListener listener, int userId, int gameId){
        ApiCall.callApi(ApiCall.getCalbeniaApi().liveGame("true", UserCredentialsManager.getInstance().getUserSessionToken(), userId, gameId), context, listener);
    }

    public static void completeGame(Context context, ResponseListener listener, int bestStreak, int currentStreak, String delayTime, int userId, int gameId, int point, String times, String toIds, String types){
        // userId is passed last to the API, after types, while the other values keep this method's
        // order.
        ApiCall.callApi(ApiCall.getCalbeniaApi().completeGame("true", UserCredentialsManager.getInstance().getUserSessionToken(), bestStreak, currentStreak, delayTime, gameId, point, times, toIds, types, userId), context, listener);
    }

    public static void getChillModeQuestion(Context context, int limit, ResponseListener listener){
        // limit sets how many chill mode questions are requested.
        ApiCall.callApi(ApiCall.getCalbeniaApi().getChillModeQuestions("true", UserCredentialsManager.getInstance().getUserSessionToken(), limit), context, listener);
    }
    public static void saveChillModeData(Context context, SaveChillModeData saveChillModeData, ResponseListener listener){
        ApiCall.callApi(ApiCall.getCalbeniaApi().saveChillModeQuestions("true", UserCredentialsManager.getInstance().getUserSessionToken(), saveChillModeData), context, listener);
    }
}
