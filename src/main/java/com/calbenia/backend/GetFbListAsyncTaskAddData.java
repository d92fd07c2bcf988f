/*
 * Fetches the Facebook friend list behind a progress dialog, stores it, then opens the friend list
 * screen. doInBackground sends a blocking Graph request for /me/friends when a valid access token
 * exists. Its callback saves the raw data array under FRIENDS_LIST, and getIdArray turns that into
 * an id list. onPostExecute dismisses the dialog and, unless started from a login screen, opens
 * FriendListActivity, usually closing the caller.
 */
package com.calbenia.backend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.calbenia.R;
import com.calbenia.activities.ChDetailV2Activity;
import com.calbenia.activities.FbMainActivity;
import com.calbenia.activities.FriendListActivity;
import com.calbenia.activities.LoginActivity;
import com.calbenia.activities.SignInWithEmailActivity;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentialsManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFbListAsyncTaskAddData extends AsyncTask<Void, Void, Void> {

    Context context = null;
    /**
     * Passed to FriendListActivity as the NAME extra. It stays "" when the one-argument
     * constructor is used.
     */
    String userName = "";

    public GetFbListAsyncTaskAddData(Context context) {
        this.context = context;
    }

    public GetFbListAsyncTaskAddData(Context context, String name) {
        this.context = context;
        this.userName = name;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // A failure to show the dialog is only logged, and the task still runs.
            Utils.showCustomDailog(context);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {

            final AccessToken accessToken = AccessToken.getCurrentAccessToken();

            // With no token or an expired one, nothing is fetched or stored, yet onPostExecute
            // still opens the friend list.
            if (accessToken != null && !accessToken.isExpired()) {
                GraphRequest request = new GraphRequest(accessToken, "/me/friends", null, HttpMethod.GET, new GraphRequest.Callback() {

                    @Override
                    public void onCompleted(GraphResponse response) {
                        try {
                            if(response != null && response.getJSONObject() != null) {
                                // Only the data array is kept. The stored string is then parsed
                                // again by getIdArray.
                                Utils.setSharedPreString(context, "FRIENDS_LIST", String.valueOf(response.getJSONObject().getJSONArray("data")));
                                getIdArray(context);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // executeAndWait blocks until onCompleted has run, so FRIENDS_LIST is updated
                // before FriendListActivity opens.
                request.executeAndWait();
            }
        }catch (Exception e){
            try {
                e.printStackTrace();
            } catch (Exception e2){
                e2.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        try {
            Utils.dismissCustomDailog();
            // The login and e-mail sign-in screens only get the stored data, without any
            // navigation.
            if(!(context instanceof LoginActivity) && !(context instanceof SignInWithEmailActivity)) {
                Intent intent = new Intent(context, FriendListActivity.class);
                // IS_FROM_CHALLENGES is set only when the caller is the challenge detail screen.
                if(context instanceof ChDetailV2Activity) intent.putExtra("IS_FROM_CHALLENGES", true);
                intent.putExtra("NAME", userName);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
                // FbMainActivity stays open behind the friend list, and other callers are
                // finished.
                if (!(context instanceof FbMainActivity) && !(context instanceof LoginActivity)) {
                    ((Activity) context).finish();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each id is wrapped in quotes so that ArrayList.toString yields a JSON-style array: ids 12
     * and 34 give ["12", "34"]. Entries without an id are skipped one by one. An unparsable
     * FRIENDS_LIST leaves the stored ids unchanged.
     */
    public void getIdArray(Context context) {

        JSONArray data;
        JSONObject obj_data = null;

        String str = Utils.getSharedPreString(context, "FRIENDS_LIST");

        try {

            final ArrayList<String> friendIds = new ArrayList<String>();

            data = new JSONArray(str);
            for (int i = 0; i < data.length(); i++) {
                try {
                    obj_data = data.getJSONObject(i);
                    friendIds.add("\"" + obj_data.getString("id") + "\"");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A signed-in user (positive id) keeps the ids in the credentials store. Otherwise
            // they go to the FRIENDS_LIST_IDS preference.
            if(UserCredentialsManager.getInstance() != null && UserCredentialsManager.getInstance().getUserId() > 0) UserCredentialsManager.getInstance().setFriendsIdsList(friendIds.toString());
            else Utils.setSharedPreString(context, "FRIENDS_LIST_IDS", friendIds.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
