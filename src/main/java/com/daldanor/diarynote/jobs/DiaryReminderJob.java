/*
 * Delivers one diary entry's reminder notification and keeps its repeat going. The job library
 * runs onRunJob with the entry id in transient extras. The job opens Realm, loads the entry and
 * posts a notification that deep-links to the diary screen. It then either clears the reminder
 * (repeat code 0) or computes the next date, schedules a new exact job under the same tag and
 * records job id, date and code on the entry. The realm field is shared with storeReminder,
 * resetReminder and ResetReminderTransaction, so it is opened first and closed only after they
 * finish.
 */
package com.daldanor.diarynote.jobs;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.navigation.NavDeepLinkBuilder;

import com.daldanor.diarynote.R;
import com.daldanor.diarynote.db.RealmConfigProvider;
import com.daldanor.diarynote.db.models.DiaryEntry;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.Calendar;

public final class DiaryReminderJob
        extends Job {

    /**
     * Set by openRealm at the start of each run and closed at its end; null before any run.
     */
    private Realm realm;

    public static final Companion Companion = new Companion();

    /**
     * Static accessor so ResetReminderTransaction, a separate class in this package, can write
     * through the job's open Realm.
     */
    static Realm getRealm(DiaryReminderJob job) {
        return job.realm;
    }

    @Override
    protected Job.Result onRunJob(Job.Params params) {
        realm = openRealm();

        Bundle extras = params.getTransientExtras();
        // Bundle.getInt returns 0 when the key is missing, and the lookup then matches an entry
        // whose id field is 0, if one exists.
        int diaryId = extras.getInt("id");

        // With no matching entry the notification and rescheduling are skipped, and the run still
        // reports success.
        final DiaryEntry diary = findDiary(diaryId);
        if (diary != null) {
            Bundle bundle = new Bundle();
            // The deep link argument and the notification id both use the entry's position, so a
            // repeat of the same entry replaces its earlier notification.
            bundle.putInt("id", diary.getPosition());

            PendingIntent pendingIntent = new NavDeepLinkBuilder(getContext())
                    .setGraph(R.navigation.nav_graph)
                    .setDestination(R.id.diary_fragment)
                    .setArguments(bundle)
                    .createPendingIntent();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(
                        "diary_reminder_tag",
                        "Diary reminder",
                        NotificationManager.IMPORTANCE_LOW);
                channel.setDescription(getContext().getString(R.string.app_name));
                NotificationManager notificationManager = getContext().getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }

            // A null title or content is shown as an empty string.
            String title = diary.getTitle();
            String content = diary.getContent();
            Notification note = new NotificationCompat.Builder(getContext(), "diary_reminder_tag")
                    .setContentTitle(title == null ? "" : title).setContentText(content == null ? "" : content)
                    .setLargeIcon(BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_launcher))
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setChannelId("diary_reminder_tag").setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.notification_small_icon).setShowWhen(true)
                    .setAutoCancel(true)
                    .setLocalOnly(true).build();

            NotificationManagerCompat instance = NotificationManagerCompat.from(getContext());

            instance.notify(diary.getPosition(), note);

            // A repeat code of 0 means one-shot: any job id stored in jobId is cancelled (0
            // means none) and the reminder fields are cleared. Any other value reschedules.
            if (diary.getReminderMinutes() == 0) {
                if (diary.getJobId() != 0)
                    JobManager.instance().cancel(diary.getJobId());
                resetReminder(diary);
            } else
                scheduleDiaryReminder(diary);
        }

        // Closing invalidates the managed entry, so every read and transaction on it has to happen
        // above this point.
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }

        return Job.Result.SUCCESS;
    }

    /**
     * Realm.getDefaultInstance needs a default configuration, so init and setDefaultConfiguration
     * run first on every call.
     */
    private final Realm openRealm() {
        Realm.init(getContext());
        Realm.setDefaultConfiguration(RealmConfigProvider.factory.createConfiguration(getContext()));
        return Realm.getDefaultInstance();
    }

    private final DiaryEntry findDiary(int diaryId) {
        if (realm != null) {
            RealmQuery query = realm.where(DiaryEntry.class);
            if (query != null) {
                // Matches the entry's id field; findFirst returns null when nothing matches.
                RealmQuery result = query.equalTo("id", Integer.valueOf(diaryId));
                if (result != null)
                    return (DiaryEntry) result.findFirst();
            }
        }
        return null;
    }

    /**
     * In one transaction, stores the scheduled job id in jobId, the next fire date and the
     * repeat code, and sets hasReminder to true. ResetReminderTransaction reverses each of these.
     */
    private final void storeReminder(final DiaryEntry diary, final int jobId, final int reminderMinutes,
                                     final Calendar calendar) {
        if (realm != null) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public final void execute(Realm realmTrans) {
                    diary.setJobId(jobId);
                    diary.setReminderDate(calendar.getTime());
                    diary.setReminderMinutes(reminderMinutes);
                    diary.setHasReminder(true);
                    // executeTransaction passes in the same Realm it was called on, so this field
                    // and realmTrans are one instance. The entry from findFirst is managed, which
                    // is why its setters run inside this transaction.
                    Realm realm = DiaryReminderJob.this.realm;
                    if (realm != null) {
                        realm.insertOrUpdate(diary);
                    }

                }

            });
        }
    }

    private final void resetReminder(DiaryEntry diary) {
        if (diary != null && realm != null) {
            realm.executeTransaction(new ResetReminderTransaction(diary, this));
        }
    }

    private final void scheduleDiaryReminder(DiaryEntry diary) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Repeat codes: 1 adds a day, 2 a week, 3 a month, 4 a year. Calendar clamps the day, so
        // 31 January plus one month becomes the last day of February. Any other code leaves the
        // date at now, and the 1000 ms floor below sets the delay.
        if (diary != null && diary.getReminderMinutes() == 1) {
            calendar.add(Calendar.DATE, 1);
        } else if (diary != null && diary.getReminderMinutes() == 2) {
            calendar.add(Calendar.WEEK_OF_YEAR, 1);
        } else if (diary != null && diary.getReminderMinutes() == 3) {
            calendar.add(Calendar.MONTH, 1);
        } else if (diary != null && diary.getReminderMinutes() == 4)
            calendar.add(Calendar.YEAR, 1);

        long startInMills = calendar.getTimeInMillis() - System.currentTimeMillis();

        Bundle extras = new Bundle();

        if (diary != null) {
            extras.putInt("id", diary.getPosition());

            // The previously stored job is cancelled before scheduling, so only the new job id
            // remains recorded on the entry.
            if (diary.getJobId() != 0)
                JobManager.instance().cancel(diary.getJobId());

            int jobId = new JobRequest.Builder("diary_reminder_tag")
                    .setExact(startInMills < 1000 ? 1000 : startInMills).setTransientExtras(extras).build()
                    .schedule();

            storeReminder(diary, jobId, diary.getReminderMinutes(), calendar);
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
