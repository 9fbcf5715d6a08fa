/*
 * Posts the daily diary reminder notification each time the job library runs this job. It then
 * checks the preference repository: while it reports a daily alarm, the job schedules the next
 * exact run for the stored hour and minute on the following day. onRunJob builds the notification
 * and computes the next time. scheduleNextAlarm turns that time into a delay, schedules a job
 * under the same tag and saves the new job id back into the preferences, so each run chains the
 * next.
 */
package com.daldanor.diarynote.jobs;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.daldanor.diarynote.R;
import com.daldanor.diarynote.drive2.SharedPrefRepository;
import com.daldanor.diarynote.ui.activity.MainActivity;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import java.util.Calendar;

public final class DailyReminderJob
        extends Job {

    public static final Companion Companion = new Companion();

    /**
     * Built fresh from the default shared preferences at the start of each run; scheduleNextAlarm
     * also uses it to store the new job id.
     */
    private SharedPrefRepository reminderPrefs;

    @Override
    protected Job.Result onRunJob(Job.Params params) {
        Context context = getContext();
        SharedPreferences mainPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        reminderPrefs = new SharedPrefRepository(mainPreferences);

        // Notification channels exist only from API 26; creating a channel whose id already exists
        // does not add a second one, so repeating this on every run adds nothing new.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "daily_reminder_tag",
                    "Daily reminder",
                    NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(getContext().getString(R.string.app_name));
            NotificationManager notificationManager = getContext().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        // Request code 0 with FLAG_UPDATE_CURRENT makes every run reuse one PendingIntent for
        // MainActivity instead of creating a new one.
        PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification note = new NotificationCompat.Builder(getContext(), "daily_reminder_tag")
                .setContentTitle(getContext().getResources().getString(R.string.diary_today))
                .setContentText(getContext().getResources().getString(R.string.diary_today_msg))
                .setLargeIcon(BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_launcher))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setChannelId("daily_reminder_tag").setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.notification_small_icon)
                .setShowWhen(true)
                .setAutoCancel(true)
                .setLocalOnly(true).build();

        NotificationManagerCompat instance = NotificationManagerCompat.from(getContext());

        // The fixed id 999 means a new reminder replaces the previous one if it is still shown.
        instance.notify(999, note);

        if (reminderPrefs != null && reminderPrefs.hasDailyAlarm()) {
            Calendar alarmCalender = Calendar.getInstance();
            alarmCalender.setTimeInMillis(System.currentTimeMillis());
            if (reminderPrefs != null)
                alarmCalender.set(Calendar.HOUR_OF_DAY, reminderPrefs.getDailyAlarmHour());
            if (reminderPrefs != null)
                alarmCalender.set(Calendar.MINUTE, reminderPrefs.getDailyAlarmMinute());
            // The date becomes today at the stored hour and minute, second 1, and then one day is
            // added; milliseconds keep the current value. Example: a run at 20:00:05 with alarm
            // 20:00 targets tomorrow 20:00:01, about 86,396 s ahead. A late run at 20:40 also
            // targets tomorrow 20:00:01.
            alarmCalender.set(Calendar.SECOND, 1);

            alarmCalender.add(Calendar.DATE, 1);

            scheduleNextAlarm(alarmCalender);
        }

        return Job.Result.SUCCESS;
    }

    private final void scheduleNextAlarm(Calendar alarmCalender) {
        // The delay is target minus now, raised to at least 1000 ms so setExact never receives
        // zero or a negative start.
        long startInMills = alarmCalender.getTimeInMillis() - System.currentTimeMillis();
        if (startInMills < 1000)
            startInMills = 1000;
        int jobId = new JobRequest.Builder("daily_reminder_tag")
                .setExact(startInMills).build()
                .schedule();

        if (reminderPrefs != null)
            reminderPrefs.setAlarmJobId(jobId);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
