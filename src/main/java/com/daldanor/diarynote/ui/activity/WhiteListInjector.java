/*
 * Static setters that store a WhiteList activity's injector and shared-preference repository into
 * its fields; each call overwrites one field directly, with no null check.
 */
package com.daldanor.diarynote.ui.activity;

import android.app.Activity;

import com.daldanor.diarynote.drive2.SharedPrefRepository;

import dagger.android.DispatchingAndroidInjector;

// Injection code
public final class WhiteListInjector {
    public static void injectDispatchingAndroidInjector(WhiteList list, DispatchingAndroidInjector<Activity> dispatchingAndroidInjector) {
        list.dispatchingAndroidInjector = dispatchingAndroidInjector;
    }

    public static void injectSharedPrefRepository(WhiteList list, SharedPrefRepository sharedPrefRepository) {
        list.sharedPrefRepository = sharedPrefRepository;
    }
}
