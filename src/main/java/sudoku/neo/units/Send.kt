/*
 * Activity and Context extensions that build intents for sharing a grid as a text link, opening a
 * bug-report mail and showing an app's store page, each started from the receiver.
 */
package sudoku.neo.units

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.core.app.ShareCompat

import sudoku.neo.R

/**
 * Share encoded [str] grid as a link.
 */
fun Activity.shareGrid(str: String) {
    ("http://sudoku.example/?r=" + MyBaseCoder.encode(str)).apply {
        // Inside apply, this is the built link string, so the activity must be named explicitly as
        // the builder's context.
        ShareCompat.IntentBuilder(this@shareGrid)
                .setType("text/plain")
                .setChooserTitle(R.string.share_sudoku)
                .setText(this)
                .startChooser()
    }
}

/**
 * Send mail to developer.
 */
fun Activity.sendMail() =
        getString(R.string.settings_bug_report).let {
            // ACTION_SENDTO with a mailto URI limits the handlers to mail apps.
            val mailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:bugs@sudoku.example")).apply {
                putExtra(Intent.EXTRA_SUBJECT, it)
                putExtra(Intent.EXTRA_TEXT, "")
            }

            // The bug-report string serves as both the mail subject and the chooser title.
            startActivity(Intent.createChooser(mailIntent, it))
        }

/**
 * Open by [packageName] application in Google Play.
 */
fun Context.openStore(packageName: String) {
    try {
        // The market scheme opens the store app. When no app handles it, the catch opens the same
        // details page over https instead.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
    } catch (error: ActivityNotFoundException) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)))
    }
}
