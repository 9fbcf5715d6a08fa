/*
 * Hard-coded swatches for the colour choosers: four primaries, three accents, and a shade row per
 * primary, giving 12 primary-accent pairs.
 */
package com.daldanor.diarynote.utils

import android.graphics.Color

/**
 * The colours the colour choosers offer. Every primary x accent pair has a theme style
 * (see setAppTheme), so the two lists stay this small.
 */
object ColorPalette {

    /**
     * Parsed once when the object loads; callers get this same array, so writing into it changes
     * it for all of them.
     */
    @JvmField
    val primaryColors = intArrayOf(
            Color.parseColor("#e91e63"),
            Color.parseColor("#3f51b5"),
            Color.parseColor("#009688"),
            Color.parseColor("#ff5722")
    )

    @JvmField
    val accentColors = intArrayOf(
            Color.parseColor("#00e676"),
            Color.parseColor("#ffc400"),
            Color.parseColor("#2979ff")
    )

    /**
     * Returns the same array as the field.
     */
    @JvmStatic
    fun primaryColors() = primaryColors

    /**
     * One row of shades (light, the colour, dark) for each of primaryColors, in the same order.
     */
    @JvmStatic
    fun subColors() = arrayOf(
            intArrayOf(Color.parseColor("#f06292"), Color.parseColor("#e91e63"), Color.parseColor("#c2185b")),
            intArrayOf(Color.parseColor("#7986cb"), Color.parseColor("#3f51b5"), Color.parseColor("#303f9f")),
            intArrayOf(Color.parseColor("#4db6ac"), Color.parseColor("#009688"), Color.parseColor("#00796b")),
            intArrayOf(Color.parseColor("#ff8a65"), Color.parseColor("#ff5722"), Color.parseColor("#e64a19"))
    )
}
