/*
 * Static setters write a view-model factory, executors and a Realm instance directly into a
 * GalleryRecorded fragment's fields, one dependency per call, in any order.
 */
package com.daldanor.diarynote.ui.fragment;

import androidx.lifecycle.ViewModelProvider;

import com.daldanor.diarynote.utils.AppExecutors;

/**
 * A class used by dagger to inject the needed dependencies to the fragment.
 */
public final class GalleryRecordedInjector {

    /**
     * None of these setters checks for null; whatever is passed is stored as is.
     */
    public static void injectViewModelFactory(GalleryRecorded recorded, ViewModelProvider.Factory viewModelFactory) {
        recorded.viewModelFactory = viewModelFactory;
    }

    public static void injectAppExecutors(GalleryRecorded recorded, AppExecutors appExecutors) {
        recorded.appExecutors = appExecutors;
    }

    public static void injectRealm(GalleryRecorded recorded, io.realm.Realm realm) {
        recorded.realm = realm;
    }

}
