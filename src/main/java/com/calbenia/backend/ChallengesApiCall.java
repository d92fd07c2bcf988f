package com.calbenia.backend;

import android.content.Context;

import com.calbenia.database.UserCredentialsManager;

public class ChallengesApiCall {
    private ChallengesApiCall(){}

    /**
     * categoryId picks the mode. Above zero, login is "true", with the token if credentials exist.
     * Zero or below sends login "false" with token "", e.g. categoryId 0 gives ("false", "").
     */
    public static void getPracticeQuestions(Context context, ResponseListener listener, int categoryId, int practiceType){
        String login, sessionToken;
        // This checks getUserCredentials, not the token itself. So a signed-in call can still send
        // "" when no credentials are stored.
        if(categoryId > 0 && UserCredentialsManager.getInstance().getUserCredentials() != null) sessionToken = UserCredentialsManager.getInstance().getUserSessionToken();
        else sessionToken = "";
        if(categoryId > 0) login = "true";
        else login = "false";
        ApiCall.callApi(ApiCall.getCalbeniaApi().getPracticeQuestions(practiceType, login, sessionToken), context, listener);
    }
    /**
     * login always follows isLogin. If isLogin is true but no token is stored, the request goes
     * out as login "true" with an empty token.
     */
    public static void getPlayPracticeQuestions(Context context, ResponseListener listener, boolean isLogin, int rounds){
        String session_token;
        if(isLogin && UserCredentialsManager.getInstance().getUserSessionToken() != null) session_token = UserCredentialsManager.getInstance().getUserSessionToken();
        else session_token = "";
        String login = isLogin ? "true" : "false";
        ApiCall.callApi(ApiCall.getCalbeniaApi().getPlayPracticeQuestions(rounds, login, session_token), context, listener);
    }

    public static void getMyChallenges(Context context, ResponseListener listener, int start, int end){
        ApiCall.callApi(ApiCall.getCalbeniaApi().getMyChallenges("true", UserCredentialsManager.getInstance().getUserSessionToken(), start, end), context, listener);
    }
    public static void playPendingChallenge(Context context, ResponseListener listener, int challengeId, int challUserId, int round){
        ApiCall.callApi(ApiCall.getCalbeniaApi().playPendingChallenge("true", UserCredentialsManager.getInstance().getUserSessionToken(), challengeId, challUserId,round), context, listener);
    }
    public static void challengeGameOver(Context context, ResponseListener listener, int challengeId, int userId, int points, String answers, int time){
        ApiCall.callApi(ApiCall.getCalbeniaApi().completeChallenge("true", UserCredentialsManager.getInstance().getUserSessionToken(),challengeId, userId,points, answers, time), context, listener);
    }
    public static void getChallengeDetail(Context context, ResponseListener listener, int challengeId, int challUserId, int creatorId){
        // creatorId is passed first, ahead of challengeId and challUserId, which is not the
        // parameter order of this method.
        ApiCall.callApi(ApiCall.getCalbeniaApi().getChallengeDetail("true", UserCredentialsManager.getInstance().getUserSessionToken(),creatorId, challengeId, challUserId), context, listener);
    }
    public static void getChallengeResult(Context context, ResponseListener listener, int challengeId, int currUserId, int otherUserId){
        ApiCall.callApi(ApiCall.getCalbeniaApi().getChallengeResult("true", UserCredentialsManager.getInstance().getUserSessionToken(),challengeId, currUserId, otherUserId), context, listener);
    }
}
