/*
 * RxJava error consumer that, for any error, writes a failure Result into a shared reference
 * holder, so the worker reading that holder returns failure instead of the success value it set at
 * the start.
 */
package com.daldanor.diarynote.jobs;

import androidx.work.ListenableWorker;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Ref;

final class FailureHandler<T> implements Consumer<Throwable> {
	final Ref.ObjectRef resultRef;

	@Override
	public final void accept(Throwable it) {
		this.resultRef.element = ListenableWorker.Result.failure();
	}

	FailureHandler(Ref.ObjectRef resultRef) {
		this.resultRef = resultRef;
	}
}
