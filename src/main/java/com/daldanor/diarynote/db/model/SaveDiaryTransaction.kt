/*
 * Writes a diary's current field values into the Realm through insertOrUpdate;
 * DiaryStore.saveDiary uses it to store detached copies back.
 */
package com.daldanor.diarynote.db.model

import com.daldanor.diarynote.db.models.Diary
import io.realm.Realm

internal class SaveDiaryTransaction(private val diary: Diary) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.insertOrUpdate(diary)
    }
}
