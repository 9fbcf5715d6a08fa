/*
 * Appends an existing record to a diary's record list inside a write transaction; a null diary or
 * list makes it a no-op.
 */
package com.daldanor.diarynote.db.model

import com.daldanor.diarynote.db.models.Diary
import com.daldanor.diarynote.db.models.RealmRecord
import io.realm.Realm

internal class AddRecordTransaction(private val diary: Diary?,
                                    private val record: RealmRecord?) : Realm.Transaction {
    override fun execute(realm: Realm) {
        // The record is handed to the list exactly as passed in.
        diary?.records?.add(record)
    }
}
