/*
 * Continuation that runs once both the backup-folder query and the new-contents request have
 * finished. It copies a local file's bytes into the new Drive contents and then creates a file
 * named after the local file in the first folder found. Both input tasks are captured at
 * construction and read with getResult, which throws unless the task succeeded, so both must have
 * succeeded. Errors while reading or writing the bytes become a failed task instead of a thrown
 * exception.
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

final class BackupUploadContinuation<TResult, TContinuationResult> implements Continuation {
	final Task folderQueryTask;
	final Task contentsTask;
	final File file;
	final DriveResourceClient client;

	@Override
	public Object then(Task it) {
		return uploadFileContents(it);
	}

	public final Task<DriveFile> uploadFileContents(Task<Void> it) {
		DriveFolder backupFolder = null;
		Task folderTask = folderQueryTask;
		if(folderTask != null) {
			// Only the first entry of the folder query is used, so when several folders match, the
			// backup goes into whichever one the query lists first.
			MetadataBuffer folders = (MetadataBuffer)folderTask.getResult();
			if(folders != null) {
				Metadata meta = folders.get(0);
				if(meta != null) {
					DriveId driveId = meta.getDriveId();
					if(driveId != null) {
						backupFolder = driveId.asDriveFolder();
					}
				}
			}
		}

		Task contentsResultTask = contentsTask;
		DriveContents contents = null;
		if(contentsResultTask != null) {
			contents = (DriveContents)contentsResultTask.getResult();
		}

		OutputStream os = contents != null?contents.getOutputStream():null;

		FileInputStream fis = null;
		try {
			String filePath = this.file.getPath();
			fis = new FileInputStream(filePath);
			// The whole file is buffered in memory, 1024 bytes per read, before it is written. For
			// example, a 3000-byte file is read in chunks of 1024, 1024 and 952 bytes, and then -1
			// ends the loop.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];

			int bytesRead;
			while((bytesRead = fis.read(buffer)) != -1) {
				baos.write(buffer, 0, bytesRead);
			}

			byte[] fileComplete = baos.toByteArray();
			if(os != null) {
				os.write(fileComplete);
			}

			if(os != null) {
				// Closing the stream here finishes writing the contents before they are passed to
				// createFile below.
				os.close();
			}

			fis.close();
		} catch (Exception e) {
			// a failed copy closes the streams and creates no file: the task fails with the error
			try {
				if(fis != null) fis.close();
				if(os != null) os.close();
			} catch (IOException ignored) {
			}
			return Tasks.forException(e);
		}

		// The title is only the file's name, without its path; deleteOldBackups in SyncDataWorker
		// matches earlier copies on this same name.
		MetadataChangeSet changeSet = (new MetadataChangeSet.Builder()).setTitle(this.file.getName()).build();
		// When the query gave no folder, null is returned and no Drive file is created.
		return backupFolder != null?this.client.createFile(backupFolder, changeSet, contents):null;
	}

	BackupUploadContinuation(Task backupFolderTask, Task contentsTask, File backupFile, DriveResourceClient client) {
		this.folderQueryTask = backupFolderTask;
		this.contentsTask = contentsTask;
		this.file = backupFile;
		this.client = client;
	}
}
