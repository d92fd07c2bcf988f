/*
 * Implements UserDatabase on Room's open-helper machinery: createOpenHelper wires a RoomOpenHelper
 * whose delegate creates, drops, validates and opens the one users table. It returns the SQLite
 * helper that the configuration's factory builds. On open, RoomOpenHelper checks the hash stored
 * in room_master_table against IDENTITY_HASH, and the delegate then publishes the database and
 * starts the invalidation tracker. clearAllTables empties the table on a background thread.
 * getUserDao lazily creates a single UserDao_Impl shared by all callers.
 */
package com.calbenia.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.db.SupportSQLiteOpenHelper.Callback;
import android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.RoomOpenHelper.Delegate;
import android.arch.persistence.room.util.TableInfo;
import android.arch.persistence.room.util.TableInfo.Column;
import android.arch.persistence.room.util.TableInfo.ForeignKey;
import android.arch.persistence.room.util.TableInfo.Index;
import java.lang.IllegalStateException;
import java.lang.Override;
import java.lang.String;
import java.util.HashMap;
import java.util.HashSet;

/**
 * UserDatabase as Room builds it: Room.databaseBuilder loads this class by name. It creates the
 * users table with the 12 columns that UserDao_Impl binds, in the same order.
 */
public class UserDatabase_Impl extends UserDatabase {
  /**
   * Written into room_master_table when the tables are created and passed to RoomOpenHelper as
   * both the identity and legacy hash, so the stored value is compared with it on each open.
   */
  private static final String IDENTITY_HASH = "a34559cea1a9e47466da36f333c14367";

  /**
   * Volatile so the unlocked first read in getUserDao sees a fully built instance once another
   * thread has set it.
   */
  private volatile UserDao _userDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 of the schema: RoomOpenHelper calls createAllTables for a new file and
    // validateMigration after migrations have run.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Flags and counters are INTEGER NOT NULL, every text field may be null, and user_id alone
        // is the primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`user_id` INTEGER NOT NULL, `session_token` TEXT, `fcm_token` TEXT, `name` TEXT, `email_id` TEXT, `fb_id` TEXT, `profile_image_url` TEXT, `is_verified` INTEGER NOT NULL, `is_logged_in` INTEGER NOT NULL, `total_points` INTEGER NOT NULL, `fb_friends_ids` TEXT, `last_date_active` TEXT, PRIMARY KEY(`user_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps one row, so running creation again overwrites
        // the hash instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, ?)", new Object[]{IDENTITY_HASH});
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only users is dropped; room_master_table stays and is rewritten by createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `users`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when the builder was given no callbacks.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Set before the tracker and the callbacks run, so they already see the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsUsers = new HashMap<String, TableInfo.Column>(12);
        // The last argument is the column's position in the primary key: 1 for user_id, 0 for
        // columns outside it.
        _columnsUsers.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1));
        _columnsUsers.put("session_token", new TableInfo.Column("session_token", "TEXT", false, 0));
        _columnsUsers.put("fcm_token", new TableInfo.Column("fcm_token", "TEXT", false, 0));
        _columnsUsers.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsUsers.put("email_id", new TableInfo.Column("email_id", "TEXT", false, 0));
        _columnsUsers.put("fb_id", new TableInfo.Column("fb_id", "TEXT", false, 0));
        _columnsUsers.put("profile_image_url", new TableInfo.Column("profile_image_url", "TEXT", false, 0));
        _columnsUsers.put("is_verified", new TableInfo.Column("is_verified", "INTEGER", true, 0));
        _columnsUsers.put("is_logged_in", new TableInfo.Column("is_logged_in", "INTEGER", true, 0));
        _columnsUsers.put("total_points", new TableInfo.Column("total_points", "INTEGER", true, 0));
        _columnsUsers.put("fb_friends_ids", new TableInfo.Column("fb_friends_ids", "TEXT", false, 0));
        _columnsUsers.put("last_date_active", new TableInfo.Column("last_date_active", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUsers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUsers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUsers = new TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers);
        // Reads the schema actually on disk; equals compares columns, foreign keys and indices,
        // and any difference throws with both descriptions.
        final TableInfo _existingUsers = TableInfo.read(_db, "users");
        if (! _infoUsers.equals(_existingUsers)) {
          throw new IllegalStateException("Migration didn't properly handle users(com.calbenia.database.UserCredentials).\n"
                  + " Expected:\n" + _infoUsers + "\n"
                  + " Found:\n" + _existingUsers);
        }
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so the builder decides which SQLite helper
    // implementation is used.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers are notified only for changes to users.
    return new InvalidationTracker(this, "users");
  }

  @Override
  public void clearAllTables() {
    // Room refuses this call on the main thread unless main-thread queries were allowed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Inside the transaction, so either every row is removed or, on failure, none.
      _db.execSQL("DELETE FROM `users`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, even if the delete failed; the cursor is closed at once because only the
      // checkpoint's side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so it is skipped when a caller's outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserDao getUserDao() {
    // Fast path without the lock; the second null check inside the lock keeps two racing threads
    // from each creating a DAO.
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }
}
