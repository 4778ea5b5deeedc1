/*
 * Shows elapsed time as text, ticking once a second on a java.util.Timer background thread.
 * Seconds are taken from SystemClock.elapsedRealtime minus a reference point rather than counted,
 * so late ticks do not drift, and setting time moves that reference. Text updates are posted to
 * the UI thread.
 */
package sudoku.neo.ui.views

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import java.util.Timer
import java.util.TimerTask
import org.jetbrains.anko.runOnUiThread
import sudoku.neo.R

class TimerView(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    private var seconds: Long = 0
    private var timer = Timer()
    private var elapsedRealtime = SystemClock.elapsedRealtime()

    init {
        typeface = ResourcesCompat.getFont(context, R.font.regular)
    }

    var time: Long
        get() = seconds
        set(value) {
            seconds = value
            updateText()
            // shift the reference point so the timer continues from the given value
            elapsedRealtime = SystemClock.elapsedRealtime() - value * 1000
        }

    fun start() {
        // The first tick runs at once, with delay 0.
        timer.scheduleAtFixedRate(TickTask(), 0, 1000)
    }

    fun stop() {
        // A cancelled java.util.Timer cannot schedule again, so a fresh one is made for the next
        // start; the reference point is kept, so starting again without setting time also counts
        // the stopped period.
        timer.cancel()
        timer = Timer()
    }

    inner class TickTask : TimerTask() {
        override fun run() {
            seconds = (SystemClock.elapsedRealtime() - elapsedRealtime) / 1000
            updateText()
        }
    }

    private fun updateText() {
        val t = time
        // For example, 125 s gives minute 2 and second 5; minutes are not wrapped into hours, and
        // under 60 s only the seconds template is used.
        val second = t % 60
        val minute = t / 60
        context.runOnUiThread {

            text = if (minute == 0L)
                context.getString(R.string.time_template_seconds).format(second)
            else
                context.getString(R.string.time_template_minutes_seconds).format(minute, second)
        }
    }
}
