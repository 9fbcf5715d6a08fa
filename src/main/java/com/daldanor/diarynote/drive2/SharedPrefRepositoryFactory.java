/*
 * Dagger factory that wraps, on each call, the SharedPreferences returned by its provider in a new
 * SharedPrefRepository; get delegates to provide, and create wraps a provider in a new factory.
 */
package com.daldanor.diarynote.drive2;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SharedPrefRepositoryFactory implements Factory<SharedPrefRepository> {
		private final Provider<SharedPreferences> providerPrefs;

		@Override
		public final SharedPrefRepository get() {
				return provide();
		}

		public final SharedPrefRepository provide() {
				// Each call builds a fresh repository; this factory caches no instance.
				return new SharedPrefRepository(providerPrefs.get());
		}

		public static final SharedPrefRepositoryFactory create(Provider<SharedPreferences> providerPrefs) {
				return new SharedPrefRepositoryFactory(providerPrefs);
		}

		public SharedPrefRepositoryFactory(Provider<SharedPreferences> providerPrefs) {
				this.providerPrefs = providerPrefs;
		}
}
