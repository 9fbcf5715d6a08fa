/*
 * Clears a diary's password and lowers its password flag in the same write, so the two are
 * committed together.
 */
package com.daldanor.diarynote.db.model

import com.daldanor.diarynote.db.models.Diary
import io.realm.Realm

internal class RemovePasswordTransaction(private val diary: Diary) : Realm.Transaction {
    override fun execute(realm: Realm) {
        diary.setPassword(null)
        diary.setHasPassword(false)
    }
}
