/*
 * Static setters that fill seven fields of a SettingsActivity: a Realm, the shared-preference
 * repository and five other collaborators, each method assigning one field directly with no check.
 */
package com.daldanor.diarynote.ui.activity;

import com.daldanor.diarynote.db.model.DiaryStore;
import com.daldanor.diarynote.drive2.AlarmScheduler;
import com.daldanor.diarynote.drive2.BackupManager;
import com.daldanor.diarynote.drive2.DriveBackupManager;
import com.daldanor.diarynote.drive2.SharedPrefRepository;
import com.daldanor.diarynote.drive2.WorkScheduler;

import io.realm.Realm;

// Injection code
public final class SettingsActivityInjector {
    public static void injectRealm(SettingsActivity activity, Realm realm) {
        activity.realm = realm;
    }

    public static void injectSharedPrefRepository(SettingsActivity activity, SharedPrefRepository sharedPrefRepository) {
        activity.sharedPrefRepository = sharedPrefRepository;
    }

    /**
     * The DiaryStore is stored in the field diaryDao.
     */
    public static void injectDiaryStore(SettingsActivity activity, DiaryStore diaryStore) {
        activity.diaryDao = diaryStore;
    }

    /**
     * The DriveBackupManager goes into apiRepository, the same field name RestoreActivity uses for
     * this type.
     */
    public static void injectApiRepository(SettingsActivity activity, DriveBackupManager apiRepository) {
        activity.apiRepository = apiRepository;
    }

    /**
     * AlarmScheduler is stored as alarmRepository.
     */
    public static void injectAlarmScheduler(SettingsActivity activity, AlarmScheduler alarmScheduler) {
        activity.alarmRepository = alarmScheduler;
    }

    /**
     * WorkScheduler is stored as workRepository.
     */
    public static void injectWorkScheduler(SettingsActivity activity, WorkScheduler workScheduler) {
        activity.workRepository = workScheduler;
    }

    /**
     * BackupManager is stored as storageRepository, matching RestoreActivity.
     */
    public static void injectStorageRepository(SettingsActivity activity, BackupManager storageRepository) {
        activity.storageRepository = storageRepository;
    }
}
