/*
 * Sets a Tag's name to a new directory value and writes it with insertOrUpdate inside one write
 * transaction; a null tag does nothing.
 */
package com.daldanor.diarynote.db.model

import com.daldanor.diarynote.db.models.Tag
import io.realm.Realm

internal class RenameFolderTransaction(private val dir: Tag?,
                                       private val newDir: String) : Realm.Transaction {
    override fun execute(realm: Realm) {
        dir?.name = newDir
        dir?.let { realm.insertOrUpdate(it) }
    }
}
