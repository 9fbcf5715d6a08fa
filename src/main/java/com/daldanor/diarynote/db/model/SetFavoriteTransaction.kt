/*
 * Sets or clears a managed diary's favorite flag inside its own write transaction, which commits
 * as soon as the setter returns.
 */
package com.daldanor.diarynote.db.model

import com.daldanor.diarynote.db.models.Diary
import io.realm.Realm

internal class SetFavoriteTransaction(private val diary: Diary,
                                      private val isFavorite: Boolean) : Realm.Transaction {
    override fun execute(realm: Realm) = diary.setFavorite(isFavorite)
}
