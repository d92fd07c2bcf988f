/*
 * Stores and reads UserCredentials rows in the users table through Room. Whole-row insert, delete
 * and update go through entity adapters, each single-column change uses its own reusable shared
 * statement, and the two reads map the first cursor row back into a UserCredentials object. Every
 * write opens a transaction on the shared RoomDatabase, runs its statement, marks the transaction
 * successful and ends it in a finally block. If a step throws, the transaction is ended without
 * being marked successful, so SQLite rolls it back. Shared statements are acquired before the
 * transaction and released after it ends, and each read releases its pooled query right after
 * closing its cursor.
 */
package com.calbenia.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

public class UserDao_Impl implements UserDao {
  /**
   * Every adapter and statement below is built on this one database object, so all writes share
   * its connection and its transaction state.
   */
  private final RoomDatabase __db;

  /**
   * Backed by INSERT OR REPLACE, so inserting a user whose user_id is already stored overwrites
   * that row instead of failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUserCredentials;

  /**
   * Matches rows only by user_id, so every other field of the object passed to deleteUser is
   * ignored.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUserCredentials;

  /**
   * Rewrites all twelve columns of the row whose user_id equals the object's own user_id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfUserCredentials;

  /**
   * A SharedSQLiteStatement compiles its query once and hands the same statement back from acquire
   * while it is not in use, so each acquire must be paired with a release.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateFcmToken;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSessionToken;

  private final SharedSQLiteStatement __preparedStmtOfUpdateName;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFbId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateEmail;

  private final SharedSQLiteStatement __preparedStmtOfUpdateProfileImageUrl;

  private final SharedSQLiteStatement __preparedStmtOfUpdateIsLoggedIn;

  private final SharedSQLiteStatement __preparedStmtOfUpdateIsVerified;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastDateActive;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTotalPoints;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFbFriendsList;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserCredentials = new EntityInsertionAdapter<UserCredentials>(__db) {
      @Override
      public String createQuery() {
        // Twelve placeholders in column order; bind below must fill positions 1 to 12 in this same
        // order, for example position 7 is profile_image_url and position 10 is total_points.
        return "INSERT OR REPLACE INTO `users`(`user_id`,`session_token`,`fcm_token`,`name`,`email_id`,`fb_id`,`profile_image_url`,`is_verified`,`is_logged_in`,`total_points`,`fb_friends_ids`,`last_date_active`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserCredentials value) {
        // user_id is bound without a null check, while each string column that follows gets an
        // explicit bindNull branch, because bindString is not given null values.
        stmt.bindLong(1, value.getUserId());
        if (value.getSessionToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSessionToken());
        }
        if (value.getFcmToken() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFcmToken());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getEmailId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEmailId());
        }
        if (value.getFbId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFbId());
        }
        if (value.getProfileImageUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getProfileImageUrl());
        }
        // The verified flag, logged-in flag and point total are integers and are bound as longs
        // with no null branch.
        stmt.bindLong(8, value.getIsVerified());
        stmt.bindLong(9, value.getIsLoggedIn());
        stmt.bindLong(10, value.getTotalPoints());
        if (value.getFbFriendsIds() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFbFriendsIds());
        }
        if (value.getLastDateActive() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLastDateActive());
        }
      }
    };
    this.__deletionAdapterOfUserCredentials = new EntityDeletionOrUpdateAdapter<UserCredentials>(__db) {
      @Override
      public String createQuery() {
        // Only the key is bound, so a delete needs nothing but the correct user_id; a missing id
        // deletes no rows and raises no error.
        return "DELETE FROM `users` WHERE `user_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserCredentials value) {
        stmt.bindLong(1, value.getUserId());
      }
    };
    this.__updateAdapterOfUserCredentials = new EntityDeletionOrUpdateAdapter<UserCredentials>(__db) {
      @Override
      public String createQuery() {
        // Thirteen placeholders: 1 to 12 carry the new values and 13 is the WHERE key. OR ABORT
        // makes a constraint conflict abort the statement instead of replacing another row.
        return "UPDATE OR ABORT `users` SET `user_id` = ?,`session_token` = ?,`fcm_token` = ?,`name` = ?,`email_id` = ?,`fb_id` = ?,`profile_image_url` = ?,`is_verified` = ?,`is_logged_in` = ?,`total_points` = ?,`fb_friends_ids` = ?,`last_date_active` = ? WHERE `user_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserCredentials value) {
        stmt.bindLong(1, value.getUserId());
        if (value.getSessionToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSessionToken());
        }
        if (value.getFcmToken() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFcmToken());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getEmailId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEmailId());
        }
        if (value.getFbId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFbId());
        }
        if (value.getProfileImageUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getProfileImageUrl());
        }
        stmt.bindLong(8, value.getIsVerified());
        stmt.bindLong(9, value.getIsLoggedIn());
        stmt.bindLong(10, value.getTotalPoints());
        if (value.getFbFriendsIds() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFbFriendsIds());
        }
        if (value.getLastDateActive() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLastDateActive());
        }
        // Placeholder 13 is read from the same object as placeholder 1, so user_id is set to the
        // value it already has and the row keeps its key; an id not in the table updates zero
        // rows.
        stmt.bindLong(13, value.getUserId());
      }
    };
    // Each single-column statement below uses placeholder 1 for the new value and placeholder 2
    // for the user_id filter, and every update method binds them in that order.
    this.__preparedStmtOfUpdateFcmToken = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE users SET fcm_token = ? WHERE user_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSessionToken = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE users SET session_token = ? WHERE user_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE users SET name = ? WHERE user_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFbId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE users SET fb_id = ? WHERE user_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateEmail = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE users SET email_id = ? WHERE user_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateProfileImageUrl = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE users SET profile_image_url = ? WHERE user_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateIsLoggedIn = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE users SET is_logged_in = ? WHERE user_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateIsVerified = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE users SET is_verified = ? WHERE user_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastDateActive = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE users SET last_date_active = ? WHERE user_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTotalPoints = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE users SET total_points = ? WHERE user_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFbFriendsList = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE users SET fb_friends_ids = ? WHERE user_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertUser(UserCredentials userCredentials) {
    // The insert runs inside an explicit transaction so that setTransactionSuccessful commits it;
    // if insert throws, endTransaction in the finally block rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserCredentials.insert(userCredentials);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteUser(UserCredentials userCredentials) {
    __db.beginTransaction();
    try {
      // handle binds the object's user_id and runs the DELETE; the returned count of removed rows
      // is not used.
      __deletionAdapterOfUserCredentials.handle(userCredentials);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateUser(UserCredentials userCredentials) {
    __db.beginTransaction();
    try {
      // Overwrites every column of the matching row, so a field left null on the object turns its
      // column into SQL NULL.
      __updateAdapterOfUserCredentials.handle(userCredentials);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateFcmToken(String fcmToken, int userId) {
    // The statement is taken before the transaction and released only after endTransaction, so it
    // stays reserved for the whole write.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFcmToken.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null token is stored as SQL NULL instead of being passed to bindString.
      if (fcmToken == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, fcmToken);
      }
      // Position 2 is the WHERE user_id filter, bound as a long.
      _argIndex = 2;
      _stmt.bindLong(_argIndex, userId);
      // The count of changed rows is ignored, so an unknown userId changes nothing and gives no
      // sign of it.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing hands the statement back so the next call can reuse the compiled query instead
      // of compiling it again.
      __preparedStmtOfUpdateFcmToken.release(_stmt);
    }
  }

  @Override
  public void updateSessionToken(String sessionToken, int userId) {
    // Follows the same acquire, bind, execute, commit and release order as updateFcmToken, with
    // session_token as the target column.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSessionToken.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (sessionToken == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, sessionToken);
      }
      _argIndex = 2;
      _stmt.bindLong(_argIndex, userId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSessionToken.release(_stmt);
    }
  }

  @Override
  public void updateName(String name, int userId) {
    // Passing null clears the stored name to SQL NULL.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateName.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (name == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, name);
      }
      _argIndex = 2;
      _stmt.bindLong(_argIndex, userId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateName.release(_stmt);
    }
  }

  @Override
  public void updateFbId(int fbId, int userId) {
    // Both arguments are ints, so both are bound as longs and no null branch is needed.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFbId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, fbId);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, userId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFbId.release(_stmt);
    }
  }

  @Override
  public void updateEmail(String emailId, int userId) {
    // A null emailId clears the column; otherwise the string is written as given, with no format
    // check.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateEmail.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (emailId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, emailId);
      }
      _argIndex = 2;
      _stmt.bindLong(_argIndex, userId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateEmail.release(_stmt);
    }
  }

  @Override
  public void updateProfileImageUrl(String profileImageUrl, int userId) {
    // Only the profile_image_url column of the matching row changes; every other column keeps its
    // value.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateProfileImageUrl.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (profileImageUrl == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, profileImageUrl);
      }
      _argIndex = 2;
      _stmt.bindLong(_argIndex, userId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateProfileImageUrl.release(_stmt);
    }
  }

  @Override
  public void updateIsLoggedIn(int isLoggedIn, int userId) {
    // Any int is written as given; this method does not limit it to particular values.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIsLoggedIn.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, isLoggedIn);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, userId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateIsLoggedIn.release(_stmt);
    }
  }

  @Override
  public void updateIsVerified(int isVerified, int userId) {
    // Like updateIsLoggedIn, the int is stored exactly as passed.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIsVerified.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, isVerified);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, userId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateIsVerified.release(_stmt);
    }
  }

  @Override
  public void updateLastDateActive(String lastDateActive, int userId) {
    // The value is stored as a string exactly as passed, so whatever reads it later must accept
    // the caller's text format.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastDateActive.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (lastDateActive == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, lastDateActive);
      }
      _argIndex = 2;
      _stmt.bindLong(_argIndex, userId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLastDateActive.release(_stmt);
    }
  }

  @Override
  public void updateTotalPoints(int totalPoints, int userId) {
    // Replaces the stored total instead of adding to it: calling with 50 on a row that holds 120
    // leaves 50.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTotalPoints.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, totalPoints);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, userId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTotalPoints.release(_stmt);
    }
  }

  @Override
  public void updateFbFriendsList(String fbFriendsIds, int userId) {
    // The whole list is stored as one string value, replacing the previous string; null clears it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFbFriendsList.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (fbFriendsIds == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, fbFriendsIds);
      }
      _argIndex = 2;
      _stmt.bindLong(_argIndex, userId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFbFriendsList.release(_stmt);
    }
  }

  @Override
  public UserCredentials getUserCredentials() {
    // LIMIT 1 returns at most one row, and with no ORDER BY the row chosen when several users are
    // stored depends on SQLite's scan order.
    final String _sql = "SELECT * FROM users LIMIT 1";
    // Zero bind arguments; the pooled query object is released in the finally block together with
    // the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once before any row is read; getColumnIndexOrThrow
      // throws IllegalArgumentException if a column is missing from the result.
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfSessionToken = _cursor.getColumnIndexOrThrow("session_token");
      final int _cursorIndexOfFcmToken = _cursor.getColumnIndexOrThrow("fcm_token");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("email_id");
      final int _cursorIndexOfFbId = _cursor.getColumnIndexOrThrow("fb_id");
      final int _cursorIndexOfProfileImageUrl = _cursor.getColumnIndexOrThrow("profile_image_url");
      final int _cursorIndexOfIsVerified = _cursor.getColumnIndexOrThrow("is_verified");
      final int _cursorIndexOfIsLoggedIn = _cursor.getColumnIndexOrThrow("is_logged_in");
      final int _cursorIndexOfTotalPoints = _cursor.getColumnIndexOrThrow("total_points");
      final int _cursorIndexOfFbFriendsIds = _cursor.getColumnIndexOrThrow("fb_friends_ids");
      final int _cursorIndexOfLastDateActive = _cursor.getColumnIndexOrThrow("last_date_active");
      final UserCredentials _result;
      // moveToFirst is false on an empty result, which makes this method return null.
      if(_cursor.moveToFirst()) {
        _result = new UserCredentials();
        // getInt on a NULL column returns 0 and getString returns null, so missing numeric values
        // come back as 0.
        _result.setUserId(_cursor.getInt(_cursorIndexOfUserId));
        _result.setSessionToken(_cursor.getString(_cursorIndexOfSessionToken));
        _result.setFcmToken(_cursor.getString(_cursorIndexOfFcmToken));
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.setEmailId(_cursor.getString(_cursorIndexOfEmailId));
        _result.setFbId(_cursor.getString(_cursorIndexOfFbId));
        _result.setProfileImageUrl(_cursor.getString(_cursorIndexOfProfileImageUrl));
        _result.setIsVerified(_cursor.getInt(_cursorIndexOfIsVerified));
        _result.setIsLoggedIn(_cursor.getInt(_cursorIndexOfIsLoggedIn));
        _result.setTotalPoints(_cursor.getInt(_cursorIndexOfTotalPoints));
        _result.setFbFriendsIds(_cursor.getString(_cursorIndexOfFbFriendsIds));
        _result.setLastDateActive(_cursor.getString(_cursorIndexOfLastDateActive));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when reading a row throws, so neither is
      // left open.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UserCredentials getUser(int userId) {
    // Only the first matching row is read, even if several rows were to share the id.
    final String _sql = "SELECT * FROM users WHERE user_id = ?";
    // One bind argument: the requested userId at position 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfSessionToken = _cursor.getColumnIndexOrThrow("session_token");
      final int _cursorIndexOfFcmToken = _cursor.getColumnIndexOrThrow("fcm_token");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("email_id");
      final int _cursorIndexOfFbId = _cursor.getColumnIndexOrThrow("fb_id");
      final int _cursorIndexOfProfileImageUrl = _cursor.getColumnIndexOrThrow("profile_image_url");
      final int _cursorIndexOfIsVerified = _cursor.getColumnIndexOrThrow("is_verified");
      final int _cursorIndexOfIsLoggedIn = _cursor.getColumnIndexOrThrow("is_logged_in");
      final int _cursorIndexOfTotalPoints = _cursor.getColumnIndexOrThrow("total_points");
      final int _cursorIndexOfFbFriendsIds = _cursor.getColumnIndexOrThrow("fb_friends_ids");
      final int _cursorIndexOfLastDateActive = _cursor.getColumnIndexOrThrow("last_date_active");
      final UserCredentials _result;
      // An unknown userId gives an empty cursor and a null result, just as an empty table does in
      // getUserCredentials.
      if(_cursor.moveToFirst()) {
        _result = new UserCredentials();
        _result.setUserId(_cursor.getInt(_cursorIndexOfUserId));
        _result.setSessionToken(_cursor.getString(_cursorIndexOfSessionToken));
        _result.setFcmToken(_cursor.getString(_cursorIndexOfFcmToken));
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.setEmailId(_cursor.getString(_cursorIndexOfEmailId));
        _result.setFbId(_cursor.getString(_cursorIndexOfFbId));
        _result.setProfileImageUrl(_cursor.getString(_cursorIndexOfProfileImageUrl));
        _result.setIsVerified(_cursor.getInt(_cursorIndexOfIsVerified));
        _result.setIsLoggedIn(_cursor.getInt(_cursorIndexOfIsLoggedIn));
        _result.setTotalPoints(_cursor.getInt(_cursorIndexOfTotalPoints));
        _result.setFbFriendsIds(_cursor.getString(_cursorIndexOfFbFriendsIds));
        _result.setLastDateActive(_cursor.getString(_cursorIndexOfLastDateActive));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
