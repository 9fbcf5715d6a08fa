package com.daldanor.diarynote.drive2;

import dagger.internal.Factory;

import io.realm.v;

import javax.inject.Provider;

/**
 * Every get() builds a new DriveBackupManager around the current value of realmProvider.
 */
public final class ApiRepositoryFactory implements Factory<DriveBackupManager> {
    private final Provider<v> realmProvider;

    public ApiRepositoryFactory(Provider<v> realmProvider) {
        this.realmProvider = realmProvider;
    }

    @Override
    public DriveBackupManager get() {
        return new DriveBackupManager(realmProvider.get());
    }

    public static ApiRepositoryFactory create(Provider<v> realmProvider) {
        return new ApiRepositoryFactory(realmProvider);
    }
}
