package com.daldanor.diarynote.ui.fragment;

import androidx.lifecycle.ViewModelProvider;

import com.daldanor.diarynote.utils.AppExecutors;

/**
 * injector for  [DrawingFragment]
 */



public final class DrawingFragmentInjector {

    /**
     * Writes the field directly, so it must run before the fragment uses viewModelFactory.
     */
    public static void injectViewModelFactory(DrawingFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }


    /**
     * The executors are stored in the fragment's appExecutors field.
     */
    public static void injectAppExecutors(DrawingFragment instance, AppExecutors appExecutors) {
        instance.appExecutors = appExecutors;
    }


}
