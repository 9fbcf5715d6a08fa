package com.daldanor.diarynote.ui.fragment;

import androidx.lifecycle.ViewModelProvider;

import com.daldanor.diarynote.utils.AppExecutors;

/**
 * A class used by dagger to inject the needed dependencies to the fragment.
 */
public final class HomeFragmentInjector {

    /**
     * Each method writes straight into a field of the fragment, so those fields must stay visible
     * within this package.
     */
    public static void injectViewModelFactory(HomeFragment fragment, ViewModelProvider.Factory viewModelFactory) {
        fragment.viewModelFactory = viewModelFactory;
    }

    public static void injectRealm(HomeFragment fragment, io.realm.Realm realm) {
        fragment.realm = realm;
    }

    public static void injectAppExecutors(HomeFragment fragment, AppExecutors appExecutors) {
        fragment.appExecutors = appExecutors;
    }

}
