/*
 * Shared singleton Dagger factory for AppExecutors; get() still builds a new AppExecutors on every
 * call, so only the factory is single.
 */
package com.daldanor.diarynote.utils;

public final class DefaultFactory implements dagger.internal.Factory<AppExecutors> {
    private static final DefaultFactory INSTANCE = new DefaultFactory();

    @Override
    public AppExecutors get() {
        return new AppExecutors();
    }

    public static DefaultFactory getInstance() {
        return INSTANCE;
    }
}
