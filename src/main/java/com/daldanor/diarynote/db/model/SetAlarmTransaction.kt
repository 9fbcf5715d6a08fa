/*
 * Stores a reminder on a managed diary: the job id, the reminder time taken from the Calendar as a
 * Date, the minutes value and a flag marking that a reminder exists. All four setters run inside
 * one write, so they commit together or not at all.
 */
package com.daldanor.diarynote.db.model

import com.daldanor.diarynote.db.models.Diary
import io.realm.Realm
import java.util.Calendar

internal class SetAlarmTransaction(private val diary: Diary, private val jobId: Int,
                                   private val time: Calendar, private val reminderMinutes: Int) : Realm.Transaction {
    override fun execute(realm: Realm) {
        diary.setJobId(jobId)
        diary.setReminderDate(time.getTime())
        diary.setReminderMinutes(reminderMinutes)
        diary.setHasReminder(true)
    }
}
