package com.daldanor.diarynote.bindings

import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.databinding.BindingAdapter

import com.daldanor.diarynote.R
import com.daldanor.diarynote.db.models.DiaryEntry
import com.daldanor.diarynote.db.models.Tag
import com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel
import com.daldanor.diarynote.utils.DeviceUtils
import com.daldanor.diarynote.utils.GlideAccess
import com.daldanor.diarynote.utils.ThemeHelper
import com.daldanor.diarynote.utils.createLoadingDrawable
import com.daldanor.diarynote.utils.customView.LinedEditText
import com.daldanor.diarynote.utils.customView.LinedTextView
import com.daldanor.diarynote.utils.dpToPx
import com.daldanor.diarynote.utils.millisToMinSec
import com.daldanor.diarynote.utils.setTextDrawable
import com.daldanor.diarynote.utils.setTextDrawableRes
import com.daldanor.diarynote.utils.setViewBackground
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

object BindingAdapters {

    @JvmStatic
    @BindingAdapter("dateBackground")
    fun View.applyDateBackground(viewModel: MainActivityViewModel) {
        ThemeHelper.getBackground(context).apply {
            val drawable = this
            this@applyDateBackground.setViewBackground(drawable)
        }
    }


    @JvmStatic
    @BindingAdapter("dateHeader")
    fun TextView.applyDateHeader(diary: DiaryEntry?) {
        diary?.let {
            val drawable = ThemeHelper.getHeaderBackground(context, diary)
            this.setViewBackground(drawable)
            // textColor is used as a color int. 0 means unset, so the theme's text color stays.
            if (diary.textColor != 0)
                setTextColor(diary.textColor)
        }
    }


    @JvmStatic
    @BindingAdapter(
        "setBoundsDrawableId",
        "setBoundsDrawableSize",
        "setBoundsDrawableWithTint",
        "setBoundsDrawableTintColor",
        "setBoundsDrawableLeft",
        "setBoundsDrawableRight",
        requireAll = false
    )
    fun TextView.applyBoundsDrawable(
        id: Any?,
        size: Int,
        withTint: Boolean,
        tintColor: Int,
        left: Boolean,
        right: Boolean
    ) {
        // With requireAll false, missing attributes arrive as 0, false or null. The tinted path
        // needs id to be an Int resource.
        if (withTint) {
            setTextDrawableRes(id as Int, tintColor, size, left, right)
        } else {
            setTextDrawable(id, size, left, right)
        }
    }

    @JvmStatic
    @BindingAdapter("visibility")
    fun View.applyVisibility(visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden view takes no layout space.
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    @BindingAdapter("initDiaryText")
    fun TextView.applyDiaryText(diary: DiaryEntry?) {
        if (diary == null) return
        this.setText(diary.content)
        // textSize is the text size in sp. Zero or negative keeps the current size. The
        // emoji size takes the same number through dpToPx, so 18 becomes 18 dp in pixels.
        val textSize = diary.textSize
        if (textSize > 0) {
            (this as? LinedEditText)?.setEmojiSize(dpToPx(textSize.toInt(), this.context), false)
            (this as? LinedTextView)?.setEmojiSize(dpToPx(textSize.toInt(), this.context), false)
            this.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
            // Re-apply the current text after changing its size
            this.setText(this.text.toString())
        }
        if (diary.font != null) {
            // font is read as the path of a font file inside the app's assets.
            this.typeface = Typeface.createFromAsset(context.assets, diary.font)
        }
        if (diary.textColor != 0) {
            this.setTextColor(diary.textColor)
        }
        // lineColor is the line color for lined views. 0 keeps their default.
        if (diary.lineColor != 0) {
            (this as? LinedEditText)?.setLineColor(diary.lineColor)
            (this as? LinedTextView)?.setLineColor(diary.lineColor)
        }

    }

    @JvmStatic
    @BindingAdapter("setAlign")
    fun TextView.applyAlign(diary: DiaryEntry?) {
        // align picks the alignment: 1 is end, 2 is top and horizontally centered, 3 is
        // start. Null or any other value leaves gravity as it was.
        when (diary?.align) {
            1 -> {
                this.gravity = Gravity.END
            }
            2 -> {
                this.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            }
            3 -> {
                this.gravity = Gravity.START
            }
        }
    }

    @JvmStatic
    @BindingAdapter("initDiaryBackground")
    fun LinearLayout.applyDiaryBackground(diary: DiaryEntry?) {
        if (diary == null) return
        ThemeHelper.getBackground(context, diary).apply {
            val drawable = this
            this@applyDiaryBackground.setViewBackground(drawable)
        }

    }

    @JvmStatic
    @BindingAdapter("initChips")
    fun ChipGroup.applyChips(diary: DiaryEntry?) {
        // The group is emptied first, so a rebind shows each category once. A null diary or null
        // categories adds none.
        this.removeAllViews()
        diary?.categories?.forEach { c ->
            val chip = Chip(context)
            chip.text = c.name
            // View elevation exists only from API 21.
            if (DeviceUtils.isLollipopOrLater()) {
                chip.elevation = 5f
            }
            this.addView(chip)
        }
    }

    @JvmStatic
    @BindingAdapter("setImage")
    fun ImageView.applyImage(tag: Tag?) {
        // A null tag leaves the current image as it is.
        tag?.let {
            GlideAccess.with(context)
                .load(it.name)
                .centerInside()
                .thumbnail()
                .error(R.drawable.ic_broken_image_black_24dp)
                .placeholder(context.createLoadingDrawable())
                .into(this)
        }
    }

    @JvmStatic
    @BindingAdapter("setMilliToMinSec")
    fun TextView.applyMilliToMinSec(millis: Long) {
        text = millisToMinSec(millis)
    }

    @JvmStatic
    @BindingAdapter("setEnabled")
    fun View.applyEnabled(isEnabled: Boolean) {
        setEnabled(isEnabled)
    }

    @JvmStatic
    @BindingAdapter("setActive")
    fun View.applyActive(isActive: Boolean) {
        setActivated(isActive)
    }

}
