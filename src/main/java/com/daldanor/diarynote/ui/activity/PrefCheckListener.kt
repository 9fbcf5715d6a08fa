/*
 * Writes the checked state of a compound button under one preference key and applies the edit on
 * every check change.
 */
package com.daldanor.diarynote.ui.activity

import android.content.SharedPreferences
import android.widget.CompoundButton

class PrefCheckListener(private val editor: SharedPreferences.Editor, private val key: String): CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        editor.putBoolean(key, isChecked)
        editor.apply()
    }
}
