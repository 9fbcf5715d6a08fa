/*
 * Dagger factory for DiaryRepository, wiring it to a DiaryStore, an AlarmScheduler and a
 * DriveBackupManager. The three providers are kept unresolved and each is read once per get, so
 * every DiaryRepository returned gets whatever those providers hand out at that moment.
 */
package com.daldanor.diarynote.drive2;

import com.daldanor.diarynote.db.model.DiaryStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DiaryRepositoryFactory implements Factory<DiaryRepository> {
    private final Provider<DiaryStore> diaryDaoProvider;
    private final Provider<AlarmScheduler> alarmSchedulerProvider;
    private final Provider<DriveBackupManager> apiRepositoryProvider;

    public DiaryRepositoryFactory(Provider<DiaryStore> diaryDaoProvider,
                                  Provider<AlarmScheduler> alarmSchedulerProvider,
                                  Provider<DriveBackupManager> apiRepositoryProvider) {
        this.diaryDaoProvider = diaryDaoProvider;
        this.alarmSchedulerProvider = alarmSchedulerProvider;
        this.apiRepositoryProvider = apiRepositoryProvider;
    }

    @Override
    public DiaryRepository get() {
        // Argument order matches the DiaryRepository constructor: store, scheduler, then backup
        // manager.
        return new DiaryRepository(diaryDaoProvider.get(), alarmSchedulerProvider.get(),
                apiRepositoryProvider.get());
    }

    /**
     * Static entry point equal to calling the constructor directly; it caches nothing.
     */
    public static DiaryRepositoryFactory create(Provider<DiaryStore> diaryDaoProvider,
                                                Provider<AlarmScheduler> alarmSchedulerProvider,
                                                Provider<DriveBackupManager> apiRepositoryProvider) {
        return new DiaryRepositoryFactory(diaryDaoProvider, alarmSchedulerProvider, apiRepositoryProvider);
    }
}
