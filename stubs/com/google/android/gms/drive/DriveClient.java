// Stand-in for Play services' Drive client: sync and upload preferences of the local Drive store.
package com.google.android.gms.drive;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DriveClient {
    private final DriveStore store;

    DriveClient(DriveStore store) {
        this.store = store;
    }

    /** The local store has no remote copy to catch up with: every change is already in it. */
    public Task<Void> requestSync() {
        return Tasks.forResult(null);
    }

    /** Kept with the store; the local store has no network to choose, so nothing reads them. */
    public Task<Void> setUploadPreferences(TransferPreferences preferences) {
        store.uploadPreferences = preferences;
        return Tasks.forResult(null);
    }
}
