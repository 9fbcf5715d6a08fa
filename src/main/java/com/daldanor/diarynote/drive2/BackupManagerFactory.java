/*
 * A Dagger factory that makes a new BackupManager on every call, with no caching, from the
 * repository provider.
 */
package com.daldanor.diarynote.drive2;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Each get() builds a new BackupManager around the repository the provider returns.
 */
public final class BackupManagerFactory
  implements Factory<BackupManager> {
  private final Provider<SharedPrefRepository> repositoryProvider;

  @Override
  public final BackupManager get() {
    // get and provide do the same work; get is the Factory entry point.
    return provide();
  }

  public final BackupManager provide() {
    // Each call also asks the provider for a repository, which may or may not be a new one.
    return new BackupManager(repositoryProvider.get());
  }

  public static final BackupManagerFactory create(Provider<SharedPrefRepository> repositoryProvider) {
    return new BackupManagerFactory(repositoryProvider);
  }

  public BackupManagerFactory(Provider<SharedPrefRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }
}
