/*
 * Dagger factory for AlarmScheduler. It keeps providers for DiaryStore and SharedPrefRepository
 * and reads them only inside get, so each get builds a new AlarmScheduler from whatever the
 * providers return at that moment. create is a static shorthand for the constructor.
 */
package com.daldanor.diarynote.drive2;

import com.daldanor.diarynote.db.model.DiaryStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AlarmSchedulerFactory implements Factory<AlarmScheduler> {
    private final Provider<DiaryStore> diaryDaoProvider;
    private final Provider<SharedPrefRepository> sharedPrefRepositoryProvider;

    public AlarmSchedulerFactory(Provider<DiaryStore> diaryDaoProvider, Provider<SharedPrefRepository> sharedPrefRepositoryProvider) {
        this.diaryDaoProvider = diaryDaoProvider;
        this.sharedPrefRepositoryProvider = sharedPrefRepositoryProvider;
    }

    @Override
    public AlarmScheduler get() {
        return new AlarmScheduler(diaryDaoProvider.get(), sharedPrefRepositoryProvider.get());
    }

    public static AlarmSchedulerFactory create(Provider<DiaryStore> diaryDaoProvider, Provider<SharedPrefRepository> sharedPrefRepositoryProvider) {
        return new AlarmSchedulerFactory(diaryDaoProvider, sharedPrefRepositoryProvider);
    }
}
