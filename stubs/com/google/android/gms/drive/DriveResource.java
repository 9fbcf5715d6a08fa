// Stand-in for Play services' Drive resource: an item (file or folder) of the local Drive store.
package com.google.android.gms.drive;

public interface DriveResource {
    DriveId getDriveId();
}
