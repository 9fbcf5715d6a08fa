/*
 * Static setters, one for each of MyApplication's three public injected fields, each taking the
 * target instance first. They perform no checks, so a null value leaves its field null, and the
 * matching MyApplication getter then throws.
 */
package com.daldanor.diarynote.app;

import android.app.Activity;
import android.app.Service;

import com.daldanor.diarynote.drive2.SharedPrefRepository;

import dagger.android.DispatchingAndroidInjector;

public final class MyApplicationInjector {
    public static void setDispatchingAndroidInjectorActivity(MyApplication myApplication, DispatchingAndroidInjector<Activity> dispatchingAndroidInjector) {
        myApplication.dispatchingAndroidInjectorActivity = dispatchingAndroidInjector;
    }


    public static void setSharedPrefRepository(MyApplication myApplication, SharedPrefRepository sharedPrefRepository) {
        myApplication.sharedPrefRepository = sharedPrefRepository;
    }

    public static void setDispatchingAndroidInjectorService(MyApplication myApplication, DispatchingAndroidInjector<Service> dispatchingAndroidInjector) {
        myApplication.dispatchingAndroidInjectorService = dispatchingAndroidInjector;
    }

}
