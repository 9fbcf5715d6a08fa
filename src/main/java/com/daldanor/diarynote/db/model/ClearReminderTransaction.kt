/*
 * Realm transaction that puts a diary back into the no-reminder state: job id 0, no reminder date,
 * reminder minutes 0 and the reminder flag off.
 */
package com.daldanor.diarynote.db.model

import com.daldanor.diarynote.db.models.Diary
import io.realm.Realm

internal class ClearReminderTransaction(private val diary: Diary) : Realm.Transaction {
    override fun execute(realm: Realm) {
        diary.setJobId(0)
        diary.setReminderDate(null)
        diary.setReminderMinutes(0)
        diary.setHasReminder(false)
    }
}
