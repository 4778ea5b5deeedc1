/*
 * Room entity for the level table, one row per stored puzzle.
 */
package sudoku.neo.dao

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "level")
class Level {
    /**
     * Left at 0 so Room generates the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
    var data: String? = null
    var grid: String? = null
    var isDone: Boolean = false
    var difficulty: String? = null
    var time: Long = 0
    /**
     * New levels start with 3 helps.
     */
    var helpCount: Int = 3
    var timeCreate: Long = 0
    var timeUpdate: Long = 0
}
