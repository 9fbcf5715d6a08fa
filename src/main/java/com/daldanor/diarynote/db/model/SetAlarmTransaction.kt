package com.daldanor.diarynote.db.model

import com.daldanor.diarynote.db.models.Diary
import io.realm.Realm
import java.util.Calendar

internal class SetAlarmTransaction(private val diary: Diary, private val version: Int,
                                   private val time: Calendar, private val milliseconds: Int) : Realm.Transaction {
    override fun execute(realm: Realm) {
        diary.setVersion(version)
        diary.setReminderDate(time.getTime())
        diary.setReminderMinutes(milliseconds)
        diary.setFavorite(true)
    }
}
