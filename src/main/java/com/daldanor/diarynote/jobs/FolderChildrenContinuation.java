/*
 * Turns the backup-folder search result into a listing of that folder's children: the first match
 * becomes a DriveFolder and listChildren is started on it, or null is returned when no folder was
 * found.
 */
package com.daldanor.diarynote.jobs;

import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

final class FolderChildrenContinuation<TResult, TContinuationResult> implements Continuation<MetadataBuffer, Task<MetadataBuffer>>{
    @Override
    public Task<MetadataBuffer> then(Task<MetadataBuffer> it) {
        return listFolderChildren(it);
    }

    public final Task<MetadataBuffer> listFolderChildren(Task<MetadataBuffer> task) {
        // Reads the stored folderTask, the same task this continuation is attached to, so its
        // result is already available.
        MetadataBuffer buffer = (MetadataBuffer) folderTask.getResult();
        DriveFolder folder = null;
        Metadata meta = (buffer != null) ? buffer.get(0) : null;
        if (meta != null) {
            DriveId driveId = meta.getDriveId();
            if (driveId != null) {
                folder = driveId.asDriveFolder();
            }
        }
        return folder != null ? driveClient.listChildren(folder) : null;
    }

    final Task folderTask;

    final DriveResourceClient driveClient;

    FolderChildrenContinuation(Task folderTask, DriveResourceClient driveClient) {
        this.folderTask = folderTask;
        this.driveClient = driveClient;
    }
}
