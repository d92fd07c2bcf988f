/*
 * Static helpers that turn app-level arguments into IRequestDataNew calls and hand each Call to
 * ApiCall.callApi together with the context and listener, so outcomes arrive through
 * ResponseListener. Authenticated helpers add authRequired "true" and the session token from
 * UserCredentialsManager. Helpers that take an image path first compress the file with Compressor;
 * if compression fails, the error is logged and rethrown before any request is built. Some helpers
 * fill in device values themselves, such as the stored token or the fixed type "android".
 */
package com.calbenia.backend;

import android.content.Context;
import android.util.Log;

import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentialsManager;
import com.calbenia.model.SaveUserReasonsRequest;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserDataApiCall {
    /**
     * The private constructor prevents instances; every member is static.
     */
    private UserDataApiCall(){}

    /**
     * The token comes from the shared preference "TOKEN" and type is always "android"; no session
     * header is sent.
     */
    public static void getLoginData(Context context, ResponseListener responseListener, String fbid, String email, String password, String name, String friends){
        ApiCall.callApi(ApiCall.getCalbeniaApi().getLoginData(fbid, email, password, name, friends, Utils.getSharedPreString(context, "TOKEN"), "android"), context, responseListener);
    }


    /**
     * image is a local file path; all other values become text parts of a multipart init-user
     * request.
     */
    public static void getUserLoginData(Context context, String type, String dialing_code, String mobile, String fbid, String image, String email, String password, String nickname, String otp, ResponseListener responseListener) throws IOException {
        MultipartBody.Part user_img = null;
        // A null or empty path leaves user_img null, which Retrofit skips, so the request goes out
        // with no image part.
        if(image==null || image.isEmpty()){
            Log.e("UserDataApiCall", "sending a null value in 'image' key as multipart data!!");
        } else {
            File file = new File(image);
            File imageFil;
            // Rethrowing after the log means callApi is never reached when compression fails, and
            // the caller receives the exception.
            try {
                imageFil = new Compressor(context).compressToFile(file);
            }catch (Exception e) {
                Log.e("ERROR", "Error compressing file.\n" + e.toString());
                throw e;
            }

            RequestBody reqFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFil);
            // The part is named "image" and keeps the original file name, while its bytes come
            // from the compressed copy.
            user_img = MultipartBody.Part.createFormData("image", file.getName(), reqFile);
        }

        // Each null value becomes an empty string, so every text part is always present; for
        // example, a null otp is sent as an empty otp part.
        RequestBody reqtype = RequestBody.create(MediaType.parse("multipart/form-data"), type == null ? "" : type);
        RequestBody requiddialing_code = RequestBody.create(MediaType.parse("multipart/form-data"), dialing_code == null ? "" : dialing_code);
        RequestBody reqmobile = RequestBody.create(MediaType.parse("multipart/form-data"), mobile == null ? "" : mobile);
        RequestBody reqEmail = RequestBody.create(MediaType.parse("multipart/form-data"), email == null ? "" : email);
        RequestBody reqfbid = RequestBody.create(MediaType.parse("multipart/form-data"), fbid == null ? "" : fbid);
        RequestBody reqnickname = RequestBody.create(MediaType.parse("multipart/form-data"), nickname == null ? "" : nickname);
        RequestBody reqotp = RequestBody.create(MediaType.parse("multipart/form-data"), otp == null ? "" : otp);
        RequestBody reqpassword = RequestBody.create(MediaType.parse("multipart/form-data"), password == null ? "" : password);

        // The arguments follow the interface order, which differs from this method's parameter
        // order (for example, fbid comes before nickname here).
        ApiCall.callApi(ApiCall.getCalbeniaApi()
                .loginUserWithImage(
                        reqtype,
                        requiddialing_code,
                        reqmobile,
                        reqEmail,
                        reqfbid,
                        reqnickname,
                        reqotp,
                        reqpassword,
                        user_img
                ), context, responseListener);

    }


    public static void getOtpData(Context context, ResponseListener responseListener, String dialingcode, String mobile){

        ApiCall.callApi(ApiCall.getCalbeniaApi().getOtpData(dialingcode, mobile), context, responseListener);
    }

    public static void callForgotPasswordApi(Context context, ResponseListener responseListener, String email){

        ApiCall.callApi(ApiCall.getCalbeniaApi().forgotPassword(email), context, responseListener);
    }


    public static void checkUserIfExists(Context context,  ResponseListener responseListener, String email, String password){

        // The interface expects password before email, so the arguments are swapped relative to
        // this method's parameters.
        ApiCall.callApi(ApiCall.getCalbeniaApi().checkIfUserExists(password, email), context, responseListener);
    }

    public static void registerUser(Context context,
                                    ResponseListener responseListener,
                                    String type,
                                    String dialing_code,
                                    String mobile,
                                    String fbid,
                                    String image,
                                    String otp) throws IOException {


        MultipartBody.Part user_img = null;
        if(image==null || image.isEmpty()){
            Log.e("UserDataApiCall", "sending a null value in 'image' key as multipart data!!");
        } else {
            File file = new File(image);
            File imageFil;
            try {
                imageFil = new Compressor(context).compressToFile(file);
            }catch (Exception e) {
                Log.e("ERROR", "Error compressing file.\n" + e.toString());
                throw e;
            }

            RequestBody reqFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFil);
            user_img = MultipartBody.Part.createFormData("image", file.getName(), reqFile);
        }

    }


    /**
     * The session token is read from UserCredentialsManager at call time and sent with
     * authRequired "true".
     */
    public static void logout(Context context, ResponseListener responseListener, int userId){

        ApiCall.callApi(ApiCall.getCalbeniaApi().logout("true", UserCredentialsManager.getInstance().getUserSessionToken(), userId), context, responseListener);
    }

    public static void savePlayReasons(Context context, ArrayList<String> reasons, ResponseListener responseListener){

        // The reason strings are wrapped in one request object that is sent as the body.
        SaveUserReasonsRequest request = new SaveUserReasonsRequest(reasons);

        ApiCall.callApi(ApiCall.getCalbeniaApi().
                savePlayUserReasons("true", UserCredentialsManager.getInstance().getUserSessionToken(), request), context, responseListener);
    }

    /**
     * Image handling matches getUserLoginData: an empty path sends no image part, and a
     * compression failure is rethrown.
     */
    public static void updateProfile(Context context, ResponseListener responseListener, String nickname, int userId, String image) throws Exception {

        MultipartBody.Part user_img = null;
        if(image==null || image.isEmpty()){
            Log.e("UserDataApiCall", "sending a null value in 'image' key as multipart data!!");
        } else {
            File file = new File(image);
            File imageFil;
            try {
                imageFil = new Compressor(context).compressToFile(file);
            }catch (Exception e) {
                Log.e("ERROR", "Error compressing file.\n" + e.toString());
                throw e;
            }

            RequestBody reqFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFil);
            user_img = MultipartBody.Part.createFormData("image", file.getName(), reqFile);
        }

        RequestBody reqNickname = RequestBody.create(MediaType.parse("multipart/form-data"), nickname);
        // The user id is sent as decimal text; for example, 42 becomes the part value "42".
        RequestBody reqUserId = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(userId));

        // The token part carries the stored FCM token, and the type part is always "android".
        ApiCall.callApi(ApiCall.getCalbeniaApi().updateProfile("true",
                UserCredentialsManager.getInstance().getUserSessionToken(),
                reqNickname,
                reqUserId,
                user_img,
                RequestBody.create(MediaType.parse("multipart/form-data"), UserCredentialsManager.getInstance().getUserFcmToken()),
                RequestBody.create(MediaType.parse("multipart/form-data"), "android")
        ), context, responseListener);


    }

    /**
     * This method takes friendId before userId, but the interface wants userId first, so they are
     * reordered here; is_me is sent as the flag field.
     */
    public static void getProfile(Context context, ResponseListener responseListener, int friendId, int userId, int is_me){

        ApiCall.callApi(ApiCall
                .getCalbeniaApi()
                .getProfile(
                        "true",
                        UserCredentialsManager.getInstance().getUserSessionToken(),
                        userId,
                        friendId,
                        is_me), context, responseListener);
    }

    /**
     * No session headers are added because updatePlayerId declares none.
     */
    public static void updateOSPlayerId(Context context, ResponseListener responseListener, int userId, String player_id){

        ApiCall.callApi(ApiCall
                .getCalbeniaApi()
                .updatePlayerId(userId, player_id), context, responseListener);

    }

}
