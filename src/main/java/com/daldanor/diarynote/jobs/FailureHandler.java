package com.daldanor.diarynote.jobs;

import androidx.work.ListenableWorker;

import io.reactivex.c.d;

import kotlin.jvm.internal.Ref;

/**
 * Any error in the sync chain sets the shared result to FAILURE.
 */
final class FailureHandler<T> implements d<Throwable> {
	final Ref.ObjectRef resultRef;

	@Override
	public final void a(Throwable it) {
		this.resultRef.element = ListenableWorker.Result.FAILURE;
	}

	FailureHandler(Ref.ObjectRef resultRef) {
		this.resultRef = resultRef;
	}
}
