/*
 * Dagger factory that builds a new MainActivityViewModel on each get() call. It pulls one instance
 * from each of six providers and passes them in the constructor's argument order. Whether those
 * instances are shared or fresh depends on how each provider is bound, not on this class. Nothing
 * is resolved until get() runs, because the constructor and create only store the providers.
 */
package com.daldanor.diarynote.ui.viewmodel;

import com.daldanor.diarynote.drive2.AlarmScheduler;
import com.daldanor.diarynote.drive2.BackupManager;
import com.daldanor.diarynote.drive2.DiaryRepository;
import com.daldanor.diarynote.drive2.DriveBackupManager;
import com.daldanor.diarynote.drive2.SharedPrefRepository;
import com.daldanor.diarynote.drive2.WorkScheduler;

public final class MainActivityViewModel_Factory implements dagger.internal.Factory<MainActivityViewModel> {
    /**
     * Each provider field fills the constructor argument at the same position; its declared type,
     * not its name, links it to that argument.
     */
    private final javax.inject.Provider<DiaryRepository> diaryRepositoryProvider;
    private final javax.inject.Provider<SharedPrefRepository> tagRepositoryProvider;
    private final javax.inject.Provider<BackupManager> settingsRepositoryProvider;
    private final javax.inject.Provider<AlarmScheduler> backupRepositoryProvider;
    private final javax.inject.Provider<DriveBackupManager> exportRepositoryProvider;
    private final javax.inject.Provider<WorkScheduler> reminderRepositoryProvider;

    public MainActivityViewModel_Factory(javax.inject.Provider<DiaryRepository> diaryRepositoryProvider,
                                         javax.inject.Provider<SharedPrefRepository> tagRepositoryProvider,
                                         javax.inject.Provider<BackupManager> settingsRepositoryProvider,
                                         javax.inject.Provider<AlarmScheduler> backupRepositoryProvider,
                                         javax.inject.Provider<DriveBackupManager> exportRepositoryProvider,
                                         javax.inject.Provider<WorkScheduler> reminderRepositoryProvider) {
        this.diaryRepositoryProvider = diaryRepositoryProvider;
        this.tagRepositoryProvider = tagRepositoryProvider;
        this.settingsRepositoryProvider = settingsRepositoryProvider;
        this.backupRepositoryProvider = backupRepositoryProvider;
        this.exportRepositoryProvider = exportRepositoryProvider;
        this.reminderRepositoryProvider = reminderRepositoryProvider;
    }

    @Override
    public MainActivityViewModel get() {
        // Each provider's get() runs here, on every call, in field order, so a provider that
        // throws stops the build before the ViewModel exists.
        return new MainActivityViewModel(
                diaryRepositoryProvider.get(),
                tagRepositoryProvider.get(),
                settingsRepositoryProvider.get(),
                backupRepositoryProvider.get(),
                exportRepositoryProvider.get(),
                reminderRepositoryProvider.get());
    }

    public static MainActivityViewModel_Factory create(javax.inject.Provider<DiaryRepository> diaryRepositoryProvider,
                                                       javax.inject.Provider<SharedPrefRepository> tagRepositoryProvider,
                                                       javax.inject.Provider<BackupManager> settingsRepositoryProvider,
                                                       javax.inject.Provider<AlarmScheduler> backupRepositoryProvider,
                                                       javax.inject.Provider<DriveBackupManager> exportRepositoryProvider,
                                                       javax.inject.Provider<WorkScheduler> reminderRepositoryProvider) {
        // Static form of the constructor; it keeps the six providers without calling any of them.
        return new MainActivityViewModel_Factory(diaryRepositoryProvider, tagRepositoryProvider, settingsRepositoryProvider, backupRepositoryProvider, exportRepositoryProvider, reminderRepositoryProvider);
    }
}
