/*
 * Room data-access interface over the UserCredentials table, offering whole-entity insert, update
 * and delete, single-column updates that each match the row by userId, and two reads. A column
 * update whose userId matches no row changes nothing and raises no error.
 */
package com.calbenia.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

@Dao
public interface UserDao {

    /**
     * Uses Room's default conflict strategy, which aborts and throws if the new row clashes with
     * an existing primary or unique key.
     */
    @Insert
    void insertUser(UserCredentials userCredentials);

    @Update
    void updateUser(UserCredentials userCredentials);

    @Query("Update UserCredentials set sessionToken = :sessionToken where userId= :userId")
    void updateSessionToken(String sessionToken, int userId);

    @Query("Update UserCredentials set fcmToken = :fcmToken where userId= :userId")
    void updateFcmToken(String fcmToken, int userId);

    @Query("Update UserCredentials set lastDateActive = :lastDateActive where userId= :userId")
    void updateLastDateActive(String lastDateActive, int userId);

    @Query("Update UserCredentials set profileImageUrl = :profileImageUrl where userId= :userId")
    void updateProfileImageUrl(String profileImageUrl, int userId);

    /**
     * Stored as 1 or 0 rather than a boolean, as setIsLoggedIn in the manager converts it.
     */
    @Query("Update UserCredentials set isLoggedIn = :isLoggedIn where userId= :userId")
    void updateIsLoggedIn(int isLoggedIn, int userId);

    @Query("Update UserCredentials set name = :name where userId= :userId")
    void updateName(String name, int userId);

    @Query("Update UserCredentials set totalPoints = :totalPoints where userId= :userId")
    void updateTotalPoints(int totalPoints, int userId);

    @Query("Update UserCredentials set isVerified = :isVerified where userId= :userId")
    void updateIsVerified(int isVerified, int userId);

    @Query("Update UserCredentials set fbId = :fbId where userId= :userId")
    void updateFbId(int fbId, int userId);

    @Query("Update UserCredentials set fbFriendsList = :fbFriendsList where userId= :userId")
    void updateFbFriendsList(String fbFriendsList, int userId);

    @Query("Update UserCredentials set email = :email where userId= :userId")
    void updateEmail(String email, int userId);

    /**
     * There is no ORDER BY, so with several rows the one returned is whichever SQLite yields
     * first; Room returns null when the table is empty.
     */
    @Query("SELECT * from UserCredentials  limit 1")
    UserCredentials getUserCredentials();

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * from UserCredentials where userId = :id")
    UserCredentials getUser(int id);

    @Delete
    void deleteUser(UserCredentials userCredentials);
}
