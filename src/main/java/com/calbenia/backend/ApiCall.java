/*
 * Funnels the backend helpers' Retrofit requests through one path: callApi checks connectivity and
 * enqueues the call, then doCallBack moves to the UI thread, reads the app-level success code from
 * known response models and routes the result. Codes 1 and 3 reach onResponseSuccess. Anything
 * else reaches onResponseFailure, after an update dialog on HTTP 412, a full sign-out and redirect
 * to number login on HTTP 400, or a toast otherwise. The Retrofit interface is built once and
 * shared through getCalbeniaApi.
 */
package com.calbenia.backend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.calbenia.R;
import com.calbenia.activities.LoginByNumberActivity;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentialsManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiCall {

    //Constants
    private static final int STATUS_FAILURE = -2;
    private static final int STATUS_APP_UPDATE = 412;
    private static final int STATUS_APP_AUTH_FAIL = 400;

    //About Retrofit calls
    private static final IRequestDataNew calbeniaApi = RequestResponse.dataRestAdapter.create(IRequestDataNew.class);
    private ApiCall() {
    }

    public static <T> void callApi(Call<T> call, final Context context, final ResponseListener listener){
        // Offline, nothing is sent. Status 0 passes doCallBack's non-negative check, so the
        // no-internet text is toasted.
        if(!Utils.isNetworkAvailable(context)){
            doCallBack(context, listener, null, 0, context.getResources().getString(R.string.checkInternet), -1);
            return;
        }
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                try {
                    T t = null;
                    String str = "";
                    // Without a body, the error body text becomes the message. An empty one gives
                    // "", which doCallBack does not toast.
                    if (response.body()!= null) {
                        t = response.body();
                    } else {
                        if (response.errorBody() != null) str = response.errorBody().string();
                    }
                    doCallBack(context, listener, t, 0, str, response.raw().code());
                } catch (Exception e){
                    e.printStackTrace();
                    // The real HTTP code is kept here, so the 412 and 400 handling still applies
                    // when reading the error body throws.
                    doCallBack(context, listener, null, 0, e.getMessage(), response.raw().code());
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                Utils.print("Upload error:" + t.getMessage());
                // Status -2 with HTTP -1 skips the dialog, the sign-out and the toast, so only
                // onResponseFailure sees transport failures.
                doCallBack(context, listener, null, STATUS_FAILURE, t.getMessage(), -1);
            }
        });
    }
    /**
     * Context must be an Activity, since the result is posted to its UI thread. A ResponseModel or
     * ResponseModelWithResultArray body replaces int_status and the message with its own success
     * and msg fields. Any other non-null body keeps status 0 and counts as a failure.
     */
    private static void doCallBack(final Context context, final ResponseListener responseListener, final Object response, final int int_status, final String respMsg, final int statusCode){
        ((Activity)context).runOnUiThread(new Runnable() {
            public void run() {
                int response_status = int_status;
                String response_msg = respMsg;
                if(response != null){
                    if (response instanceof ResponseModel) {
                        response_status = ((ResponseModel) response).success;
                        response_msg = ((ResponseModel) response).msg;
                    }else if (response instanceof ResponseModelWithResultArray){
                        response_status = ((ResponseModelWithResultArray) response).success;
                        response_msg = ((ResponseModelWithResultArray) response).msg;
                    }
                }
                // Example: success 1 on HTTP 200 reaches onResponseSuccess(body, msg, 1, 200).
                // Success 0 on HTTP 200 toasts msg, then calls onResponseFailure(msg, 0).
                if(response_status == 1 || response_status == 3) responseListener.onResponseSuccess(response, response_msg, response_status, statusCode);
                else {
                    if(statusCode == STATUS_APP_UPDATE) Utils.showUpdateAppDialog(context, response_msg);
                    else if (statusCode == STATUS_APP_AUTH_FAIL) {
                        // HTTP 400 clears the Facebook, Google and stored credentials before
                        // number login replaces this activity. onResponseFailure still runs
                        // afterwards.
                        LoginManager.getInstance().logOut();
                        signOutFromGoogle(context);
                        UserCredentialsManager.getInstance().clearUserCredentialsInPrefs(context);
                        UserCredentialsManager.getInstance().clearUserDetailsInDatabase();
                        Intent intent=new Intent(context, LoginByNumberActivity.class);
                        context.startActivity(intent);
                        ((Activity)context).finish();
                        ((Activity)context).overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
                    }
                    else if(response_status >= 0) {
                        if (response_msg != null && !response_msg.isEmpty()) Utils.showToastMessage(context, response_msg, false);
                    }
                    responseListener.onResponseFailure(response_msg, response_status);
                }
            }
        });
    }

    public static IRequestDataNew getCalbeniaApi() {
        return calbeniaApi;
    }

    private static void signOutFromGoogle(Context context) {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
        // Completion is ignored, so the redirect does not wait for the Google sign-out to finish.
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });
    }
}
