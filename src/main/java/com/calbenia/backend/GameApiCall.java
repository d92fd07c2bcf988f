package com.calbenia.backend;

import android.content.Context;

import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentialsManager;
import com.calbenia.model.DataCollectionObject;
import com.calbenia.model.RequestSystemGameComplete;
import com.calbenia.model.SaveChillModeData;

import java.util.ArrayList;

/**
 * Game requests. Methods with a login flag also serve guests, sending login "false" and an empty
 * token.
 */
public class GameApiCall {

    public static void clearStreak(Context context, ResponseListener listener, boolean isLogin){
        String session_token;
        if(isLogin && UserCredentialsManager.getInstance().getUserSessionToken() != null) session_token = UserCredentialsManager.getInstance().getUserSessionToken();
        else session_token = "";

        String login = isLogin ? "true" : "false";

        // Guests have no credentials, so their id is read from the "USER_ID" shared preference.
        int userId;
        if(isLogin) userId = UserCredentialsManager.getInstance().getUserId();
        else userId = Utils.getSharedPreint(context, "USER_ID");
        ApiCall.callApi(ApiCall.getCalbeniaApi().clearStreak(login, session_token, userId), context, listener);
    }

    /**
     * Reports a finished game against the system. contact_userIds goes into the userId field and
     * winner into the point field.
     */
    public static void callSystemGameComplete(Context context, ResponseListener listener, String best_streak,
                                      String current_streak, String contact_userIds, String winner, ArrayList<DataCollectionObject> gameData, boolean isLOgin){
        RequestSystemGameComplete objRequestLiveGame = new RequestSystemGameComplete();
        objRequestLiveGame.setBestStreak(best_streak);
        objRequestLiveGame.setCurrentStreak(current_streak);
        objRequestLiveGame.setUserId(contact_userIds);
        objRequestLiveGame.setPoint(winner);
        // Integer division drops the remainder: a stored 45300 is sent as "45".
        objRequestLiveGame.setMyTime(String.valueOf(Utils.getSharedPreLong(context, "Game_Single_Time") / 1000));
        objRequestLiveGame.setSystemTime(String.valueOf(Utils.getSharedPreLong(context, "GAME_SINGLE_COMPUTER_TIME") / 1000));
        objRequestLiveGame.setDataCollection(gameData);
        String session_token;
        // The same guest rule as clearStreak: the token is sent only when isLOgin is true and a
        // token exists.
        if(isLOgin && UserCredentialsManager.getInstance().getUserSessionToken() != null) session_token = UserCredentialsManager.getInstance().getUserSessionToken();
        else session_token = "";

        String login = isLOgin ? "true" : "false";
        ApiCall.callApi(ApiCall.getCalbeniaApi().callSystemGameComplete(login, session_token, objRequestLiveGame), context, listener);
    }

    public static void startGame(Context context, ResponseListener listener, int moodId){
        ApiCall.callApi(ApiCall.getCalbeniaApi().startGame("true", UserCredentialsManager.getInstance().getUserSessionToken(), moodId), context, listener);
    }

    public static void liveGame(Context context, ResponseListener listener, int gameId, int userId){
        ApiCall.callApi(ApiCall.getCalbeniaApi().liveGame("true", UserCredentialsManager.getInstance().getUserSessionToken(), gameId, userId), context, listener);
    }

    public static void completeGame(Context context, ResponseListener listener, int user2, int points, String answers, int myTime, int zero, int falseAns, String limit, String start_time, String end_time){
        // myTime is passed last, after end_time, while zero and falseAns follow answers directly.
        // Keep this order when the request signature changes.
        ApiCall.callApi(ApiCall.getCalbeniaApi().completeGame("true", UserCredentialsManager.getInstance().getUserSessionToken(), user2, points, answers, zero, falseAns, limit, start_time, end_time, myTime), context, listener);
    }

    public static void getChillModeQuestion(Context context, int categoryId, ResponseListener listener){
        ApiCall.callApi(ApiCall.getCalbeniaApi().getChillModeQuestions("true", UserCredentialsManager.getInstance().getUserSessionToken(), categoryId), context, listener);
    }
    public static void saveChillModeData(Context context, SaveChillModeData saveChillModeData, ResponseListener listener){
        ApiCall.callApi(ApiCall.getCalbeniaApi().saveChillModeQuestions("true", UserCredentialsManager.getInstance().getUserSessionToken(), saveChillModeData), context, listener);
    }
}
