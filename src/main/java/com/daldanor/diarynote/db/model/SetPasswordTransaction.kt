/*
 * Stores the given password on a diary and raises its password flag in the same write, the
 * counterpart of RemovePasswordTransaction, which clears both together.
 */
package com.daldanor.diarynote.db.model

import com.daldanor.diarynote.db.models.Diary
import io.realm.Realm

internal class SetPasswordTransaction(private val diary: Diary,
                                      private val store: DiaryStore, private val password: String) : Realm.Transaction {
    override fun execute(realm: Realm) {
        diary.setPassword(password)
        diary.setHasPassword(true)
    }
}
