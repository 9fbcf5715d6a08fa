package com.daldanor.diarynote.jobs;

import com.daldanor.diarynote.db.models.DiaryEntry;
import io.realm.Realm;

/**
 * Clears an entry's reminder: jobId 0 (no job), no date, repeat code 0, hasReminder false. It
 * must run inside executeTransaction.
 */
final class ResetReminderTransaction implements Realm.Transaction {
    @Override
    public final void execute(Realm realmTrans) {
        diary.setJobId(0);
        diary.setReminderDate(null);
        diary.setReminderMinutes(0);
        diary.setHasReminder(false);
        Realm realm = DiaryReminderJob.getRealm(this.job);
        if (realm != null) {
            realm.insertOrUpdate(diary);
        }
    }

    final DiaryEntry diary;

    final DiaryReminderJob job;

    ResetReminderTransaction(DiaryEntry diary, DiaryReminderJob job) {
        this.diary = diary;
        this.job = job;
    }
}
