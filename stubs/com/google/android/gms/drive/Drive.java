// Stand-in for Play services' Drive entry point: hands out clients of a local Drive store kept in a folder of this machine.
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.io.File;

public final class Drive {
    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");

    /** Setting (system property) naming the store's folder; default: "drive" in the app's files dir. */
    public static final String STORE_DIR_PROPERTY = "gms.drive.dir";

    private Drive() {
    }

    /**
     * The account is ignored, so every signed-in account shares the one store in the folder.
     */
    public static DriveClient getDriveClient(Context context, GoogleSignInAccount account) {
        return new DriveClient(store(context));
    }

    public static DriveResourceClient getDriveResourceClient(Context context, GoogleSignInAccount account) {
        return new DriveResourceClient(store(context));
    }

    private static DriveStore store(Context context) {
        String dir = System.getProperty(STORE_DIR_PROPERTY);
        return DriveStore.open(dir != null ? new File(dir) : new File(context.getFilesDir(), "drive"));
    }
}
