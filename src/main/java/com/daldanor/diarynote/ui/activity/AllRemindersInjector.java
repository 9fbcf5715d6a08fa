/*
 * Static setters that fill the dependency fields of an AllReminders instance, one field per call;
 * each assignment is made directly with no check, so calling a setter twice keeps only the last
 * value.
 */
package com.daldanor.diarynote.ui.activity;

import android.app.Activity;

import com.daldanor.diarynote.db.model.DiaryStore;
import com.daldanor.diarynote.drive2.AlarmScheduler;
import com.daldanor.diarynote.drive2.SharedPrefRepository;

import dagger.android.DispatchingAndroidInjector;

// Injection code
public final class AllRemindersInjector {
    public static void injectDispatchingAndroidInjector(AllReminders reminders, DispatchingAndroidInjector<Activity> dispatchingAndroidInjector) {
        reminders.dispatchingAndroidInjector = dispatchingAndroidInjector;
    }

    /**
     * The DiaryStore lands in the field named diaryDao, not one named after its type.
     */
    public static void injectDiaryStore(AllReminders reminders, DiaryStore diaryStore) {
        reminders.diaryDao = diaryStore;
    }

    public static void injectSharedPrefRepository(AllReminders reminders, SharedPrefRepository sharedPrefRepository) {
        reminders.sharedPrefRepository = sharedPrefRepository;
    }

    /**
     * Likewise the AlarmScheduler is stored in alarmRepository.
     */
    public static void injectAlarmScheduler(AllReminders reminders, AlarmScheduler alarmScheduler) {
        reminders.alarmRepository = alarmScheduler;
    }
}
