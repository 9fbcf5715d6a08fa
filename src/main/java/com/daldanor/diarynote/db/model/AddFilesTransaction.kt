/*
 * Turns each picked album file into a new Tag whose name holds the file's path, created inside the
 * running write transaction. Each tag is added to the diary's tags, its pinned tags, both or
 * neither, depending on the two flags.
 */
package com.daldanor.diarynote.db.model

import com.daldanor.diarynote.db.models.Diary
import com.daldanor.diarynote.db.models.Tag
import com.yanzhenjie.album.AlbumFile
import io.realm.Realm
import java.util.ArrayList

internal class AddFilesTransaction(private val albumFiles: ArrayList<AlbumFile>?,
                                   private val addToTags: Boolean, private val diary: Diary?, private val addToPinned: Boolean) : Realm.Transaction {
    override fun execute(realm: Realm) {
        // A null list adds nothing; with both flags false the tags are still created but belong to
        // no diary.
        albumFiles?.forEach {
            val tag = realm.createObject(Tag::class.java)
            tag.name = it.path
            if (addToTags) {
                diary?.tags?.add(tag)
            }
            if (addToPinned) {
                diary?.pinnedTags?.add(tag)
            }
        }
    }
}
