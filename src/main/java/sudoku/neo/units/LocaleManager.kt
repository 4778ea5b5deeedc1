/*
 * Saves the chosen Language code in App.pref and returns a Context configured for that locale;
 * setLocale reapplies the saved or device language and writes it back as well.
 */
package sudoku.neo.units

import android.content.Context
import android.content.res.Configuration
import sudoku.neo.App
import sudoku.neo.enums.Language
import java.util.Locale

object LocaleManager {

    private const val localePrefKey = "localePrefKey"

    fun setLocale(context: Context): Context {
        return setNewLocale(context, getLanguage())
    }

    fun setNewLocale(context: Context, language: Language): Context {
        App.pref.put(localePrefKey, language.code)
        return updateResources(context, language.code)
    }

    fun getLanguage(): Language {
        Language.values().forEach { lang ->
            if (lang.code == (App.pref.get(localePrefKey) ?: Locale.getDefault().language))
                return lang
        }
        return Language.En
    }

    private fun updateResources(context: Context, language: String): Context {
        val locale = Locale(language)
        // This also changes the process-wide default Locale, not only the returned context.
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }

}
