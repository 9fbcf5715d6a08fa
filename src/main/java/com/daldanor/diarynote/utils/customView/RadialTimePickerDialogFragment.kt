/*
 * Collects its options in fields through chained setters that each return the fragment; build
 * returns it unchanged. onCreateDialog then builds a framework TimePickerDialog from those fields,
 * choosing 24-hour mode from the system setting. The dialog's chosen time and its dismissal go to
 * the stored listeners. Call the setters before the dialog is created, since the fields are read
 * only there.
 */
package com.daldanor.diarynote.utils.customView

import android.app.Dialog
import android.app.DialogFragment
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.format.DateFormat

/**
 * A time picker for the settings screen (a PreferenceActivity, so it is a framework
 * DialogFragment), set up builder-style: listeners, start time and button texts, then build()
 * and show.
 */
class RadialTimePickerDialogFragment : DialogFragment() {

    fun interface OnTimeSetListener {
        fun onTimeSet(dialog: RadialTimePickerDialogFragment, hourOfDay: Int, minute: Int)
    }

    fun interface OnDismissListener {
        fun onDismiss(dialog: DialogInterface)
    }

    private var timeSetListener: OnTimeSetListener? = null
    private var dismissListener: OnDismissListener? = null
    private var hourOfDay = 0
    private var minute = 0
    private var doneText: String? = null
    private var cancelText: String? = null

    fun setOnTimeSetListener(listener: OnTimeSetListener) = apply { timeSetListener = listener }

    fun setOnDismissListener(listener: OnDismissListener) = apply { dismissListener = listener }

    fun setStartTime(hourOfDay: Int, minute: Int) = apply {
        this.hourOfDay = hourOfDay
        this.minute = minute
    }

    fun setDoneText(text: String) = apply { doneText = text }

    fun setCancelText(text: String) = apply { cancelText = text }

    fun build() = this

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            TimePickerDialog(activity, { _, hour, min -> timeSetListener?.onTimeSet(this, hour, min) },
                    hourOfDay, minute, DateFormat.is24HourFormat(activity)).apply {
                // The dialog itself is passed as the click listener, so a renamed button keeps its
                // own handling: positive reports the time to the callback above, and negative
                // cancels.
                doneText?.let { setButton(DialogInterface.BUTTON_POSITIVE, it, this) }
                cancelText?.let { setButton(DialogInterface.BUTTON_NEGATIVE, it, this) }
            }

    override fun onDismiss(dialog: DialogInterface) {
        // super runs first, then the listener. The listener hears every dismissal, whether from a
        // set time, a cancel or back.
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }
}
