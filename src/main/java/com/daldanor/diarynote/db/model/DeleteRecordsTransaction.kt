/*
 * Deletes every given record from the Realm in one write transaction, so all deletions commit
 * together when it returns.
 */
package com.daldanor.diarynote.db.model

import com.daldanor.diarynote.db.models.RealmRecord
import io.realm.Realm
import java.util.ArrayList

internal class DeleteRecordsTransaction(private val records: ArrayList<RealmRecord>) : Realm.Transaction {
    override fun execute(realm: Realm) {
        // Null entries in the list are skipped.
        records.forEach {
            it?.deleteFromRealm()
        }
    }
}
