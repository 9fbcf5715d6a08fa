package com.daldanor.diarynote.ui.fragment;

import androidx.lifecycle.ViewModelProvider;

/**
 * A class used by dagger to inject the needed dependencies to the fragment.
 */
public final class SplashFragmentInjector {

    /**
     * Writes straight into the fragment's field, which must stay package-visible for this.
     */
    public static void injectViewModelFactory(SplashFragment fragment, ViewModelProvider.Factory viewModelFactory) {
        fragment.viewModelFactory = viewModelFactory;
    }

}
