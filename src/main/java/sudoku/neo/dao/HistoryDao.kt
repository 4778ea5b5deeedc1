/*
 * Room data access for the history table: plain insert, update and delete of History rows, plus
 * lookups and counts, each either across all rows or filtered by levelId.
 */
package sudoku.neo.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface HistoryDao {

    @Insert
    fun insert(history: History)

    @Update
    fun update(history: History)

    @Delete
    fun delete(history: History)

    @Query("DELETE FROM history WHERE id = :id")
    fun deleteById(id: Int)

    /**
     * Despite its name, this removes only the history rows whose levelId matches.
     */
    @Query("DELETE FROM history WHERE levelId = :levelId")
    fun deleteAll(levelId: Int)

    /**
     * Returns null when no row has that id.
     */
    @Query("SELECT * FROM history where id = :id")
    fun getById(id: Int): History?

    @Query("SELECT * FROM history where levelId = :levelId ORDER BY timeStamp DESC limit 1")
    fun getLast(levelId: Int): History?

    @Query("SELECT * FROM history ORDER BY timeStamp DESC limit 1")
    fun getLast(): History?

    @Query("SELECT * FROM history where levelId = :levelId ORDER BY timeStamp DESC")
    fun getAllList(levelId: Int): List<History>

    /**
     * Newest first by timeStamp, across every level.
     */
    @Query("SELECT * FROM history ORDER BY timeStamp DESC")
    fun getAllList(): List<History>

    @Query("SELECT COUNT(*) FROM history")
    fun getCount(): Int

    /**
     * Counts only the rows of one level; the overload without arguments counts the whole table.
     */
    @Query("SELECT COUNT(*) FROM history where levelId = :levelId")
    fun getCount(levelId: Int): Int

}
