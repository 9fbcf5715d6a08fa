/*
 * Deletes every given Tag from the Realm in one write transaction, so the deletions commit
 * together.
 */
package com.daldanor.diarynote.db.model

import com.daldanor.diarynote.db.models.Tag
import io.realm.Realm
import java.util.ArrayList

internal class DeleteFilesTransaction(private val files: ArrayList<Tag>) : Realm.Transaction {
    override fun execute(realm: Realm) {
        // Null entries in the list are skipped.
        files.forEach { it?.deleteFromRealm() }
    }
}
