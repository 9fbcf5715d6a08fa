// Stand-in for the mobile ads SDK's ad request.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdRequest() {
    }

    /** An ad is fetched from the ad network, so a load needs a connection. */
    static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static final class Builder {
        /**
         * Carries nothing: the real builder's test devices, keywords and targeting are absent.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
