/*
 * Application subclass that sets up process-wide shared objects in its companion and loads
 * interstitial ads. attachBaseContext runs first: it creates pref from the raw context and hands
 * the locale-wrapped context to the superclass. onCreate then fills instance, database and
 * gridRepo, so reading those lateinit fields earlier throws. adLoad starts a load; on success the
 * load callback stores the ad in mInterstitialAd and attaches fullScreenCallback, and
 * mInterstitialAd is cleared when the ad shows or the load fails.
 */
package sudoku.neo

import android.content.Context
import android.util.Log
import androidx.multidex.MultiDexApplication
import androidx.room.Room
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import sudoku.neo.dao.AppDatabase
import sudoku.neo.repos.GridRepo
import sudoku.neo.units.LocaleManager
import sudoku.neo.units.Preferences

class App : MultiDexApplication() {

    companion object {
        lateinit var instance: App
        lateinit var database: AppDatabase
        lateinit var gridRepo: GridRepo
        lateinit var pref: Preferences

        /**
         * Null until a load succeeds, and null again after a failed load or once the ad has been
         * shown.
         */
        var mInterstitialAd: InterstitialAd? = null
    }

    private val adRequest = AdRequest.Builder().build()

    override fun attachBaseContext(base: Context) {
        // pref is assigned before LocaleManager.setLocale is called, and before any field that
        // onCreate sets.
        pref = Preferences(base)
        super.attachBaseContext(LocaleManager.setLocale(base))
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Room opens or creates a file named "database" holding the Level and History tables.
        database = Room
            .databaseBuilder(instance, AppDatabase::class.java, "database")
            .allowMainThreadQueries()
            .build()
        gridRepo = GridRepo()
    }

    fun adLoad() {
        InterstitialAd.load(
            this,
            "ca-app-pub-0000000000000000/0000000000",
            adRequest,
            adLoadCallback
        )
    }

    val fullScreenCallback = object : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            Log.d("adRequest", "onAdDismissedFullScreenContent")
            // Called when fullscreen content is dismissed.
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            Log.d("adRequest", "onAdFailedToShowFullScreenContent")
            // Called when fullscreen content failed to show.
        }

        override fun onAdShowedFullScreenContent() {
            Log.d("adRequest", "onAdShowedFullScreenContent")
            // Clearing the reference once shown means adLoad must run again before another ad is
            // available.
            mInterstitialAd = null
            // Called when fullscreen content is shown.
        }
    }

    private val adLoadCallback = object : InterstitialAdLoadCallback() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            Log.d("adRequest", "onAdFailedToLoad")
            mInterstitialAd = null
        }

        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            Log.d("adRequest", "onAdLoaded")
            mInterstitialAd = interstitialAd
            // Every loaded ad reports its show, dismiss and failure events to the shared
            // fullScreenCallback.
            mInterstitialAd?.fullScreenContentCallback = fullScreenCallback
        }
    }
}
