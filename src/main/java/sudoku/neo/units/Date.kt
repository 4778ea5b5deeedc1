package sudoku.neo.units

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A millisecond time as a day date, such as "31.12.2020".
 */
fun Long.dateToString(): String = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(Date(this))
