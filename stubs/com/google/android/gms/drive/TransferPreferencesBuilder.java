// Stand-in for Play services' Drive transfer preferences builder.
package com.google.android.gms.drive;

/**
 * Play services' builder also sets roaming and battery usage, which this one lacks.
 */
public class TransferPreferencesBuilder {
    private int networkPreference = TransferPreferences.NETWORK_TYPE_WIFI_ONLY;

    public TransferPreferencesBuilder setNetworkPreference(int networkPreference) {
        this.networkPreference = networkPreference;
        return this;
    }

    public TransferPreferences build() {
        final int network = networkPreference;
        return new TransferPreferences() {
            @Override
            public int getNetworkPreference() {
                return network;
            }
        };
    }
}
