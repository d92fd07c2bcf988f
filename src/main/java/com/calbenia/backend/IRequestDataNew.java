/*
 * Declares the Retrofit endpoints for the game backend, each path relative to the base URL. Every
 * method returns a Call that sends nothing until it is executed or enqueued. Replies are parsed
 * into ResponseModel when the endpoint returns one object, or into ResponseModelWithResultArray
 * when it returns a list. Requests use one of three encodings: form fields, multipart parts, or a
 * single object serialized by the configured converter. Most endpoints also take two headers,
 * authRequired and sessionToken, which the caller must fill for each request.
 */
package com.calbenia.backend;

import com.calbenia.model.ChDetailV2Result;
import com.calbenia.model.ChallengeCompletedResult;
import com.calbenia.model.ChallengeresultResult;
import com.calbenia.model.CheckUserResult;
import com.calbenia.model.ChillModeQuestionModel;
import com.calbenia.model.CompleteGameResult;
import com.calbenia.model.FeedbackResponse;
import com.calbenia.model.FriendListResult;
import com.calbenia.model.FriendsApiRequest;
import com.calbenia.model.InviteResponse;
import com.calbenia.model.LiveGameResult;
import com.calbenia.model.LoginResult;
import com.calbenia.model.LogoutResponse;
import com.calbenia.model.LotteryResponse;
import com.calbenia.model.MyChallengesResponse;
import com.calbenia.model.OtpModel;
import com.calbenia.model.PendingChallengeGameResponseModel;
import com.calbenia.model.PracticeQuestionInfoResponse;
import com.calbenia.model.PrivacyPolicyResult;
import com.calbenia.model.ProfileResult;
import com.calbenia.model.RequestSystemGameComplete;
import com.calbenia.model.SaveChillModeData;
import com.calbenia.model.SaveUserReasonsRequest;
import com.calbenia.model.StartGameResult;
import com.calbenia.model.UpdateNameResult;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface IRequestDataNew {

    /**
     * Sends seven form fields to login and takes no session headers, so it can be called before
     * any session token is held.
     */
    @FormUrlEncoded
    @POST("login")
    Call<ResponseModelWithResultArray<LoginResult>> getLoginData(@Field("fbid") String fbid, @Field("email") String email, @Field("password") String password, @Field("name") String name, @Field("friends") String friends, @Field("token") String token, @Field("type") String type);

    /**
     * This form-encoded variant of init-user sends image as a plain text field; loginUserWithImage
     * posts to the same path with a file part instead.
     */
    @FormUrlEncoded
    @POST("init-user")
    Call<ResponseModelWithResultArray<LoginResult>> getLoginUserData(@Field("type") String type, @Field("dialing_code") String dialing_code, @Field("mobile") String mobile, @Field("email") String email, @Field("fbid") String fbid, @Field("image") String image, @Field("nickname") String nickname, @Field("otp") String otp, @Field("password") String password);

    /**
     * The id form field selects which content entry is returned, as a list of PrivacyPolicyResult.
     */
    @FormUrlEncoded
    @POST("content")
    Call<ResponseModelWithResultArray<PrivacyPolicyResult>> policyApi(@Field("id") int id);

    /**
     * Sends dialing_code and mobile as separate form fields and takes no session headers.
     */
    @FormUrlEncoded
    @POST("send-otp")
    Call<ResponseModelWithResultArray<OtpModel>> getOtpData(@Field("dialing_code") String dialing_code, @Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("forgotpassword")
    Call<ResponseModelWithResultArray<LogoutResponse>> forgotPassword(@Field("email") String email);

    /**
     * The parameter order is password then email, which is the reverse of the wrapper that calls
     * it.
     */
    @FormUrlEncoded
    @POST("check_user")
    Call<ResponseModelWithResultArray<CheckUserResult>> checkIfUserExists(@Field("password") String password, @Field("email") String email);

    /**
     * Unlike the other header-taking endpoints, friends sends its data as a request body object
     * rather than as form fields.
     */
    @POST("friends")
    Call<ResponseModelWithResultArray<FriendListResult>> getFriendsList(@Header("authRequired") String authRequired, @Header("sessionToken") String sessionToken, @Body FriendsApiRequest friendsApiRequest);

    /**
     * Posts to getrank but parses the reply with the same FriendListResult type as the friends
     * list.
     */
    @FormUrlEncoded
    @POST("getrank")
    Call<ResponseModelWithResultArray<FriendListResult>> getRankList(@Header("authRequired") String authRequired, @Header("sessionToken") String sessionToken, @Field("token") String token, @Field("type") String type);

    @FormUrlEncoded
    @POST("invite_bonus")
    Call<ResponseModelWithResultArray<InviteResponse>> inviteFriend(@Header("authRequired") String authRequired, @Header("sessionToken") String sessionToken, @Field("user_id") int user_id, @Field("type") String type);

    /**
     * flag is substituted into the path, so flag 2 requests practice_questions_play/2; both GET
     * endpoints return a single object, not a list.
     */
    @GET("practice_questions_play/{flag}")
    Call<ResponseModel<PracticeQuestionInfoResponse>> getPlayPracticeQuestions(@Path("flag") int flag, @Header("authRequired") String authRequired, @Header("sessionToken") String sessionToken);

    @GET("practice_questions/{flag}")
    Call<ResponseModel<PracticeQuestionInfoResponse>> getPracticeQuestions(@Path("flag") int flag, @Header("authRequired") String authRequired, @Header("sessionToken") String sessionToken);

    /**
     * The image part carries no name in its annotation because a MultipartBody.Part supplies its
     * own name; the other four parts are named here.
     */
    @Multipart
    @POST("update_name")
    Call<ResponseModelWithResultArray<UpdateNameResult>> updateProfile(@Header("authRequired") String authRequired, @Header("sessionToken") String sessionToken, @Part("nickname") RequestBody nickname, @Part("user_id") RequestBody userId, @Part MultipartBody.Part image, @Part("token") RequestBody token, @Part("type") RequestBody type);

    /**
     * The reply is parsed as a list of plain strings.
     */
    @FormUrlEncoded
    @POST("logout")
    Call<ResponseModelWithResultArray<String>> logout(@Header("authRequired") String authRequired, @Header("sessionToken") String sessionToken, @Field("user_id") int user_id);

    /**
     * Posts to user_detail and shares its result type with getRivalryData; is_me is sent as an
     * ordinary integer field.
     */
    @FormUrlEncoded
    @POST("user_detail")
    Call<ResponseModelWithResultArray<ChDetailV2Result>> getChallengeDetail(@Header("authRequired") String authRequired, @Header("sessionToken") String sessionToken, @Field("is_me") int is_me, @Field("user_id") int user_id, @Field("friend_id") int friend_id);

    /**
     * The third field is named flag on the wire, whatever value the caller passes in that
     * position.
     */
    @FormUrlEncoded
    @POST("profile")
    Call<ResponseModelWithResultArray<ProfileResult>> getProfile(@Header("authRequired") String authRequired, @Header("sessionToken") String sessionToken, @Field("user_id") int user_id, @Field("friend_id") int friend_id, @Field("flag") int flag);

    @FormUrlEncoded
    @POST("getrelavrydata")
    Call<ResponseModelWithResultArray<ChDetailV2Result>> getRivalryData(@Header("authRequired") String authRequired, @Header("sessionToken") String sessionToken, @Field("user_id") int user_id, @Field("friend_id") int friend_id);

    /**
     * limit is sent as a form field and the reply is a single ChillModeQuestionModel.
     */
    @FormUrlEncoded
    @POST("chill-mode-questions")
    Call<ResponseModel<ChillModeQuestionModel>> getChillModeQuestions(@Header("authRequired") String authRequired, @Header("sessionToken") String sessionToken, @Field("limit") int limit);

    /**
     * The same SaveChillModeData type is both the request body and the parsed result.
     */
    @POST("save-chillmode-data")
    Call<ResponseModel<SaveChillModeData>> saveChillModeQuestions(@Header("authRequired") String authRequired, @Header("sessionToken") String sessionToken, @Body SaveChillModeData saveChillModeData);
    
    @FormUrlEncoded
    @POST("challenge_result")
    Call<ResponseModelWithResultArray<ChallengeresultResult>> getChallengeResult(@Header("authRequired") String authRequired, @Header("sessionToken") String sessionToken, @Field("user_id") int user_id, @Field("friend_id") int friend_id, @Field("game_id") int game_id);

    /**
     * Returns a single object, unlike the neighbouring challenge endpoints, which return lists.
     */
    @FormUrlEncoded
    @POST("challengers_res")
    Call<ResponseModel<PendingChallengeGameResponseModel>> playPendingChallenge(@Header("authRequired") String authRequired, @Header("sessionToken") String sessionToken, @Field("user_id") int user_id, @Field("from_id") int from_id, @Field("game_id") int game_id);

    /**
     * times is sent as text while point and the three ids are integers.
     */
    @FormUrlEncoded
    @POST("completed_challengers")
    Call<ResponseModelWithResultArray<ChallengeCompletedResult>> completeChallenge(@Header("authRequired") String authRequired, @Header("sessionToken") String sessionToken, @Field("user_id") int user_id, @Field("from_id") int from_id, @Field("game_id") int game_id, @Field("times") String times, @Field("point") int point);

    /**
     * The reasons travel as the request body rather than as form fields.
     */
    @POST("save-play-reasons")
    Call<ResponseModelWithResultArray<String>> savePlayUserReasons(@Header("authRequired") String authRequired, @Header("sessionToken") String sessionToken, @Body SaveUserReasonsRequest saveUserReasonsRequest);

    /**
     * device_id is an integer field, while the other device and app values are text.
     */
    @FormUrlEncoded
    @POST("feedback")
    Call<ResponseModelWithResultArray<FeedbackResponse>> submitFeedback(@Header("authRequired") String authRequired, @Header("sessionToken") String sessionToken, @Field("app_version") String app_version, @Field("name") String name, @Field("email") String email, @Field("description") String description, @Field("device_id") int device_id, @Field("device_type") String device_type, @Field("token") String token);

    /**
     * Multipart form of init-user; when user_img is null, Retrofit leaves that part out of the
     * request.
     */
    @Multipart
    @POST("init-user")
    Call<ResponseModelWithResultArray<LoginResult>> loginUserWithImage(@Part("type") RequestBody type, @Part("dialing_code") RequestBody dialingCode, @Part("mobile") RequestBody mobile, @Part("email") RequestBody email, @Part("fbid") RequestBody fbid, @Part("nickname") RequestBody nickname, @Part("otp") RequestBody otp, @Part("password") RequestBody password, @Part MultipartBody.Part user_img);

    /**
     * Sends no authRequired or sessionToken header, unlike the other endpoints that take a user
     * id.
     */
    @FormUrlEncoded
    @POST("updateplayerid")
    Call<ResponseModelWithResultArray<String>> updatePlayerId(@Field("user_id") int userId, @Field("player_id") String playerId);

    /**
     * Eleven form fields in alphabetical order; to_id, delay_time, times and types are text, while
     * the streaks, game_id, point and user_id are integers.
     */
    @FormUrlEncoded
    @POST("complete")
    Call<ResponseModelWithResultArray<CompleteGameResult>> completeGame(@Header("authRequired") String authRequired, @Header("sessionToken") String sessionToken, @Field("best_streak") int best_streak, @Field("current_streak") int current_streak, @Field("delay_time") String delay_time, @Field("game_id") int game_id, @Field("point") int point, @Field("times") String times, @Field("to_id") String to_id, @Field("types") String types, @Field("user_id") int user_id);

    /**
     * Shares CompleteGameResult with completeGame but sends its data as a body object.
     */
    @POST("system_game_complete")
    Call<ResponseModelWithResultArray<CompleteGameResult>> callSystemGameComplete(@Header("authRequired") String authRequired, @Header("sessionToken") String sessionToken, @Body RequestSystemGameComplete requestSystemGameComplete);

    @FormUrlEncoded
    @POST("clearstreak")
    Call<ResponseModelWithResultArray<String>> clearStreak(@Header("authRequired") String authRequired, @Header("sessionToken") String sessionToken, @Field("user_id") int user_id);

    /**
     * Returns a single LotteryResponse; flag and type are sent alongside app and device details.
     */
    @FormUrlEncoded
    @POST("lottery")
    Call<ResponseModel<LotteryResponse>> getLottery(@Header("authRequired") String authRequired, @Header("sessionToken") String sessionToken, @Field("app_version") String app_version, @Field("user_id") int user_id, @Field("type") String type, @Field("flag") int flag, @Field("device_type") String device_type);

    /**
     * Posts user_id and game_id and expects a single LiveGameResult rather than a list.
     */
    @FormUrlEncoded
    @POST("live")
    Call<ResponseModel<LiveGameResult>> liveGame(@Header("authRequired") String authRequired, @Header("sessionToken") String sessionToken, @Field("user_id") int user_id, @Field("game_id") int game_id);

    @FormUrlEncoded
    @POST("new_game")
    Call<ResponseModelWithResultArray<StartGameResult>> startGame(@Header("authRequired") String authRequired, @Header("sessionToken") String sessionToken, @Field("user_id") int user_id);

    /**
     * type here is an integer field, whereas most other endpoints send type as text.
     */
    @FormUrlEncoded
    @POST("my_challenger")
    Call<ResponseModel<MyChallengesResponse>> getMyChallenges(@Header("authRequired") String authRequired, @Header("sessionToken") String sessionToken, @Field("user_id") int user_id, @Field("type") int type);

}
