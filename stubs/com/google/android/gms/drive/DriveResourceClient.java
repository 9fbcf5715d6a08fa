// Stand-in for Play services' Drive resource client: queries, lists, creates, opens and deletes items of the local Drive store, answering with real Task objects.
package com.google.android.gms.drive;

import com.google.android.gms.drive.query.Query;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Every task is already complete when a method returns, and a failure comes back as a failed task
 * rather than a throw; Play services' client completes its tasks later, off the calling thread.
 */
public class DriveResourceClient {
    private final DriveStore store;

    DriveResourceClient(DriveStore store) {
        this.store = store;
    }

    public Task<MetadataBuffer> query(Query query) {
        try {
            return Tasks.forResult(new MetadataBuffer(query.select(store.all())));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public Task<MetadataBuffer> listChildren(DriveFolder folder) {
        try {
            store.metadata(folder.getDriveId().getResourceId());
            return Tasks.forResult(new MetadataBuffer(store.children(folder.getDriveId().getResourceId())));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public Task<DriveFolder> getRootFolder() {
        try {
            return Tasks.forResult(store.metadata(DriveStore.ROOT_ID).getDriveId().asDriveFolder());
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public Task<DriveContents> createContents() {
        try {
            return Tasks.forResult(new DriveContents(store.newPendingFile(), DriveFile.MODE_WRITE_ONLY));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** Creates the file in the folder; the bytes written to contents become its data. */
    public Task<DriveFile> createFile(DriveFolder parent, MetadataChangeSet changeSet, DriveContents contents) {
        try {
            String id = store.create(parent.getDriveId().getResourceId(), changeSet, false,
                    contents != null ? contents.getFile() : null);
            return Tasks.forResult(new DriveId(id).asDriveFile());
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public Task<DriveFolder> createFolder(DriveFolder parent, MetadataChangeSet changeSet) {
        try {
            String id = store.create(parent.getDriveId().getResourceId(), changeSet, true, null);
            return Tasks.forResult(new DriveId(id).asDriveFolder());
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public Task<DriveContents> openFile(DriveFile file, int openMode) {
        try {
            String id = file.getDriveId().getResourceId();
            if (store.metadata(id).isFolder()) throw new IllegalArgumentException("not a file: " + id);
            return Tasks.forResult(new DriveContents(store.dataFile(id), openMode));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> delete(DriveResource resource) {
        try {
            store.delete(resource.getDriveId().getResourceId());
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
