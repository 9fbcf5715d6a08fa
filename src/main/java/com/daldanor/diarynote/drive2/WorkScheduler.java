/*
 * Enqueues one-time WorkManager jobs for data sync, media sync and ad initialisation, each under
 * its own tag. For data sync and ads, jobs with the same tag are cancelled just before the new
 * request is enqueued, so a new call replaces a pending one. Media sync first checks its tag and
 * does nothing when a job is already running or enqueued.
 */
package com.daldanor.diarynote.drive2;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.daldanor.diarynote.jobs.InitAdsWorkWorker;
import com.daldanor.diarynote.jobs.SyncDataWorker;
import com.daldanor.diarynote.jobs.SyncMediaWorker;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

public final class WorkScheduler
{
	private final SharedPrefRepository repository;

	public final void scheduleDataSync() {
		// Data sync waits until the device has a network connection.
		Constraints myConstraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
		OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SyncDataWorker.class).addTag("data_sync").setConstraints(myConstraints).build();
		// Cancelling by tag before enqueueing makes a second call replace a pending sync instead
		// of adding another one.
		WorkManager.getInstance().cancelAllWorkByTag("data_sync");
		WorkManager.getInstance().enqueue(request);
	}

	public final void scheduleMediaSync() {
		try {
			// getWorkInfosByTag returns a future; the get() call below blocks the calling thread
			// until the list is ready.
			ListenableFuture<List<WorkInfo>> queriedWorkFuture = WorkManager.getInstance().getWorkInfosByTag("media_sync");
			// a media sync that is already running or queued is left alone
			for (WorkInfo info : queriedWorkFuture.get()) {
				if (info.getState() == WorkInfo.State.RUNNING || info.getState() == WorkInfo.State.ENQUEUED) {
					return;
				}
			}

			// Media sync has no network constraint here; it only requires that the battery is not
			// low.
			Constraints myConstraints = (new Constraints.Builder()).setRequiresBatteryNotLow(true).build();
			OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SyncMediaWorker.class).addTag("media_sync").setConstraints(myConstraints).build();
			// After the check above, only jobs in other states (succeeded, failed, cancelled or
			// blocked) can still carry this tag; they are cancelled before the new request is
			// enqueued.
			WorkManager.getInstance().cancelAllWorkByTag("media_sync");
			WorkManager.getInstance().enqueue(request);
		} catch (Throwable throwable) {
			// Checked exceptions from future.get(), such as InterruptedException or
			// ExecutionException, are rethrown unchanged without being declared.
			throw sneakyThrow(throwable);
		}
	}

	public final void scheduleInitAds() {
		Constraints myConstraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
		OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(InitAdsWorkWorker.class).addTag("init_ads").setConstraints(myConstraints).build();
		WorkManager.getInstance().cancelAllWorkByTag("init_ads");
		WorkManager.getInstance().enqueue(request);
	}

	public WorkScheduler(SharedPrefRepository sharedPrefRepository) {
		this.repository = sharedPrefRepository;
	}

	// rethrows checked exceptions unwrapped
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the throwable is thrown as it is. The
		// RuntimeException return type only lets callers write "throw sneakyThrow(...)".
		throw (T) thrown;
	}
}
