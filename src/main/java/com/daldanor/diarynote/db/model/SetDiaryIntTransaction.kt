/*
 * Sets the featured image index of a diary inside a write transaction; with a null diary the
 * transaction commits with no changes.
 */
package com.daldanor.diarynote.db.model

import com.daldanor.diarynote.db.models.Diary
import io.realm.Realm

internal class SetDiaryIntTransaction(private val diaryEntry: Diary?,
                                      private val i: Int) : Realm.Transaction {
    override fun execute(realm: Realm) {
        diaryEntry?.setFeaturedImageIndex(i)
    }
}
