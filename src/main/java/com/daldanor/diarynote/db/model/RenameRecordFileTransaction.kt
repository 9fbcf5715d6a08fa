/*
 * Renames a record after its file has moved, storing the bare file name as its name and the full
 * path as its title in one write; a null record is skipped.
 */
package com.daldanor.diarynote.db.model

import com.daldanor.diarynote.db.models.RealmRecord
import io.realm.Realm
import java.io.File

internal class RenameRecordFileTransaction(private val record: RealmRecord?,
                                           private val renamedFile: File) : Realm.Transaction {
    override fun execute(realm: Realm) {
        // Keeps only the text after the last slash, so "/sdcard/a/b.m4a" gives "b.m4a"; a path
        // without a slash is kept whole because lastIndexOf returns -1.
        record?.name = renamedFile.path.substring(renamedFile.path.lastIndexOf("/") + 1)
        record?.setTitle(renamedFile.path)
    }
}
