/*
 * Reads the language setting, turns it into a Locale, makes that the JVM default and writes it
 * into the context's resources configuration. wrap, wrapContext and updateContext are plain
 * aliases of applyLocale, so every caller gets the same in-place update.
 */
package com.daldanor.diarynote.utils

import android.content.Context
import android.content.res.Configuration
import android.preference.PreferenceManager
import com.daldanor.diarynote.drive2.SharedPrefRepository
import java.util.Locale

/**
 * Applies the `language` setting (e.g. "en-rUS": language, then "-r" and the region) to a context.
 */
object LocaleUtils {

    @JvmStatic
    fun applyLocale(context: Context): Context {
        val language = SharedPrefRepository(PreferenceManager.getDefaultSharedPreferences(context)).getLanguage()
        // Splitting on "-r" gives the language and an optional region. "en-rUS" becomes ["en",
        // "US"] and so Locale("en", "US"), while "de" stays one part and gives Locale("de").
        val parts = language.split("-r")
        val locale = if (parts.size > 1) Locale(parts[0], parts[1]) else Locale(parts[0])
        Locale.setDefault(locale)

        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        @Suppress("DEPRECATION")
        context.resources.updateConfiguration(config, context.resources.displayMetrics)
        // Updated in place, so a wrapper passed in (ViewPump) stays the context returned.
        return context
    }

    @JvmStatic
    fun wrap(context: Context) = applyLocale(context)

    @JvmStatic
    fun wrapContext(context: Context) = applyLocale(context)

    @JvmStatic
    fun updateContext(context: Context) = applyLocale(context)
}
