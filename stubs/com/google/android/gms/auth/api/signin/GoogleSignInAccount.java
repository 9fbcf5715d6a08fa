// Stand-in for Play services' signed-in account: the local account's name and e-mail.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * No id, token or granted scopes here, unlike the real account.
 */
public class GoogleSignInAccount {
    private final String displayName;
    private final String email;

    GoogleSignInAccount(String displayName, String email) {
        this.displayName = displayName;
        this.email = email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    /** The local account has no picture. */
    public Uri getPhotoUrl() {
        return null;
    }
}
