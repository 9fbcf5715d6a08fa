package com.daldanor.diarynote.drive2;

import android.os.Bundle;

import com.daldanor.diarynote.db.model.DiaryStore;
import com.daldanor.diarynote.db.models.DiaryEntry;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import java.util.Calendar;

/**
 * Schedules per-entry reminder jobs under "diary_reminder_tag" and one daily job under
 * "daily_reminder_tag". The returned job ids are handed to diaryDao or sharedPrefRepository.
 */
public final class AlarmScheduler {
    private final DiaryStore diaryDao;
    private final SharedPrefRepository sharedPrefRepository;

    public AlarmScheduler(DiaryStore diaryDao, SharedPrefRepository sharedPrefRepository) {
        this.diaryDao = diaryDao;
        this.sharedPrefRepository = sharedPrefRepository;
    }


    public final void scheduleDiaryReminder(DiaryEntry diary, Calendar time, int reminderMinutes) {
        // The delay is measured from now and is negative once the time has passed. For example, a
        // time 30 s ago gives -30000, which is then raised to 1000.
        final long startMs = time.getTimeInMillis() - System.currentTimeMillis();

        final Bundle extras = new Bundle();
        // When diary is null, nothing is scheduled or stored. The extras carry only the entry's
        // position under "id".
        if (diary != null) {
            extras.putInt("id", diary.getPosition());
            // Only a nonzero jobId is passed on before the new job is built.
            if (diary.getJobId() != 0) {
                JobManager.instance().cancel(diary.getJobId());
            }

            // the job runs no sooner than one second from now
            final int jobId = new JobRequest.Builder("diary_reminder_tag")
                    .setExact(startMs < 1000 ? 1000 : startMs)
                    .setTransientExtras(extras)
                    .build()
                    .schedule();

            diaryDao.setAlarm(diary, jobId, reminderMinutes, time);
        }
    }

    /**
     * Passes the jobId on when it is nonzero, or 0 when diary is null. Then clearReminder is
     * called with the same entry, null included.
     */
    public final void cancelDiaryReminder(DiaryEntry diary) {

        //cancel alarm
        if (diary == null || diary.getJobId() != 0)
            JobManager.instance().cancel(diary == null ? 0 :diary.getJobId());

        diaryDao.clearReminder(diary);
    }

    /**
     * alarmJobId of -1 means there is no earlier daily id to pass on. The new id goes to shared
     * preferences for cancelDailyReminder.
     */
    public final void scheduleDailyReminder(int alarmJobId, Calendar alarmCalender) {
        long startMs = alarmCalender.getTimeInMillis() - System.currentTimeMillis();

        if (alarmJobId != -1) {
            JobManager.instance().cancel(alarmJobId);
        }

        int jobId = new JobRequest.Builder("daily_reminder_tag")
                .setExact(startMs < 1000 ? 1000 : startMs)
                .build()
                .schedule();

        sharedPrefRepository.setAlarmJobId(jobId);
    }

    public final void cancelDailyReminder() {
        JobManager.instance().cancel(sharedPrefRepository.getAlarmJobId());
    }

    /**
     * Works like scheduleDiaryReminder, but the time comes from getReminderDate and the minutes
     * from getReminderMinutes.
     */
    public final void rescheduleDiaryReminder(DiaryEntry diary) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(diary != null ? diary.getReminderDate() : null);

        long startMs = calendar.getTimeInMillis() - System.currentTimeMillis();

        final Bundle extras = new Bundle();
        if (diary != null) {
            extras.putInt("id", diary.getPosition());
            if (diary.getJobId() != 0) {
                JobManager.instance().cancel(diary.getJobId());
            }

            final int jobId = new JobRequest.Builder("diary_reminder_tag")
                    .setExact(startMs < 1000 ? 1000 : startMs)
                    .setTransientExtras(extras)
                    .build()
                    .schedule();

            diaryDao.setAlarm(diary, jobId, diary.getReminderMinutes(), calendar);
        }
    }
}
