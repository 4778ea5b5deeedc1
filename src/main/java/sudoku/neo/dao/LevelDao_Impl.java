/*
 * Maps Level rows to and from SQL in the same way as the History DAO: adapters and one shared
 * DELETE are built in the constructor and reused for each call. Each write wraps its adapter or
 * statement in begin, setTransactionSuccessful and endTransaction. The queries sort by timeUpdate
 * descending, so the single-row lookups return the most recently updated match. isDone is stored
 * as an integer 0 or 1 and read back as a boolean. getCount reads its own cursor inline, while the
 * other queries share queryFirst and queryList.
 */
package sudoku.neo.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room implementation of LevelDao over the Level table as AppDatabase_Impl creates it; every write
 * runs in its own transaction and every query binds its arguments.
 */
public final class LevelDao_Impl implements LevelDao {
   private final RoomDatabase __db;
   /**
    * Created once here, the adapters prepare their SQL through createQuery when first used and are
    * reused for every later call.
    */
   private final EntityInsertionAdapter<Level> __insertionAdapterOfLevel;
   private final EntityDeletionOrUpdateAdapter<Level> __deletionAdapterOfLevel;
   private final EntityDeletionOrUpdateAdapter<Level> __updateAdapterOfLevel;
   private final SharedSQLiteStatement __preparedStmtOfDeleteById;

   public LevelDao_Impl(RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfLevel = new EntityInsertionAdapter<Level>(__db) {
         protected String createQuery() {
            // nullif turns an id of 0 into NULL, so SQLite assigns the next id.
            return "INSERT OR ABORT INTO `Level` (`id`,`data`,`grid`,`isDone`,`helpCount`,`timeCreate`,`timeUpdate`,`time`,`difficulty`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
         }

         protected void bind(SupportSQLiteStatement statement, Level entity) {
            LevelDao_Impl.bindLevel(statement, entity);
         }
      };
      this.__deletionAdapterOfLevel = new EntityDeletionOrUpdateAdapter<Level>(__db) {
         protected String createQuery() {
            return "DELETE FROM `Level` WHERE `id` = ?";
         }

         protected void bind(SupportSQLiteStatement statement, Level entity) {
            // Deletes by primary key only, so the other fields of the passed Level do not matter.
            // A missing id affects no row.
            statement.bindLong(1, (long)entity.getId());
         }
      };
      this.__updateAdapterOfLevel = new EntityDeletionOrUpdateAdapter<Level>(__db) {
         protected String createQuery() {
            // Parameters 1 to 9 come from bindLevel and set every column, id included, to the
            // entity's values. Parameter 10 is the WHERE id.
            return "UPDATE OR ABORT `Level` SET `id` = ?,`data` = ?,`grid` = ?,`isDone` = ?,`helpCount` = ?,`timeCreate` = ?,`timeUpdate` = ?,`time` = ?,`difficulty` = ? WHERE `id` = ?";
         }

         protected void bind(SupportSQLiteStatement statement, Level entity) {
            LevelDao_Impl.bindLevel(statement, entity);
            // Binding the same id into both SET and WHERE keeps the row's key unchanged.
            statement.bindLong(10, (long)entity.getId());
         }
      };
      this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
         public String createQuery() {
            // The lowercase "level" names the same table as `Level`, because SQLite ignores case
            // in table names.
            return "DELETE FROM level WHERE id = ?";
         }
      };
   }

   // Binds the nine columns in table order, booleans as 0 or 1 and null strings as NULL.
   private static void bindLevel(SupportSQLiteStatement statement, Level entity) {
      // On insert, an id of 0 bound here becomes NULL through the query's nullif, and SQLite picks
      // the id.
      statement.bindLong(1, (long)entity.getId());
      if (entity.getData() == null) {
         statement.bindNull(2);
      } else {
         statement.bindString(2, entity.getData());
      }

      if (entity.getGrid() == null) {
         statement.bindNull(3);
      } else {
         statement.bindString(3, entity.getGrid());
      }

      // Stored as 1 or 0. queryList reads any nonzero value back as true.
      statement.bindLong(4, entity.isDone() ? 1L : 0L);
      statement.bindLong(5, (long)entity.getHelpCount());
      // timeCreate, timeUpdate and time are bound as raw longs. The getAllList and single-row
      // queries order by timeUpdate, so it must grow with each update for newest-first order to
      // hold.
      statement.bindLong(6, entity.getTimeCreate());
      statement.bindLong(7, entity.getTimeUpdate());
      statement.bindLong(8, entity.getTime());
      // A null difficulty is written as SQL NULL and read back as null by queryList.
      if (entity.getDifficulty() == null) {
         statement.bindNull(9);
      } else {
         statement.bindString(9, entity.getDifficulty());
      }

   }

   public void insert(Level level) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         // The id SQLite assigns is not copied back into the passed Level, which keeps its old id.
         this.__insertionAdapterOfLevel.insert(level);
         // Marks the work for commit. Without this call endTransaction would roll the insert back.
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   public void delete(Level level) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         // The number of deleted rows is not returned, so a Level that is not stored passes
         // silently.
         this.__deletionAdapterOfLevel.handle(level);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   public void update(Level level) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         this.__updateAdapterOfLevel.handle(level);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   public void deleteById(int id) {
      this.__db.assertNotSuspendingTransaction();
      // The shared statement is taken, bound and, in the outer finally, released. The release
      // happens whether or not the delete succeeds.
      SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteById.acquire();
      _stmt.bindLong(1, (long)id);

      try {
         this.__db.beginTransaction();

         // The inner try ends the transaction before the statement is released. A throw from
         // executeUpdateDelete skips setTransactionSuccessful, so nothing is committed.
         try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
         } finally {
            this.__db.endTransaction();
         }
      } finally {
         this.__preparedStmtOfDeleteById.release(_stmt);
      }

   }

   public Level getById(int id) {
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM level where id = ?", 1);
      _statement.bindLong(1, (long)id);
      return this.queryFirst(_statement);
   }

   public Level getFindGrid(String grid) {
      // The equality test never matches rows whose grid is NULL. With several levels on one grid,
      // the one with the largest timeUpdate is returned. If none match, the result is null.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM level where grid = ? ORDER BY timeUpdate DESC limit 1", 1);
      _statement.bindString(1, grid);
      return this.queryFirst(_statement);
   }

   public Level getLastUpdate() {
      // Returns null when the table is empty.
      return this.queryFirst(RoomSQLiteQuery.acquire("SELECT * FROM level ORDER BY timeUpdate DESC limit 1", 0));
   }

   public List<Level> getAllList() {
      // Returns an empty list, not null, when the table is empty.
      return this.queryList(RoomSQLiteQuery.acquire("SELECT * FROM level ORDER BY timeUpdate DESC", 0));
   }

   public int getCount() {
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM level", 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      int _result;
      try {
         // COUNT(*) yields a single row even for an empty table, giving 0. The else branch returns
         // 0 only if the cursor has no row.
         if (_cursor.moveToFirst()) {
            _result = _cursor.getInt(0);
         } else {
            _result = 0;
         }
      } finally {
         _cursor.close();
         // The cursor is closed and the query released in finally, so a failing read still returns
         // the query to the pool.
         _statement.release();
      }

      return _result;
   }

   // Null when the query returns no row.
   private Level queryFirst(RoomSQLiteQuery _statement) {
      List<Level> _list = this.queryList(_statement);
      return _list.isEmpty() ? null : _list.get(0);
   }

   private List<Level> queryList(RoomSQLiteQuery _statement) {
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      try {
         // These lookups throw if a column is absent from the result. The per-row reads below then
         // use fixed indexes.
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
         int _cursorIndexOfGrid = CursorUtil.getColumnIndexOrThrow(_cursor, "grid");
         int _cursorIndexOfIsDone = CursorUtil.getColumnIndexOrThrow(_cursor, "isDone");
         int _cursorIndexOfHelpCount = CursorUtil.getColumnIndexOrThrow(_cursor, "helpCount");
         int _cursorIndexOfTimeCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "timeCreate");
         int _cursorIndexOfTimeUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "timeUpdate");
         int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
         int _cursorIndexOfDifficulty = CursorUtil.getColumnIndexOrThrow(_cursor, "difficulty");
         // The list capacity is set to the cursor's row count.
         List<Level> _result = new ArrayList(_cursor.getCount());

         while(_cursor.moveToNext()) {
            Level _item = new Level();
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _item.setData(_cursor.isNull(_cursorIndexOfData) ? null : _cursor.getString(_cursorIndexOfData));
            _item.setGrid(_cursor.isNull(_cursorIndexOfGrid) ? null : _cursor.getString(_cursorIndexOfGrid));
            // Any nonzero stored value counts as done; for example, 1 gives true and 0 gives
            // false.
            _item.setDone(_cursor.getInt(_cursorIndexOfIsDone) != 0);
            _item.setHelpCount(_cursor.getInt(_cursorIndexOfHelpCount));
            _item.setTimeCreate(_cursor.getLong(_cursorIndexOfTimeCreate));
            _item.setTimeUpdate(_cursor.getLong(_cursorIndexOfTimeUpdate));
            _item.setTime(_cursor.getLong(_cursorIndexOfTime));
            // NULL text columns, such as data, grid and difficulty, come back as null rather than
            // as an empty string.
            _item.setDifficulty(_cursor.isNull(_cursorIndexOfDifficulty) ? null : _cursor.getString(_cursorIndexOfDifficulty));
            _result.add(_item);
         }

         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   public static List<Class<?>> getRequiredConverters() {
      // All nine fields are primitives or Strings, so no converters are listed.
      return Collections.emptyList();
   }
}
