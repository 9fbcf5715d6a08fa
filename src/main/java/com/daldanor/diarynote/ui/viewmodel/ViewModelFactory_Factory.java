/*
 * Dagger factory that builds a new ViewModelFactory on every get() from the class-to-provider map
 * that its provider supplies.
 */
package com.daldanor.diarynote.ui.viewmodel;

import androidx.lifecycle.ViewModel;

import java.util.Map;

public final class ViewModelFactory_Factory implements dagger.internal.Factory<ViewModelFactory> {

    private final javax.inject.Provider<Map<Class<? extends ViewModel>, javax.inject.Provider<ViewModel>>> creatorsProvider;

    public ViewModelFactory_Factory(
            javax.inject.Provider<Map<Class<? extends ViewModel>, javax.inject.Provider<ViewModel>>> creatorsProvider) {
        this.creatorsProvider = creatorsProvider;
    }

    @Override
    public ViewModelFactory get() {
        // The map provider is called again on each get(), so each ViewModelFactory receives
        // whatever map that provider returns at that moment.
        return new ViewModelFactory(creatorsProvider.get());
    }

    public static ViewModelFactory_Factory create(
            javax.inject.Provider<Map<Class<? extends ViewModel>, javax.inject.Provider<ViewModel>>> creatorsProvider) {
        // Stores the provider only; no map is requested until get().
        return new ViewModelFactory_Factory(creatorsProvider);
    }

}
