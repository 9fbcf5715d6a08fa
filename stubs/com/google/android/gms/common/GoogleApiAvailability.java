// Stand-in for Play services' availability check: reports Play services present unless the setting gms.play_services=missing says otherwise.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    /** Setting (system property): "missing" makes the check report Play services missing. */
    public static final String PLAY_SERVICES_PROPERTY = "gms.play_services";

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * The device is never checked; only the setting decides.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        return "missing".equals(System.getProperty(PLAY_SERVICES_PROPERTY))
                ? ConnectionResult.SERVICE_MISSING : ConnectionResult.SUCCESS;
    }
}
