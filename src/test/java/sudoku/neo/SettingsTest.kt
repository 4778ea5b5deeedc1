/*
 * Opens the real settings activities with Robolectric, finds their views by drawable resource or
 * checkbox title, clicks them, then drains the main looper so posted work runs. Each test then
 * asserts on the values the manager objects report, on the window and orientation of the
 * activities, or on the intents the shadow activity recorded. ParentActivity keeps a static list
 * of open screens, and the managers keep their values across tests. destroyOpenScreens therefore
 * runs before and after every test. The view walking, tapping, dialog and looper helpers come from
 * TestViews.kt.
 */
package sudoku.neo

import android.app.Activity
import android.app.Instrumentation
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Vibrator
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sudoku.neo.enums.CounterPosition
import sudoku.neo.enums.Language
import sudoku.neo.enums.OrientationDevice
import sudoku.neo.ui.activities.GameplaySettingsActivity
import sudoku.neo.ui.activities.GlobalSettingsActivity
import sudoku.neo.ui.activities.ParentActivity
import sudoku.neo.ui.activities.SettingsActivity
import sudoku.neo.ui.views.CheckBoxView
import sudoku.neo.ui.views.CountPositionView.ItemPositionView
import sudoku.neo.units.GameplaySettingsManager
import sudoku.neo.units.KeepScreenManager
import sudoku.neo.units.LocaleManager
import sudoku.neo.units.NightModeManager
import sudoku.neo.units.ScreenOrientationManager
import sudoku.neo.units.VibrationManager

/** The settings screens through the real activities: theme, language, global and gameplay options, outward links. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * setup() takes the activity through create, start and resume. Only the activity is kept, so
     * tests that must see a recreated instance keep the controller themselves.
     */
    private fun <T : Activity> open(c: Class<T>): T = Robolectric.buildActivity(c).setup().get()

    /**
     * Screens a test leaves open stay in ParentActivity's shared list (the app drops a screen only in onDestroy),
     * and a later theme or language change would recreate them in another test's state.
     */
    @Before
    @After
    fun destroyOpenScreens() {
        // get(null) reads the field as a static one.
        val open = ParentActivity::class.java.getDeclaredField("activities").apply { isAccessible = true }.get(null) as List<*>
        // Each onDestroy removes its screen from that list, so the loop walks a copy to keep
        // removals from disturbing the iteration.
        open.toList().forEach { Instrumentation().callActivityOnDestroy(it as Activity) }
    }

    /**
     * Matches on the resource id the shadow drawable records it was created from. first throws if
     * no visible image uses that resource.
     */
    private fun Activity.image(res: Int): ImageView = root().allViews().filterIsInstance<ImageView>()
        .first { it.drawable != null && shadowOf(it.drawable).createdFromResId == res }

    /**
     * Picks the checkbox view that has a TextView with the title's string anywhere among its
     * descendants.
     */
    private fun Activity.checkBox(title: Int): CheckBoxView = root().allViews().filterIsInstance<CheckBoxView>()
        .first { box -> box.allViews().any { it is TextView && it.text == getString(title) } }

    private fun CheckBoxView.toggle() {
        // The click goes to the box's first child, not to the box itself.
        getChildAt(0).performClick()
        idle()
    }

    private fun ImageView.click() {
        performClick()
        // Advancing the clock 300 ms also runs work the click posted with a delay up to that long.
        idle(300)
    }

    /**
     * Each call takes the oldest recorded intent, so calls line up with clicks in order. A click
     * that started nothing gives null, which fails at this non-null return.
     */
    private fun Activity.started(): Intent = shadowOf(this).nextStartedActivity

    /** The intent a chooser was opened for. */
    private fun Intent.chosen(): Intent {
        assertEquals(Intent.ACTION_CHOOSER, action)
        // Fails on the !! if the chooser carries no target intent.
        @Suppress("DEPRECATION") return getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    @Test
    fun sunAndMoonSwitchTheme() {
        val screen = open(SettingsActivity::class.java)
        screen.image(R.drawable.ic_sun).click()
        // Each icon must set both the manager's value and AppCompat's default night mode.
        assertFalse(NightModeManager.isNightMode())
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        screen.image(R.drawable.ic_moon).click()
        assertTrue(NightModeManager.isNightMode())
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun languageChosenInPagerIsStoredAndScreensRecreateInIt() {
        // Both controllers are kept, because a language change recreates the screens and get()
        // then returns the new instances.
        val global = Robolectric.buildActivity(GlobalSettingsActivity::class.java).setup()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val screen = settings.get()
        assertTrue(screen.shownTexts().contains("Settings"))
        // One step right from the starting page shows the Deutsch entry.
        screen.image(R.drawable.ic_arrow_right).click()
        screen.tap("Deutsch")
        assertEquals("de", LocaleManager.getLanguage().code)
        assertTrue(settings.get().shownTexts().containsAll(listOf("Einstellungen", "Design", "Allgemein", "Spiel")))
        // The global screen, open behind the settings screen, was recreated in German too.
        assertTrue(global.get().shownTexts().contains("Einstellungen"))
    }

    @Test
    fun pagerWrapsAtBothEndsAndIgnoresTheActiveLanguage() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val screen = settings.get()
        // Going left from the first page wraps to the last one, where Japanese is listed.
        screen.image(R.drawable.ic_arrow_left).click()
        assertTrue(screen.shownTexts().contains(Language.Ja.title))
        // Going right wraps back to the first page. Tapping English, the active language, must not
        // recreate the screen, so get() still returns the same instance.
        screen.image(R.drawable.ic_arrow_right).click()
        screen.tap(Language.En.title)
        assertSame(screen, settings.get())
    }

    @Test
    fun orientationCyclesWithThreeTaps() {
        val screen = open(GlobalSettingsActivity::class.java)
        // The icon reference is kept across taps, even though its drawable changes.
        val icon = screen.image(R.drawable.ic_orientation_portrait)
        // Starting from Portrait, taps go Auto, Landscape, Portrait, and the requested orientation
        // follows each step.
        val expected = listOf(
            OrientationDevice.Auto to ActivityInfo.SCREEN_ORIENTATION_SENSOR,
            OrientationDevice.Landscape to ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
            OrientationDevice.Portrait to ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
        for ((value, requested) in expected) {
            icon.click()
            assertEquals(value, ScreenOrientationManager.screenOrientation)
            assertEquals(requested, screen.requestedOrientation)
        }
    }

    @Test
    fun vibrationToggleIsStoredAndVibratesWhenSwitchedOn() {
        val screen = open(GlobalSettingsActivity::class.java)
        val vibrator = shadowOf(screen.getSystemService(Vibrator::class.java))
        val box = screen.checkBox(R.string.vibration)
        box.toggle()
        assertFalse(VibrationManager.isVibes())
        // Vibration starts on, so the first toggle turns it off, and no vibration is recorded.
        assertEquals(0L, vibrator.milliseconds)
        box.toggle()
        assertTrue(VibrationManager.isVibes())
        // Switching it back on vibrates once, for 100 ms.
        assertEquals(100L, vibrator.milliseconds)
    }

    @Test
    fun keepScreenToggleIsStoredAndFlagsEveryOpenScreen() {
        val menu = open(SettingsActivity::class.java)
        val screen = open(GlobalSettingsActivity::class.java)
        // Infix and binds tighter than !=, so this tests the keep-screen-on bit of the window
        // flags.
        fun flagged(a: Activity) = a.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0
        val box = screen.checkBox(R.string.display)
        box.toggle()
        assertTrue(KeepScreenManager.isKeep())
        // The menu opened first also gets the flag, so the change reaches screens other than the
        // one toggled.
        assertTrue(flagged(screen) && flagged(menu))
        box.toggle()
        assertFalse(KeepScreenManager.isKeep())
        assertFalse(flagged(screen) || flagged(menu))
    }

    @Test
    fun gameplayTogglesAndCounterPositionAreStored() {
        val screen = open(GameplaySettingsActivity::class.java)
        val titles = listOf(R.string.timer, R.string.intersections, R.string.like, R.string.error, R.string.counter)
        // All five start checked, and one toggle each turns them off.
        titles.forEach { screen.checkBox(it).toggle() }
        GameplaySettingsManager.run { assertEquals(listOf(false, false, false, false, false), listOf(timer, intersections, like, error, counter)) }
        screen.root().allViews().filterIsInstance<ItemPositionView>().first { it.position == CounterPosition.TopLeft }.performClick()
        idle()
        assertEquals(CounterPosition.TopLeft, GameplaySettingsManager.counterPosition)
        // A fresh instance reads the stored values back, so none of its boxes may be checked.
        val again = open(GameplaySettingsActivity::class.java)
        assertTrue(titles.none { again.checkBox(it).isCheck() })
    }

    @Test
    fun bugReportMailsOnlyAfterItsDialog() {
        val screen = open(SettingsActivity::class.java)
        screen.tap(screen.getString(R.string.settings_bug_report))
        // The first tap only opens the confirmation dialog, so nothing has been started yet.
        assertNull(shadowOf(screen).nextStartedActivity)
        dialogTap(screen.getString(R.string.settings_bug_report_send))
        val mail = screen.started().chosen()
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
    }

    @Test
    fun rateShareAndOtherAppsOpenTheStoreOrShareSheet() {
        val screen = open(SettingsActivity::class.java)
        // Store links use the market scheme with the package id.
        fun store(id: String) = "market://details?id=$id"
        screen.image(R.drawable.ic_rate).click()
        assertEquals(store(screen.packageName), screen.started().dataString)
        screen.image(R.drawable.ic_share).click()
        val share = screen.started().chosen()
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=${screen.packageName}"))
        // Each download row opens the store page of the package id paired with its text.
        mapOf(R.string.download_sudoku9 to "sudoku.neo", R.string.download_sudoku16 to "sudoku.neo16",
            R.string.download_wordoku to "wordoku.neo").forEach { (text, id) ->
            screen.tap(screen.getString(text))
            assertEquals(store(id), screen.started().dataString)
        }
    }

    @Test
    fun storeFallsBackToWebWhenNoAppTakesMarketLinks() {
        val screen = open(SettingsActivity::class.java)
        val web = "https://play.google.com/store/apps/details?id=${screen.packageName}"
        // With activity checking on, starting an intent that nothing resolves fails. So the market
        // link fails, and only the web URL registered below has a handler.
        shadowOf(screen.application).checkActivities(true)
        shadowOf(screen.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(web)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        screen.image(R.drawable.ic_rate).click()
        assertEquals(web, screen.started().dataString)
    }

    @Test
    fun aboutShowsTheVersion() {
        val screen = open(SettingsActivity::class.java)
        screen.tap(screen.getString(R.string.settings_about_app))
        val texts = dialogTexts().map { it.text.toString() }
        // The version string's % placeholder is replaced by the build's version name.
        assertTrue(texts.contains(screen.getString(R.string.version).replace("%", BuildConfig.VERSION_NAME)))
    }
}
