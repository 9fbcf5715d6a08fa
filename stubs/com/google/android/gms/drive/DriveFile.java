// Stand-in for Play services' Drive file: a file of the local Drive store, with the open modes.
package com.google.android.gms.drive;

public interface DriveFile extends DriveResource {
    int MODE_READ_ONLY = 268435456;
    int MODE_WRITE_ONLY = 536870912;
    int MODE_READ_WRITE = 805306368;
}
