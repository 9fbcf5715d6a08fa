/*
 * Dialog callback that reads the trimmed text of the third input and runs onConfirm only when it
 * differs from the entry's password. A null binding produces the string "null".
 */
package com.daldanor.diarynote.ui.activity

import com.daldanor.diarynote.databinding.InputFormBinding
import com.daldanor.diarynote.db.models.DiaryEntry
import com.afollestad.materialdialogs.MaterialDialog

class SaveDialogCallback(private val diary:DiaryEntry?, private val binding:InputFormBinding?, private val onConfirm:(()->Unit)?): (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        val enterTag = binding?.thirdInput?.text.toString().trim()
        if(enterTag != diary?.password){
            onConfirm?.invoke()
        }
    }
}
