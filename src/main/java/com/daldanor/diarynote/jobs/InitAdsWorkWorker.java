/*
 * Background worker that sends one local broadcast with the ads receiver action and always returns
 * success. LocalBroadcastManager delivers the intent only to receivers registered in this app's
 * process, so the work itself is left to whichever receiver there listens for that action.
 */
package com.daldanor.diarynote.jobs;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public final class InitAdsWorkWorker extends Worker {

	private Context appContext;

	public static final InitAdsWorkWorker.Companion Companion = new InitAdsWorkWorker.Companion();

	@Override
	public Result doWork() {
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this.appContext);
		localBroadcastManager.sendBroadcast(new Intent("com.daldanor.diarynote.receiver.ads_receiver"));
		return Result.success();
	}

	public InitAdsWorkWorker(Context context, WorkerParameters params) {
		super(context, params);
		this.appContext = context;
	}

	public static final class Companion {
		private Companion() {
		}
	}
}
