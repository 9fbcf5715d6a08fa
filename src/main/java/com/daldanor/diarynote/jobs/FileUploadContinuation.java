/*
 * Uploads one local file into a Drive folder once the folder search and a fresh DriveContents are
 * both available. The caller chains it after Tasks.whenAll of those two tasks. createFileInFolder
 * takes the first folder from the search result and copies the file's bytes into the contents'
 * output stream. It then asks the Drive client to create a file in that folder, titled with the
 * local file name.
 */
package com.daldanor.diarynote.jobs;

import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

final class FileUploadContinuation<TResult, TContinuationResult> implements Continuation<Void, Task<DriveFile>> {
    @Override
    public Task<DriveFile> then(Task<Void> it) {
        return createFileInFolder(it);
    }

    public final Task<DriveFile> createFileInFolder(final Task<Void> it) {
        // Results come from the two stored tasks; if either failed, getResult throws and the
        // continuation's task fails with that exception.
        MetadataBuffer buffer = (MetadataBuffer) folderTask.getResult();
        DriveFolder folder = null;
        Metadata meta = null;
        if (buffer != null) {
            // Only the first metadata entry of the search result is used as the target folder.
            meta = buffer.get(0);
        }
        if (meta != null) {
            DriveId driveId = meta.getDriveId();
            if (driveId != null) {
                folder = driveId.asDriveFolder();
            }
        }
        Task contentTask = contentsTask;
        DriveContents contents = null;
        DriveContents driveContents = null;
        if (contentTask != null) {
            driveContents = (DriveContents) contentTask.getResult();
        }
        if (driveContents != null) {
            contents = driveContents;
        }
        OutputStream outputStream = null;
        if (contents != null) {
            outputStream = contents.getOutputStream();
        }

        // The whole file is buffered in memory before one write. A 5 MB file holds at least 10 MB
        // at peak: the stream's internal array plus the copy made by toByteArray. A read or write
        // error closes the streams and fails the task; no file is created.
        FileInputStream input = null;
        try {
            input = new FileInputStream(file.getPath());
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] bufferIn = new byte[1024];
            int n = 0;
            // Reads in 1024-byte chunks until read returns -1 at end of file.
            while ((n = input.read(bufferIn)) != -1) {
                output.write(bufferIn, 0, n);
            }
            byte[] bytes = output.toByteArray();
            if (outputStream != null) {
                outputStream.write(bytes);
            }
            if (outputStream != null) {
                outputStream.close();
            }
            input.close();
        } catch (Exception e) {
            try {
                if (input != null) input.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException ignored) {
            }
            return Tasks.forException(e);
        }

        // The Drive title is the bare file name without its directory, the same value
        // SyncMediaWorker compares against existing children.
        String filename = file.getName();
        MetadataChangeSet changeSet = new MetadataChangeSet.Builder().setTitle(filename).build();
        // Without a folder or a client the method returns null instead of a task.
        if ((folder != null) && driveClient != null)
            return driveClient.createFile(folder, changeSet, contents);
        else
            return null;
    }

    /**
     * Set once in the constructor; folderTask is the same completed search shared by every upload
     * of one sync.
     */
    final File file;

    final Task contentsTask;

    final DriveResourceClient driveClient;

    final Task folderTask;

    FileUploadContinuation(Task folderTask, Task contentsTask, File file, DriveResourceClient driveClient) {
        this.folderTask = folderTask;
        this.contentsTask = contentsTask;
        this.file = file;
        this.driveClient = driveClient;
    }
}
