// Stand-in for Play services' Drive contents: new contents are written to a pending file of the local Drive store, opened ones read its data file.
package com.google.android.gms.drive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A class here, where the real one is an interface that also gives getMode, getDriveId and
 * getParcelFileDescriptor.
 */
public final class DriveContents {
    private final File file;
    private final int mode;

    DriveContents(File file, int mode) {
        this.file = file;
        this.mode = mode;
    }

    File getFile() {
        return file;
    }

    public InputStream getInputStream() {
        if (mode != DriveFile.MODE_READ_ONLY) {
            throw new IllegalStateException("getInputStream() needs contents opened with MODE_READ_ONLY");
        }
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public OutputStream getOutputStream() {
        if (mode == DriveFile.MODE_READ_ONLY) {
            throw new IllegalStateException("getOutputStream() needs contents opened for writing");
        }
        try {
            return new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
