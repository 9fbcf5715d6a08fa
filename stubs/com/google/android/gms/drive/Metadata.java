// Stand-in for Play services' Drive metadata: a snapshot of one item of the local Drive store.
package com.google.android.gms.drive;

import java.util.Date;

/**
 * Holds only eight values, while Play services' Metadata also carries others, such as the modified
 * date and the description.
 */
public final class Metadata {
    private final DriveId driveId;
    private final String title;
    private final String mimeType;
    private final boolean starred;
    private final Date createdDate;
    private final boolean trashed;
    private final boolean folder;
    private final long fileSize;

    Metadata(DriveId driveId, String title, String mimeType, boolean starred, Date createdDate, boolean trashed,
             boolean folder, long fileSize) {
        this.driveId = driveId;
        this.title = title;
        this.mimeType = mimeType;
        this.starred = starred;
        this.createdDate = createdDate;
        this.trashed = trashed;
        this.folder = folder;
        this.fileSize = fileSize;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public String getTitle() {
        return title;
    }

    public String getMimeType() {
        return mimeType;
    }

    public boolean isStarred() {
        return starred;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public boolean isTrashed() {
        return trashed;
    }

    public boolean isFolder() {
        return folder;
    }

    public long getFileSize() {
        return fileSize;
    }
}
