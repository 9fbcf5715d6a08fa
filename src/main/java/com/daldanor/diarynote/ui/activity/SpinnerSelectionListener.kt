/*
 * Spinner listener that writes the selected position into a shared Ref.IntRef for the caller to
 * read. Clearing the selection leaves the last value in place.
 */
package com.daldanor.diarynote.ui.activity

import android.view.View
import android.widget.AdapterView

import kotlin.jvm.internal.Ref

class SpinnerSelectionListener(private val selectedIndex:Ref.IntRef):AdapterView.OnItemSelectedListener{
    override fun onNothingSelected(parent: AdapterView<*>) {

    }

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        selectedIndex.element = position
    }
}
