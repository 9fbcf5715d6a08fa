/*
 * Static setters that store an About screen's activity injector and shared-preference repository
 * into its fields; each call overwrites one field directly, with no null check.
 */
package com.daldanor.diarynote.ui.activity;

import android.app.Activity;

import com.daldanor.diarynote.drive2.SharedPrefRepository;

import dagger.android.DispatchingAndroidInjector;

// Injection code
public final class AboutInjector {
    public static void injectDispatchingAndroidInjector(About about, DispatchingAndroidInjector<Activity> dispatchingAndroidInjector) {
        about.dispatchingAndroidInjector = dispatchingAndroidInjector;
    }

    public static void injectSharedPrefRepository(About about, SharedPrefRepository sharedPrefRepository) {
        about.sharedPrefRepository = sharedPrefRepository;
    }
}
