/*
 * Builds challenge and practice requests and sends them through ApiCall.callApi. Practice calls
 * can run signed out, choosing a login flag and an empty token when there is no user. Challenge
 * calls always send "true" and the stored session token.
 */
package com.calbenia.backend;

import android.content.Context;

import com.calbenia.database.UserCredentialsManager;

public class ChallengesApiCall {
    private ChallengesApiCall(){}

    /**
     * userId picks the mode. Above zero, login is "true", with the token if credentials exist.
     * Zero or below sends login "false" with token "", e.g. userId 0 gives ("false", "").
     */
    public static void getPracticeQuestions(Context context, ResponseListener listener, int userId, int practiceType){
        String login, sessionToken;
        // The token needs both a positive id and stored credentials. A positive id without
        // credentials still sends login "true" with token "": userId 5 and no credentials give
        // ("true", "").
        if(userId > 0 && UserCredentialsManager.getInstance().getUserCredentials() != null) sessionToken = UserCredentialsManager.getInstance().getUserSessionToken();
        else sessionToken = "";
        if(userId > 0) login = "true";
        else login = "false";
        ApiCall.callApi(ApiCall.getCalbeniaApi().getPracticeQuestions(practiceType, login, sessionToken), context, listener);
    }
    public static void getPlayPracticeQuestions(Context context, ResponseListener listener, boolean isLogin, int rounds){
        String session_token;
        // Unlike getPracticeQuestions, this checks the token itself, so isLogin true with a null
        // token sends ("true", "").
        if(isLogin && UserCredentialsManager.getInstance().getUserSessionToken() != null) session_token = UserCredentialsManager.getInstance().getUserSessionToken();
        else session_token = "";
        String login = isLogin ? "true" : "false";
        ApiCall.callApi(ApiCall.getCalbeniaApi().getPlayPracticeQuestions(rounds, login, session_token), context, listener);
    }

    public static void getMyChallenges(Context context, ResponseListener listener, int userId, int tab){
        ApiCall.callApi(ApiCall.getCalbeniaApi().getMyChallenges("true", UserCredentialsManager.getInstance().getUserSessionToken(), userId, tab), context, listener);
    }
    public static void playPendingChallenge(Context context, ResponseListener listener, int userId, int fromId, int gameId){
        ApiCall.callApi(ApiCall.getCalbeniaApi().playPendingChallenge("true", UserCredentialsManager.getInstance().getUserSessionToken(), userId, fromId,gameId), context, listener);
    }
    public static void challengeGameOver(Context context, ResponseListener listener, int userId, int fromId, int gameId, String times, int point){
        // The API method is named completeChallenge. times and point travel as given, after the
        // user, sender and game ids.
        ApiCall.callApi(ApiCall.getCalbeniaApi().completeChallenge("true", UserCredentialsManager.getInstance().getUserSessionToken(),userId, fromId,gameId, times, point), context, listener);
    }
    public static void getChallengeDetail(Context context, ResponseListener listener, int userId, int friendId, int isMe){
        // isMe goes before userId and friendId here, which is a different order from this method's
        // parameters.
        ApiCall.callApi(ApiCall.getCalbeniaApi().getChallengeDetail("true", UserCredentialsManager.getInstance().getUserSessionToken(),isMe, userId, friendId), context, listener);
    }
    public static void getChallengeResult(Context context, ResponseListener listener, int userId, int friendId, int gameId){
        ApiCall.callApi(ApiCall.getCalbeniaApi().getChallengeResult("true", UserCredentialsManager.getInstance().getUserSessionToken(),userId, friendId, gameId), context, listener);
    }
}
