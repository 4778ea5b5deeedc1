/*
 * Room database over the level and history tables, schema version 1, with one DAO per table.
 */
package sudoku.neo.dao

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [Level::class, History::class], version = 1)
abstract class AppDatabase : RoomDatabase() {
    abstract fun levelDao(): LevelDao
    abstract fun historyDao(): HistoryDao
}
