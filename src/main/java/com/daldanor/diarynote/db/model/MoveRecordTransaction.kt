/*
 * Points a record's title at a new path and then writes the record back with insertOrUpdate, both
 * inside one write transaction; a null record makes both steps no-ops.
 */
package com.daldanor.diarynote.db.model

import com.daldanor.diarynote.db.models.RealmRecord
import io.realm.Realm

internal class MoveRecordTransaction(private val record: RealmRecord?,
                                     private val newPath: String) : Realm.Transaction {
    override fun execute(realm: Realm) {
        record?.setTitle(newPath)
        record?.let { realm.insertOrUpdate(it) }
    }
}
