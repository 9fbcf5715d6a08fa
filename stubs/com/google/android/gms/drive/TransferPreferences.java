// Stand-in for Play services' Drive transfer preferences: which network uploads may use.
package com.google.android.gms.drive;

/**
 * Only the network choice is kept, while Play services' version also reports roaming and
 * battery-usage preferences.
 */
public interface TransferPreferences {
    int NETWORK_TYPE_ANY = 1;
    int NETWORK_TYPE_WIFI_ONLY = 2;

    int getNetworkPreference();
}
