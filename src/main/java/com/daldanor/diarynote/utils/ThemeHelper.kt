/*
 * Each getter builds a new drawable from the context's theme attributes at call time, so the
 * result follows that theme and no drawable is shared between views. Every size goes through
 * dpToPx.
 */
package com.daldanor.diarynote.utils

import android.content.Context
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.Gravity
import com.daldanor.diarynote.R
import com.daldanor.diarynote.db.models.DiaryEntry

/**
 * Backgrounds drawn from the current theme's colours with GradientDrawableBuilder.
 */
object ThemeHelper {

    /**
     * The screen background: the diary's own page colour (backgroundColor, 0 = unset) when one is
     * given, otherwise the theme's background colour.
     */
    @JvmStatic
    @JvmOverloads
    fun getBackground(context: Context, diary: DiaryEntry? = null): Drawable =
            GradientDrawableBuilder()
                    .color(diary?.backgroundColor?.takeIf { it != 0 } ?: context.getThemeColor(R.attr.material_drawer_background))
                    .build()

    /**
     * The date header of a diary: rounded, in the diary's page colour or else the primary colour.
     */
    @JvmStatic
    fun getHeaderBackground(context: Context, diary: DiaryEntry): Drawable =
            GradientDrawableBuilder()
                    .cornerRadius(dpToPx(8, context))
                    .color(diary.backgroundColor.takeIf { it != 0 } ?: context.getColorPrimary())
                    .build()

    /**
     * A card: 16dp corners, filled with the drawer background colour, with a 1dp outline in the
     * primary colour.
     */
    @JvmStatic
    fun getCardsBackgrounds(context: Context): Drawable =
            GradientDrawableBuilder()
                    .cornerRadius(dpToPx(16, context))
                    .color(context.getThemeColor(R.attr.material_drawer_background))
                    .strokeWidth(dpToPx(1, context))
                    .strokeColor(context.getColorPrimary())
                    .build()

    @JvmStatic
    fun getButtonBackgrounds(context: Context): Drawable =
            GradientDrawableBuilder()
                    .shape(GradientDrawable.OVAL)
                    .color(context.getColorAccent())
                    .build()

    /**
     * A progressDrawable for the recording dialog's ProgressBar: the track in the primary colour
     * at low alpha, the progress in the accent colour.
     */
    @JvmStatic
    fun getRecordProgressDrawable(context: Context): Drawable {
        val radius = dpToPx(4, context)
        val track = GradientDrawableBuilder().cornerRadius(radius).color(context.getColorPrimary()).build()
        // An alpha of 64 out of 255 leaves the track about a quarter opaque behind the accent
        // colour.
        track.alpha = 64
        // ClipDrawable shows a horizontal slice from the start edge in proportion to its level,
        // and ProgressBar sets that level from its progress. Without the clip, the accent bar
        // would always show full.
        val progress = ClipDrawable(
                GradientDrawableBuilder().cornerRadius(radius).color(context.getColorAccent()).build(),
                Gravity.START, ClipDrawable.HORIZONTAL)
        return LayerDrawable(arrayOf(track, progress)).apply {
            // ProgressBar finds its layers by these ids: index 0 is the track and index 1 the
            // clipped progress.
            setId(0, android.R.id.background)
            setId(1, android.R.id.progress)
        }
    }
}
