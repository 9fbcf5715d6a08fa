// Stand-in for Play services' Drive folder: a folder of the local Drive store.
package com.google.android.gms.drive;

public interface DriveFolder extends DriveResource {
    String MIME_TYPE = "application/vnd.google-apps.folder";
}
