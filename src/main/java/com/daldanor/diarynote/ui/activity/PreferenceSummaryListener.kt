/*
 * Keeps a preference's summary in step with its new value. A list preference shows the entry label
 * matching the value, or no summary when the value is not found; any other preference shows the
 * raw string. The change is always accepted.
 */
package com.daldanor.diarynote.ui.activity

import android.preference.ListPreference
import android.preference.Preference

object PreferenceSummaryListener : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        val stringValue = newValue.toString()
        when(preference){
            is ListPreference -> {
                val prefIndex = preference.findIndexOfValue(stringValue)
                preference.summary = if(prefIndex >= 0) preference.entries[prefIndex] else null
            }
            else -> preference.summary = stringValue
        }
        return true
    }
}
