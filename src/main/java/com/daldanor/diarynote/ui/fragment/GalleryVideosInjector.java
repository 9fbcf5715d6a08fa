package com.daldanor.diarynote.ui.fragment;

import androidx.lifecycle.ViewModelProvider;

import com.daldanor.diarynote.utils.AppExecutors;

/**
 * A class used by dagger to inject the needed dependencies to the fragment.
 */
public final class GalleryVideosInjector {

    /**
     * Each method writes straight into a field of the fragment, so those fields must stay visible
     * within this package.
     */
    public static void injectViewModelFactory(GalleryVideos videos, ViewModelProvider.Factory viewModelFactory) {
        videos.viewModelFactory = viewModelFactory;
    }

    public static void injectAppExecutors(GalleryVideos videos, AppExecutors appExecutors) {
        videos.appExecutors = appExecutors;
    }

    public static void injectRealm(GalleryVideos videos, io.realm.Realm realm) {
        videos.realm = realm;
    }

}
