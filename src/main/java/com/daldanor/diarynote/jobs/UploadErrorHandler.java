/*
 * Error consumer for the sign-in Single in SyncMediaWorker: any throwable replaces the shared
 * holder's value with failure, which doWork then returns.
 */
package com.daldanor.diarynote.jobs;

import androidx.work.ListenableWorker;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Ref;

final class UploadErrorHandler<T> implements Consumer<Throwable> {
    @Override
    public final void accept(Throwable throwable) {
        this.resultHolder.element = ListenableWorker.Result.failure();
    }

    UploadErrorHandler(Ref.ObjectRef<ListenableWorker.Result> resultHolder) {
        this.resultHolder = resultHolder;
    }

    private final Ref.ObjectRef<ListenableWorker.Result> resultHolder;
}
