/*
 * A Room entity. Each private field is mapped to a column by @ColumnInfo, and Room reads and
 * writes the fields through the matching getter and setter pairs. userId is the primary key, so
 * the table holds at most one row per user id.
 */
package com.calbenia.database;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * The signed-in user, one row of the users table. isLoggedIn is 1 when logged in and 0 when not;
 * fbFriendsIds holds the Facebook friend ids as a JSON array string.
 */
@Entity(tableName = "users")
public class UserCredentials {

    /**
     * No autoGenerate, so the id is set by the caller before insert. A second row with the same id
     * conflicts under the DAO's insert strategy.
     */
    @PrimaryKey
    @ColumnInfo(name = "user_id")
    private int userId;

    @ColumnInfo(name = "session_token")
    private String sessionToken;

    @ColumnInfo(name = "fcm_token")
    private String fcmToken;

    @ColumnInfo(name = "name")
    private String name;

    @ColumnInfo(name = "email_id")
    private String emailId;

    @ColumnInfo(name = "fb_id")
    private String fbId;

    @ColumnInfo(name = "profile_image_url")
    private String profileImageUrl;

    /**
     * Stored as an int column, like isLoggedIn.
     */
    @ColumnInfo(name = "is_verified")
    private int isVerified;

    @ColumnInfo(name = "is_logged_in")
    private int isLoggedIn;

    /**
     * ChDetailV2Activity shows this value in its toolbar.
     */
    @ColumnInfo(name = "total_points")
    private int totalPoints;

    /**
     * Stored as text. Callers have to parse the JSON array themselves.
     */
    @ColumnInfo(name = "fb_friends_ids")
    private String fbFriendsIds;

    /**
     * A plain string; its format is set by whoever writes it.
     */
    @ColumnInfo(name = "last_date_active")
    private String lastDateActive;

    /**
     * Room maps the private fields through these accessors, so a renamed field needs a matching
     * rename of its getter and setter.
     */
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public int getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(int isVerified) {
        this.isVerified = isVerified;
    }

    public int getIsLoggedIn() {
        return isLoggedIn;
    }

    public void setIsLoggedIn(int isLoggedIn) {
        this.isLoggedIn = isLoggedIn;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    public String getFbFriendsIds() {
        return fbFriendsIds;
    }

    public void setFbFriendsIds(String fbFriendsIds) {
        this.fbFriendsIds = fbFriendsIds;
    }

    public String getLastDateActive() {
        return lastDateActive;
    }

    public void setLastDateActive(String lastDateActive) {
        this.lastDateActive = lastDateActive;
    }
}
