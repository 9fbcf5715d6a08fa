package com.daldanor.diarynote.ui.fragment;

import androidx.lifecycle.ViewModelProvider;

import com.daldanor.diarynote.utils.AppExecutors;

/**
 * A class used by dagger to inject the needed dependencies to the fragment.
 */
public final class GalleryViewInjector {

    /**
     * Each method writes straight into a field of the fragment, so those fields must stay visible
     * within this package.
     */
    public static void injectViewModelFactory(GalleryView view, ViewModelProvider.Factory viewModelFactory) {
        view.viewModelFactory = viewModelFactory;
    }

    public static void injectAppExecutors(GalleryView view, AppExecutors appExecutors) {
        view.appExecutors = appExecutors;
    }

    public static void injectRealm(GalleryView view, io.realm.Realm realm) {
        view.realm = realm;
    }

}
