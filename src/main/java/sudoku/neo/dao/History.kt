package sudoku.neo.dao

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One snapshot of a level's cells, stored as JSON in data; the newest timeStamp is the current one.
 */
@Entity
class History {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
    /**
     * Groups snapshots by level; getLast, getAllList, getCount and deleteAll select on it.
     */
    var levelId: Int = 0
    var data: String? = null
    var timeStamp: Long = 0
}
