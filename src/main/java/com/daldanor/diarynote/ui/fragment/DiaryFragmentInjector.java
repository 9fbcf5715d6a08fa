/*
 * Assigns the view-model factory and the executors straight into a DiaryFragment's fields; each
 * setter stores its argument as given, with no null check.
 */
package com.daldanor.diarynote.ui.fragment;

import androidx.lifecycle.ViewModelProvider;

import com.daldanor.diarynote.utils.AppExecutors;

public final class DiaryFragmentInjector {

    public static void injectViewModelFactory(DiaryFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }


    public static void injectAppExecutors(DiaryFragment instance, AppExecutors appExecutors) {
        instance.appExecutors = appExecutors;
    }


}
