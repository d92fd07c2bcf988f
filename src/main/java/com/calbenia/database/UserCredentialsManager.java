/*
 * Keeps one process-wide copy of the stored user record, along with its session token, FCM token
 * and user id, loading them from the Room database when the single instance is first built. Each
 * setter changes the in-memory record if one is loaded, then writes the same column to the
 * database row chosen by the cached user id. The token and id getters fill themselves lazily from
 * the record or from a fresh query. Clearing resets the cache so that later reads go back to the
 * database.
 */
package com.calbenia.database;

import android.content.Context;

import com.calbenia.data.Utils;

/**
 * Provides access to the user credentials <br/>
 * All user credentials are first looked for in memory, if not found then the database is queried
 * and the entities are stored in memory for future use
 */
@SuppressWarnings("unused")
public class UserCredentialsManager {

    /**
     * Assigned in getInstance just before the constructor runs, because the constructor reads from
     * it at once.
     */
    private static UserDatabase database;
    private static UserCredentialsManager SINGLETON_INSTANCE;
    private UserCredentials userCredentials;
    private String userSessionToken;
    private String userFcmToken;
    /**
     * Zero stands for no known user, and getUserId treats it as unset and looks again.
     */
    private int userId = 0;

    /**
     * Copies the first stored row into the cache; with an empty table the fields keep their
     * defaults of null, null and 0.
     */
    private UserCredentialsManager() {
        userCredentials = database.getUserDao().getUserCredentials();
        if (userCredentials != null) {
            userSessionToken = userCredentials.getSessionToken();
            userFcmToken = userCredentials.getFcmToken();
            userId = userCredentials.getUserId();
        }
    }

    public static UserCredentialsManager getInstance() {
        if (SINGLETON_INSTANCE == null) {
            // Must be set before the constructor below, which would otherwise call getUserDao on a
            // null database.
            database = UserDatabase.getInstance();
            SINGLETON_INSTANCE = new UserCredentialsManager();
        }
        return SINGLETON_INSTANCE;
    }

    public UserCredentials getUserCredentials() {
        return userCredentials;
    }

    /**
     * Callers must pass non-null credentials, since their fields are read before the row is
     * inserted.
     */
    public void setUserCredentials(UserCredentials userCredentials) {
        this.userCredentials = userCredentials;
        userFcmToken = userCredentials.getFcmToken();
        userSessionToken = userCredentials.getSessionToken();
        userId= userCredentials.getUserId();
        // The cached fields change first, so they already hold the new record even if this insert
        // throws.
        database.getUserDao().insertUser(userCredentials);
    }

    public void setIsLoggedIn(boolean isLoggedIn) {
        if (userCredentials != null) {
            userCredentials.setIsLoggedIn(isLoggedIn ? 1 : 0);
        }
        // Runs even when nothing is cached; the update then targets rows with the cached userId,
        // which is 0 when no user is known.
        database.getUserDao().updateIsLoggedIn(isLoggedIn ? 1 : 0, userId);
    }

    public void setLastDateActive(String lastDateActive) {
        if (userCredentials != null) {
            userCredentials.setLastDateActive(lastDateActive);
        }
        database.getUserDao().updateLastDateActive(lastDateActive, userId);
    }

    public void setTotalPoints(int totalPoints) {
        if (userCredentials != null) {
            userCredentials.setTotalPoints(totalPoints);
        }
        database.getUserDao().updateTotalPoints(totalPoints, userId);
    }

    public void setProfileImageUrl(String profileImageUrl) {
        if (userCredentials != null) {
            userCredentials.setProfileImageUrl(profileImageUrl);
        }
        database.getUserDao().updateProfileImageUrl(profileImageUrl, userId);
    }

    public void setFriendsIdsList(String friendsIds) {
        if (userCredentials != null) {
            userCredentials.setFbFriendsIds(friendsIds);
        }
        database.getUserDao().updateFbFriendsList(friendsIds, userId);
    }

    public String getUserSessionToken() {
        if (userSessionToken == null) {
            if (userCredentials != null) {
                userSessionToken = userCredentials.getSessionToken();
            } else {
                // An empty string is stored when there is no row, and because it is not null,
                // later calls return it without querying again.
                userSessionToken = (database.getUserDao().getUserCredentials() != null) ? database.getUserDao().getUserCredentials().getSessionToken() : "";
            }
        }
        return userSessionToken;
    }

    public String getUserFcmToken() {
        if (userFcmToken == null) {
            if (userCredentials != null) {
                userFcmToken = userCredentials.getFcmToken();
            } else {
                userFcmToken = (database.getUserDao().getUserCredentials() != null) ? database.getUserDao().getUserCredentials().getFcmToken() : "";
            }
        }
        return userFcmToken;
    }

    public int getUserId() {
        // Unlike the token getters, a missing row leaves 0 here, so every later call queries again
        // until a user exists.
        if (userId == 0) {
            if (userCredentials != null) {
                userId = userCredentials.getUserId();
            } else {
                userId = (database.getUserDao().getUserCredentials() != null) ? database.getUserDao().getUserCredentials().getUserId() : 0;
            }
        }
        return userId;
    }

    public void clearUserDetailsInDatabase() {
        // Fields are reset afterwards so the getters do not hand back values of the wiped user.
        database.nukeDatabase();
        userCredentials = null;
        userSessionToken = null;
        userFcmToken = null;
        userId = 0;
    }

    public void clearUserCredentialsInPrefs(Context context) {
        // Empties the whole preferences file named USER_ID before the individual keys below are
        // written or removed through Utils.
        context.getApplicationContext().getSharedPreferences("USER_ID", 0).edit().clear().apply();
        Utils.setSharedPreString(context, "IS_LOGGED_IN", "no");
        Utils.setSharedPreint(context, "USER_ID", 0);
        Utils.setSharedPreString(context, "clearedCodeName", "clearedCodeName");
        Utils.removeValue(context, "IS_FRIEND_TAB_OPEN");
        Utils.removeValue(context, "CURRENT_FRIEND_TAB");
        Utils.removeValue(context, "FRIENDS_LIST");
        Utils.removeValue(context, "FRIENDS_LIST_IDS");
        Utils.removeValue(context, "PASSWORD");
    }
}
