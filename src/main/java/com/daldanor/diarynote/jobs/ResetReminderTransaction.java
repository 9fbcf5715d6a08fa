package com.daldanor.diarynote.jobs;

import com.daldanor.diarynote.db.models.DiaryEntry;
import io.realm.Realm;
import io.realm.RealmModel;

import java.util.Date;

/**
 * Clears an entry's reminder: version 0 (no job), no date, repeat code 0, favorite false. It must
 * run inside executeTransaction.
 */
final class ResetReminderTransaction implements Realm.Transaction {
    @Override
    public final void execute(Realm realmTrans) {
        diary.setVersion(0);
        diary.setReminderDate((Date) null);
        diary.setReminderMinutes(0);
        diary.setFavorite(false);
        Realm realm = DiaryReminderJob.getRealm(this.job);
        if (realm != null) {
            realm.insertOrUpdate((RealmModel) diary);
        }
    }

    final DiaryEntry diary;

    final DiaryReminderJob job;

    ResetReminderTransaction(DiaryEntry diary, DiaryReminderJob job) {
        this.diary = diary;
        this.job = job;
    }
}
