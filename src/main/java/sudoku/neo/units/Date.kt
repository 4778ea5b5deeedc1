package sudoku.neo.units

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A millisecond time as a day date, such as "31.12.2020".
 */
fun Long.dateToString(): String = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(Date(this))

/**
 * The same as [Long.dateToString], for callers that pass the time as an argument. The JVM name
 * keeps it apart from the extension, whose JVM signature is the same.
 */
@JvmName("dateToStringOf")
fun dateToString(time: Long): String = time.dateToString()
