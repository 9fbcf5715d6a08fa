/*
 * Worker that re-registers reminders. It opens the app's Realm database and settings, reschedules
 * the alarm of every diary entry whose haveAlarm field is true, and, when a daily alarm is
 * enabled, schedules it again using a calendar set to today at the stored hour and minute.
 * openRealm runs first, because the AlarmScheduler is built from that Realm together with the
 * settings. Every path that returns reports success.
 */
package com.daldanor.diarynote.jobs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.daldanor.diarynote.db.RealmConfigProvider;
import com.daldanor.diarynote.db.model.DiaryStore;
import com.daldanor.diarynote.db.models.DiaryEntry;
import com.daldanor.diarynote.drive2.AlarmScheduler;
import com.daldanor.diarynote.drive2.SharedPrefRepository;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.Calendar;

public final class ResetAlarmsWorker
  extends Worker
{
  private Context appContext;
  private Realm realm;
  private AlarmScheduler alarmScheduler;
  private SharedPrefRepository prefs;
  
  @Override
  public Result doWork() {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.appContext.getApplicationContext());
    prefs = new SharedPrefRepository(preferences);
    realm = openRealm();
    AlarmScheduler scheduler;
    if(realm != null && prefs != null) {
      scheduler = new AlarmScheduler(new DiaryStore(realm, null), prefs);
    } else {
      scheduler = null;
    }
    alarmScheduler = scheduler;

    RealmResults reminderEntries = null;
    if(realm != null) {
      RealmQuery query = realm.where(DiaryEntry.class);
      if(query != null) {
        // Only entries whose haveAlarm field is true are loaded; when none match, the loop below
        // is skipped.
        query = query.equalTo("haveAlarm", Boolean.valueOf(true));
        if(query != null) {
          reminderEntries = query.findAll();
        }
      }
    }
    
    if(reminderEntries != null && reminderEntries.size() > 0) {
      for(DiaryEntry diaryEntry : (RealmResults<DiaryEntry>) reminderEntries) {
        if(alarmScheduler != null) {
          alarmScheduler.rescheduleDiaryReminder(diaryEntry);
        }
      }
    }
    
    if(prefs != null && prefs.hasDailyAlarm()) {
      Calendar alarmCalender = Calendar.getInstance();
      alarmCalender.setTimeInMillis(System.currentTimeMillis());
      // Only the time fields are replaced, so the date stays today: a stored hour of 7 and minute
      // of 30 give today at 07:30:01, with the milliseconds of the current time left unchanged.
      alarmCalender.set(Calendar.HOUR_OF_DAY, prefs != null?prefs.getDailyAlarmHour():0);
      alarmCalender.set(Calendar.MINUTE, prefs != null?prefs.getDailyAlarmMinute():0);
      alarmCalender.set(Calendar.SECOND, 1);
      if(alarmScheduler != null) {
        // The stored job id, or -1 if none has been saved, is passed along with the calendar.
        alarmScheduler.scheduleDailyReminder(prefs != null?prefs.getAlarmJobId():0, alarmCalender);
      }
    }
    
    return Result.success();
  }
  
  private final Realm openRealm() {
    Realm.init(this.appContext);
    // The app's configuration must be set as the default before getDefaultInstance, which opens a
    // Realm using the current default configuration.
    Realm.setDefaultConfiguration(RealmConfigProvider.factory.createConfiguration(this.appContext));
    return Realm.getDefaultInstance();
  }
  
  public ResetAlarmsWorker(Context context, WorkerParameters params) {
    super(context, params);
    this.appContext = context;
  }
}
