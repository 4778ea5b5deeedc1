/*
 * Maps History rows to and from SQL for the DAO methods: the constructor builds the adapters and
 * shared DELETE statements once, and each later call reuses them. Writes go through an adapter or
 * the shared `execute` helper. Reads bind a pooled RoomSQLiteQuery and pass it to queryList,
 * queryFirst or queryCount, which close the cursor and release the query. Every list query sorts
 * by timeStamp descending, so the first row is always the newest snapshot. Every public method
 * calls assertNotSuspendingTransaction before touching the database.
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
 * Room implementation of HistoryDao over the History table as AppDatabase_Impl creates it; every
 * write runs in its own transaction and every query binds its arguments.
 */
public final class HistoryDao_Impl implements HistoryDao {
   /**
    * All six fields are built in the constructor and reused for the lifetime of this object. Each
    * adapter and shared statement supplies its SQL text through createQuery.
    */
   private final RoomDatabase __db;
   private final EntityInsertionAdapter<History> __insertionAdapterOfHistory;
   private final EntityDeletionOrUpdateAdapter<History> __deletionAdapterOfHistory;
   private final EntityDeletionOrUpdateAdapter<History> __updateAdapterOfHistory;
   private final SharedSQLiteStatement __preparedStmtOfDeleteById;
   private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

   public HistoryDao_Impl(RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfHistory = new EntityInsertionAdapter<History>(__db) {
         protected String createQuery() {
            // nullif turns an id of 0 into NULL, so SQLite assigns the next id.
            return "INSERT OR ABORT INTO `History` (`id`,`levelId`,`data`,`timeStamp`) VALUES (nullif(?, 0),?,?,?)";
         }

         protected void bind(SupportSQLiteStatement statement, History entity) {
            HistoryDao_Impl.bindHistory(statement, entity);
         }
      };
      this.__deletionAdapterOfHistory = new EntityDeletionOrUpdateAdapter<History>(__db) {
         protected String createQuery() {
            return "DELETE FROM `History` WHERE `id` = ?";
         }

         protected void bind(SupportSQLiteStatement statement, History entity) {
            // Only the primary key is bound, so the other fields of the passed History are
            // ignored. An id that matches no row deletes nothing.
            statement.bindLong(1, (long)entity.getId());
         }
      };
      this.__updateAdapterOfHistory = new EntityDeletionOrUpdateAdapter<History>(__db) {
         protected String createQuery() {
            // The id column is set to the same value the WHERE clause matches, so an update never
            // moves a row to a new key. OR ABORT makes a constraint failure abort the statement.
            return "UPDATE OR ABORT `History` SET `id` = ?,`levelId` = ?,`data` = ?,`timeStamp` = ? WHERE `id` = ?";
         }

         protected void bind(SupportSQLiteStatement statement, History entity) {
            HistoryDao_Impl.bindHistory(statement, entity);
            // bindHistory fills parameters 1 to 4, and parameter 5 is the WHERE id.
            statement.bindLong(5, (long)entity.getId());
         }
      };
      this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
         public String createQuery() {
            // SQLite table names are case-insensitive, so "history" is the same table as
            // `History`.
            return "DELETE FROM history WHERE id = ?";
         }
      };
      this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
         public String createQuery() {
            // Removes every snapshot of one level, not the whole table. Other levels' rows stay.
            return "DELETE FROM history WHERE levelId = ?";
         }
      };
   }

   // Binds the four columns in table order, a null data as NULL.
   private static void bindHistory(SupportSQLiteStatement statement, History entity) {
      // The id is bound on insert too. There the nullif in the INSERT turns 0 into NULL, so a new
      // History with id 0 gets the next id.
      statement.bindLong(1, (long)entity.getId());
      statement.bindLong(2, (long)entity.getLevelId());
      if (entity.getData() == null) {
         statement.bindNull(3);
      } else {
         statement.bindString(3, entity.getData());
      }

      statement.bindLong(4, entity.getTimeStamp());
   }

   public void insert(History history) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         // The new row id is not written back, so the passed History keeps the id it had. Read the
         // row again with getLast(levelId) to learn its id.
         this.__insertionAdapterOfHistory.insert(history);
         // The transaction is committed only if this line is reached. If the insert throws,
         // endTransaction rolls it back.
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   public void delete(History history) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         // The affected-row count that handle returns is dropped, so deleting a missing row raises
         // no error.
         this.__deletionAdapterOfHistory.handle(history);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   public void update(History history) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         this.__updateAdapterOfHistory.handle(history);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   public void deleteById(int id) {
      this.execute(this.__preparedStmtOfDeleteById, id);
   }

   public void deleteAll(int levelId) {
      this.execute(this.__preparedStmtOfDeleteAll, levelId);
   }

   // Runs a one-argument DELETE in a transaction and hands the statement back for reuse.
   private void execute(SharedSQLiteStatement shared, int arg) {
      this.__db.assertNotSuspendingTransaction();
      // The statement is bound after acquire and released in the outer finally. It goes back to
      // the shared slot even when the delete or the transaction throws.
      SupportSQLiteStatement _stmt = shared.acquire();
      _stmt.bindLong(1, (long)arg);

      try {
         this.__db.beginTransaction();

         try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
         } finally {
            this.__db.endTransaction();
         }
      } finally {
         shared.release(_stmt);
      }

   }

   public History getById(int id) {
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM history where id = ?", 1);
      _statement.bindLong(1, (long)id);
      return this.queryFirst(_statement);
   }

   public History getLast(int levelId) {
      // With equal timeStamps the row picked among them is not fixed by the query. Returns null
      // when the level has no snapshot.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM history where levelId = ? ORDER BY timeStamp DESC limit 1", 1);
      _statement.bindLong(1, (long)levelId);
      return this.queryFirst(_statement);
   }

   public History getLast() {
      // Newest snapshot across all levels, or null on an empty table.
      return this.queryFirst(RoomSQLiteQuery.acquire("SELECT * FROM history ORDER BY timeStamp DESC limit 1", 0));
   }

   public List<History> getAllList(int levelId) {
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM history where levelId = ? ORDER BY timeStamp DESC", 1);
      _statement.bindLong(1, (long)levelId);
      return this.queryList(_statement);
   }

   public List<History> getAllList() {
      return this.queryList(RoomSQLiteQuery.acquire("SELECT * FROM history ORDER BY timeStamp DESC", 0));
   }

   public int getCount() {
      return this.queryCount(RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM history", 0));
   }

   public int getCount(int levelId) {
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM history where levelId = ?", 1);
      _statement.bindLong(1, (long)levelId);
      return this.queryCount(_statement);
   }

   private int queryCount(RoomSQLiteQuery _statement) {
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      int _result;
      try {
         // COUNT(*) yields one row, so the else branch gives 0 only if no row comes back at all.
         if (_cursor.moveToFirst()) {
            _result = _cursor.getInt(0);
         } else {
            _result = 0;
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   // Null when the query returns no row.
   private History queryFirst(RoomSQLiteQuery _statement) {
      List<History> _list = this.queryList(_statement);
      // Thanks to the callers' ORDER BY, index 0 is the newest row.
      return _list.isEmpty() ? null : _list.get(0);
   }

   private List<History> queryList(RoomSQLiteQuery _statement) {
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      try {
         // SELECT * returns the table's own columns. A missing column throws here before any row
         // is read.
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfLevelId = CursorUtil.getColumnIndexOrThrow(_cursor, "levelId");
         int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
         int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
         // The list capacity is the row count, so adding the rows never grows the list.
         List<History> _result = new ArrayList(_cursor.getCount());

         while(_cursor.moveToNext()) {
            History _item = new History();
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _item.setLevelId(_cursor.getInt(_cursorIndexOfLevelId));
            // A NULL data column becomes a null data field, matching how bindHistory writes a
            // null.
            _item.setData(_cursor.isNull(_cursorIndexOfData) ? null : _cursor.getString(_cursorIndexOfData));
            _item.setTimeStamp(_cursor.getLong(_cursorIndexOfTimeStamp));
            _result.add(_item);
         }

         return _result;
      } finally {
         _cursor.close();
         // The query goes back to Room's pool here and must not be used after this.
         _statement.release();
      }
   }

   public static List<Class<?>> getRequiredConverters() {
      // Every column is an Int, Long or String, so the entity needs no type converters.
      return Collections.emptyList();
   }
}
