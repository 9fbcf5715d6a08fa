/*
 * Static setters that place a Realm, a fragment injector, a ViewModel factory and executors into a
 * MainActivity's fields, each method writing one field and nothing else.
 */
package com.daldanor.diarynote.ui.activity;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.daldanor.diarynote.utils.AppExecutors;

import dagger.android.DispatchingAndroidInjector;

import io.realm.Realm;

// Injection code
public final class MainActivityInjector {
    public static void injectRealm(MainActivity activity, Realm realm) {
        activity.realm = realm;
    }

    /**
     * This injector is typed for androidx Fragment, not Activity, and goes into
     * dispatchingAndroidInjectorFragment.
     */
    public static void injectDispatchingAndroidInjector(MainActivity activity, DispatchingAndroidInjector<Fragment> dispatchingAndroidInjector) {
        activity.dispatchingAndroidInjectorFragment = dispatchingAndroidInjector;
    }

    public static void injectViewModelFactory(MainActivity activity, ViewModelProvider.Factory viewModelFactory) {
        activity.viewModelFactory = viewModelFactory;
    }

    public static void injectAppExecutors(MainActivity activity, AppExecutors appExecutors) {
        activity.appExecutors = appExecutors;
    }
}
