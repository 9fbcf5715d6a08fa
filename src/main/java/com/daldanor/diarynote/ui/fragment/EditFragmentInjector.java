/*
 * Assigns the view-model factory and the executors directly into an EditFragment's fields, as the
 * DiaryFragment injector does for its fragment; arguments are stored as given, with no null check.
 */
package com.daldanor.diarynote.ui.fragment;

import androidx.lifecycle.ViewModelProvider;

import com.daldanor.diarynote.utils.AppExecutors;

public final class EditFragmentInjector {

    public static void injectViewModelFactory(EditFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }


    /**
     * The executors are stored in the fragment's appExecutors field.
     */
    public static void injectAppExecutors(EditFragment instance, AppExecutors appExecutors) {
        instance.appExecutors = appExecutors;
    }


}
