/*
 * Finds the first tag in the diary's tags whose path field equals the old path and sets its name
 * to the new path inside a write transaction. Any null step in the chain, including no match,
 * leaves everything unchanged.
 */
package com.daldanor.diarynote.db.model

import com.daldanor.diarynote.db.models.Diary
import io.realm.Realm

internal class RenameFileTransaction(private val diary: Diary?,
                                     private val newPath: String, private val oldPath: String) : Realm.Transaction {
    override fun execute(realm: Realm) {
        diary?.tags?.where()?.equalTo("path", oldPath)
                ?.findFirst()?.name = newPath
    }
}
