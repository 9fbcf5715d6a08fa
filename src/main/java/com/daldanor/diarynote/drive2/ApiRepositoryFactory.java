/*
 * Dagger factory that supplies DriveBackupManager from a Realm provider and an Application
 * provider. The providers are stored unresolved, so no Realm is obtained until get runs. create is
 * a static shorthand for the constructor with the same arguments.
 */
package com.daldanor.diarynote.drive2;

import android.app.Application;

import dagger.internal.Factory;

import io.realm.Realm;

import javax.inject.Provider;

/**
 * Every get() builds a new DriveBackupManager around the current values of realmProvider and
 * appProvider.
 */
public final class ApiRepositoryFactory implements Factory<DriveBackupManager> {
    private final Provider<Realm> realmProvider;
    private final Provider<Application> appProvider;

    public ApiRepositoryFactory(Provider<Realm> realmProvider, Provider<Application> appProvider) {
        this.realmProvider = realmProvider;
        this.appProvider = appProvider;
    }

    @Override
    public DriveBackupManager get() {
        return new DriveBackupManager(realmProvider.get(), appProvider.get());
    }

    public static ApiRepositoryFactory create(Provider<Realm> realmProvider, Provider<Application> appProvider) {
        return new ApiRepositoryFactory(realmProvider, appProvider);
    }
}
