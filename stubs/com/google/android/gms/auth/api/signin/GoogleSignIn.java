// Stand-in for Play services' sign-in entry point: a local account of this machine, kept in the app's preferences once confirmed in the stand-in sign-in screen.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * No Google login backs the account; getSignedInAccountFromIntent and hasPermissions, which the
 * real class has, are absent, so the result of the sign-in screen is read with
 * getLastSignedInAccount.
 */
public final class GoogleSignIn {
    /** Settings (system properties) giving the local account's name and e-mail. */
    public static final String NAME_PROPERTY = "gms.signin.name";
    public static final String EMAIL_PROPERTY = "gms.signin.email";

    private static final String PREFS = "gms_sign_in";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context.getApplicationContext() != null ? context.getApplicationContext() : context, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = prefs(context);
        String email = prefs.getString("email", null);
        return email == null ? null : new GoogleSignInAccount(prefs.getString("name", null), email);
    }

    /** Called by the sign-in screen once the user confirms: the local account becomes the signed-in one. */
    static GoogleSignInAccount signIn(Context context) {
        String name = localName();
        String email = localEmail();
        prefs(context).edit().putString("name", name).putString("email", email).commit();
        return new GoogleSignInAccount(name, email);
    }

    static String localName() {
        return System.getProperty(NAME_PROPERTY, System.getProperty("user.name", "user"));
    }

    static String localEmail() {
        return System.getProperty(EMAIL_PROPERTY, System.getProperty("user.name", "user") + "@localhost");
    }

    static void signOut(Context context) {
        prefs(context).edit().clear().commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
