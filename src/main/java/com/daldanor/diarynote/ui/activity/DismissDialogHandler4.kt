package com.daldanor.diarynote.ui.activity

import com.afollestad.materialdialogs.MaterialDialog

/**
 * A stateless callback that only dismisses the dialog, shared as a single object.
 */
object DismissDialogHandler4:(MaterialDialog)->Unit{
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
