/*
 * Dagger factory that builds, on each call, a new WorkScheduler around the SharedPrefRepository
 * its provider returns; get delegates to provide, and create wraps a provider in a new factory.
 */
package com.daldanor.diarynote.drive2;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class WorkSchedulerFactory
  implements Factory<WorkScheduler> {
  private final Provider<SharedPrefRepository> repositoryProvider;

  @Override
  public final WorkScheduler get() {
    return provide();
  }

  public final WorkScheduler provide() {
    return new WorkScheduler(repositoryProvider.get());
  }

  public static final WorkSchedulerFactory create(Provider<SharedPrefRepository> repositoryProvider) {
    return new WorkSchedulerFactory(repositoryProvider);
  }

  public WorkSchedulerFactory(Provider<SharedPrefRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }
}
