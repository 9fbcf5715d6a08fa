package com.daldanor.diarynote.ui.fragment;

import androidx.lifecycle.ViewModelProvider;

import com.daldanor.diarynote.utils.AppExecutors;

/**
 * A class used by dagger to inject the needed dependencies to the fragment.
 */
public final class GalleryImagesInjector {

    /**
     * Each method writes straight into a field of the fragment, so those fields must stay visible
     * within this package.
     */
    public static void injectViewModelFactory(GalleryImages images, ViewModelProvider.Factory viewModelFactory) {
        images.viewModelFactory = viewModelFactory;
    }

    public static void injectAppExecutors(GalleryImages images, AppExecutors appExecutors) {
        images.appExecutors = appExecutors;
    }

    public static void injectRealm(GalleryImages images, io.realm.Realm realm) {
        images.realm = realm;
    }

}
