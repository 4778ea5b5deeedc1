/*
 * Implements the Room database for two tables, Level and History, by building a SQLite open helper
 * whose delegate creates, drops, opens and validates them. Room calls createOpenHelper and
 * createInvalidationTracker while setting the database up. The delegate's onOpen then stores the
 * opened connection and starts change tracking on it. The two DAO getters each lazily create one
 * implementation that shares this database instance, and clearAllTables empties both tables in one
 * transaction before checkpointing and compacting the file.
 */
package sudoku.neo.dao;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.RoomOpenHelper.ValidationResult;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
   /**
    * Cached DAO instances. They are volatile so that the unlocked first check in levelDao and
    * historyDao sees a fully built object that another thread created under the lock.
    */
   private volatile LevelDao _levelDao;
   private volatile HistoryDao _historyDao;

   protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
      // The delegate's version 1 is the schema version. The two hash strings passed after it let
      // RoomOpenHelper compare the identity hash stored in the file with the expected one.
      SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new Delegate(1) {
         public void createAllTables(SupportSQLiteDatabase db) {
            // id is an autoincrement key, isDone, helpCount and the three time columns are NOT
            // NULL integers, and data, grid and difficulty may hold null.
            db.execSQL("CREATE TABLE IF NOT EXISTS `Level` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT, `grid` TEXT, `isDone` INTEGER NOT NULL, `helpCount` INTEGER NOT NULL, `timeCreate` INTEGER NOT NULL, `timeUpdate` INTEGER NOT NULL, `time` INTEGER NOT NULL, `difficulty` TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `History` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `levelId` INTEGER NOT NULL, `data` TEXT, `timeStamp` INTEGER NOT NULL)");
            // room_master_table keeps the identity hash in a single row with id 42. INSERT OR
            // REPLACE keeps it one row even if creation runs again.
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e33b2cca9142911f9d3b8beb6945f3da')");
         }

         // Used on destructive migration: both tables are removed and each registered callback is
         // told through onDestructiveMigration. With no callbacks, only the drops happen.
         public void dropAllTables(SupportSQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS `Level`");
            db.execSQL("DROP TABLE IF EXISTS `History`");
            if (AppDatabase_Impl.this.mCallbacks != null) {
               Iterator iterator = AppDatabase_Impl.this.mCallbacks.iterator();

               while(true) {
                  if (!iterator.hasNext()) {
                     return;
                  }

                  RoomDatabase.Callback _c = (RoomDatabase.Callback)iterator.next();
                  _c.onDestructiveMigration(db);
               }
            }

         }

         // Runs when the database file is first created and passes the event on to each registered
         // callback.
         public void onCreate(SupportSQLiteDatabase db) {
            if (AppDatabase_Impl.this.mCallbacks != null) {
               Iterator iterator = AppDatabase_Impl.this.mCallbacks.iterator();

               while(true) {
                  if (!iterator.hasNext()) {
                     return;
                  }

                  RoomDatabase.Callback _c = (RoomDatabase.Callback)iterator.next();
                  _c.onCreate(db);
               }
            }

         }

         public void onOpen(SupportSQLiteDatabase db) {
            // Storing the connection and starting the invalidation tracker before the callbacks
            // run means a callback that queries or observes tables already works on this handle.
            AppDatabase_Impl.this.mDatabase = db;
            AppDatabase_Impl.this.internalInitInvalidationTracker(db);
            if (AppDatabase_Impl.this.mCallbacks != null) {
               Iterator iterator = AppDatabase_Impl.this.mCallbacks.iterator();

               while(true) {
                  if (!iterator.hasNext()) {
                     return;
                  }

                  RoomDatabase.Callback _c = (RoomDatabase.Callback)iterator.next();
                  _c.onOpen(db);
               }
            }

         }

         public void onPreMigrate(SupportSQLiteDatabase db) {
            // Removes any Room full-text-search sync triggers before migrations run. Neither table
            // here is a full-text table.
            DBUtil.dropFtsSyncTriggers(db);
         }

         public void onPostMigrate(SupportSQLiteDatabase db) {
         }

         // Builds the expected description of each table and compares it with what TableInfo.read
         // finds in the file. The first mismatch returns an invalid result that names the table
         // and shows both descriptions. History is only read if Level matches.
         public ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
            HashMap<String, Column> _columnsLevel = new HashMap(9);
            // Column arguments are name, type affinity, not-null flag, position in the primary key
            // (1 for id, 0 for the rest), default value and creation source.
            _columnsLevel.put("id", new Column("id", "INTEGER", true, 1, (String)null, 1));
            _columnsLevel.put("data", new Column("data", "TEXT", false, 0, (String)null, 1));
            _columnsLevel.put("grid", new Column("grid", "TEXT", false, 0, (String)null, 1));
            _columnsLevel.put("isDone", new Column("isDone", "INTEGER", true, 0, (String)null, 1));
            _columnsLevel.put("helpCount", new Column("helpCount", "INTEGER", true, 0, (String)null, 1));
            _columnsLevel.put("timeCreate", new Column("timeCreate", "INTEGER", true, 0, (String)null, 1));
            _columnsLevel.put("timeUpdate", new Column("timeUpdate", "INTEGER", true, 0, (String)null, 1));
            _columnsLevel.put("time", new Column("time", "INTEGER", true, 0, (String)null, 1));
            _columnsLevel.put("difficulty", new Column("difficulty", "TEXT", false, 0, (String)null, 1));
            // Neither table is expected to have foreign keys or indices.
            HashSet<ForeignKey> _foreignKeysLevel = new HashSet(0);
            HashSet<Index> _indicesLevel = new HashSet(0);
            TableInfo _infoLevel = new TableInfo("Level", _columnsLevel, _foreignKeysLevel, _indicesLevel);
            TableInfo _existingLevel = TableInfo.read(db, "Level");
            if (!_infoLevel.equals(_existingLevel)) {
               return new ValidationResult(false, "Level(sudoku.neo.dao.Level).\n Expected:\n" + _infoLevel + "\n Found:\n" + _existingLevel);
            } else {
               HashMap<String, Column> _columnsHistory = new HashMap(4);
               _columnsHistory.put("id", new Column("id", "INTEGER", true, 1, (String)null, 1));
               _columnsHistory.put("levelId", new Column("levelId", "INTEGER", true, 0, (String)null, 1));
               _columnsHistory.put("data", new Column("data", "TEXT", false, 0, (String)null, 1));
               _columnsHistory.put("timeStamp", new Column("timeStamp", "INTEGER", true, 0, (String)null, 1));
               HashSet<ForeignKey> _foreignKeysHistory = new HashSet(0);
               HashSet<Index> _indicesHistory = new HashSet(0);
               TableInfo _infoHistory = new TableInfo("History", _columnsHistory, _foreignKeysHistory, _indicesHistory);
               TableInfo _existingHistory = TableInfo.read(db, "History");
               if (!_infoHistory.equals(_existingHistory)) {
                  return new ValidationResult(false, "History(sudoku.neo.dao.History).\n Expected:\n" + _infoHistory + "\n Found:\n" + _existingHistory);
               } else {
                  return new ValidationResult(true, (String)null);
               }
            }
         }
      }, "e33b2cca9142911f9d3b8beb6945f3da", "b089df329ee5eb1661ac3a8947b0e87e");
      // The RoomOpenHelper becomes the SQLite callback, so its create, upgrade and open handling
      // drives the delegate above. The factory from config builds the helper under the database
      // name in config.
      Context context = config.context;
      SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(context).name(config.name);
      SupportSQLiteOpenHelper.Callback callback = _openCallback;
      builder = builder.callback(callback);
      SupportSQLiteOpenHelper.Configuration configuration = builder.build();
      return config.sqliteOpenHelperFactory.create(configuration);
   }

   /**
    * Watches Level and History for changes. There are no shadow full-text tables and no views, so
    * both maps are empty.
    */
   protected InvalidationTracker createInvalidationTracker() {
      HashMap<String, String> _shadowTablesMap = new HashMap(0);
      HashMap<String, Set<String>> _viewTables = new HashMap(0);
      return new InvalidationTracker(this, _shadowTablesMap, _viewTables, new String[]{"Level", "History"});
   }

   public void clearAllTables() {
      // Throws if called on the main thread, because the deletes and VACUUM below block.
      super.assertNotMainThread();
      SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();

      try {
         // Both deletes run in one transaction, so either both tables are emptied or, on failure,
         // neither is.
         super.beginTransaction();
         _db.execSQL("DELETE FROM `Level`");
         _db.execSQL("DELETE FROM `History`");
         super.setTransactionSuccessful();
      } finally {
         // Runs after the transaction ends, even when a delete failed. A full WAL checkpoint
         // writes pending pages back to the main file, and VACUUM then shrinks it. VACUUM is
         // skipped while the connection is still inside an outer transaction, because SQLite
         // refuses VACUUM there.
         super.endTransaction();
         _db.query("PRAGMA wal_checkpoint(FULL)").close();
         if (!_db.inTransaction()) {
            _db.execSQL("VACUUM");
         }

      }

   }

   /**
    * Maps each DAO interface to the type converters that its implementation reports it needs.
    */
   protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
      HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap();
      _typeConvertersMap.put(LevelDao.class, LevelDao_Impl.getRequiredConverters());
      _typeConvertersMap.put(HistoryDao.class, HistoryDao_Impl.getRequiredConverters());
      return _typeConvertersMap;
   }

   /**
    * No auto migrations are declared, so this set and the list from getAutoMigrations are both
    * empty.
    */
   public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
      HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet();
      return _autoMigrationSpecsSet;
   }

   public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
      List<Migration> _autoMigrations = new ArrayList();
      return _autoMigrations;
   }

   /**
    * Double-checked locking: the fast path returns the cached DAO without a lock. Otherwise the
    * null check is repeated under the lock, so concurrent first calls create only one
    * LevelDao_Impl.
    */
   public LevelDao levelDao() {
      if (this._levelDao != null) {
         return this._levelDao;
      } else {
         synchronized(this) {
            if (this._levelDao == null) {
               this._levelDao = new LevelDao_Impl(this);
            }

            return this._levelDao;
         }
      }
   }

   /**
    * Uses the same lazy, single-instance pattern as levelDao, for the History DAO.
    */
   public HistoryDao historyDao() {
      if (this._historyDao != null) {
         return this._historyDao;
      } else {
         synchronized(this) {
            if (this._historyDao == null) {
               this._historyDao = new HistoryDao_Impl(this);
            }

            return this._historyDao;
         }
      }
   }
}
