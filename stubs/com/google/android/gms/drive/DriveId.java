// Stand-in for Play services' Drive id: names one item of the local Drive store.
package com.google.android.gms.drive;

/**
 * asDriveFile and asDriveFolder never check the item's kind here, while Play services' DriveId
 * refuses to turn a known folder into a file or the reverse.
 */
public final class DriveId {
    private final String resourceId;

    DriveId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public DriveFile asDriveFile() {
        return new Item(this);
    }

    public DriveFolder asDriveFolder() {
        return new Item(this);
    }

    public DriveResource asDriveResource() {
        return new Item(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DriveId && ((DriveId) o).resourceId.equals(resourceId);
    }

    @Override
    public int hashCode() {
        return resourceId.hashCode();
    }

    @Override
    public String toString() {
        return "DriveId:" + resourceId;
    }

    private static final class Item implements DriveFile, DriveFolder {
        private final DriveId id;

        Item(DriveId id) {
            this.id = id;
        }

        @Override
        public DriveId getDriveId() {
            return id;
        }
    }
}
