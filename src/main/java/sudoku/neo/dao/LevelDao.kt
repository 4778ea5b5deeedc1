/*
 * Room data access for the level table: insert, update and delete, plus lookups by id and by grid
 * string, ordered by timeUpdate.
 */
package sudoku.neo.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface LevelDao {

    @Insert
    fun insert(level: Level)

    @Update
    fun update(level: Level)

    @Delete
    fun delete(level: Level)

    /**
     * Deleting a missing id removes nothing and does not fail.
     */
    @Query("DELETE FROM level WHERE id = :id")
    fun deleteById(id: Int)

    /**
     * Returns null when no level has that id.
     */
    @Query("SELECT * FROM level where id = :id")
    fun getById(id: Int): Level?

    @Query("SELECT * FROM level where grid = :grid ORDER BY timeUpdate DESC limit 1")
    fun getFindGrid(grid: String): Level?

    @Query("SELECT * FROM level ORDER BY timeUpdate DESC limit 1")
    fun getLastUpdate(): Level?

    @Query("SELECT * FROM level ORDER BY timeUpdate DESC")
    fun getAllList(): List<Level>

    /**
     * Counts every level, whether finished or not.
     */
    @Query("SELECT COUNT(*) FROM level")
    fun getCount(): Int

}
