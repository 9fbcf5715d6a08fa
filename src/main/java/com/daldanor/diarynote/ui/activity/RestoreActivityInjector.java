/*
 * Static setters that fill the four public dependency fields RestoreActivity reads directly; each
 * method assigns one field with no check.
 */
package com.daldanor.diarynote.ui.activity;

import android.app.Activity;

import com.daldanor.diarynote.drive2.BackupManager;
import com.daldanor.diarynote.drive2.DriveBackupManager;
import com.daldanor.diarynote.drive2.SharedPrefRepository;

import dagger.android.DispatchingAndroidInjector;

// Injection code
public final class RestoreActivityInjector {
    /**
     * activityInjector() returns this value unchanged, so it stays null until this runs.
     */
    public static void injectDispatchingAndroidInjector(RestoreActivity activity, DispatchingAndroidInjector<Activity> dispatchingAndroidInjector) {
        activity.dispatchingAndroidInjector = dispatchingAndroidInjector;
    }

    /**
     * RestoreActivity.onCreate reads this field right after super.onCreate to pick the theme and
     * colors, so it must be set before then or that read throws NullPointerException.
     */
    public static void injectSharedPrefRepository(RestoreActivity activity, SharedPrefRepository sharedPrefRepository) {
        activity.sharedPrefRepository = sharedPrefRepository;
    }

    public static void injectApiRepository(RestoreActivity activity, DriveBackupManager apiRepository) {
        activity.apiRepository = apiRepository;
    }

    public static void injectStorageRepository(RestoreActivity activity, BackupManager storageRepository) {
        activity.storageRepository = storageRepository;
    }
}
