// Stand-in for the mobile ads SDK's interstitial ad: a load succeeds (onAdLoaded) while the device is online, else fails with a network error, show() closes it at once (onAdClosed).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    private final Context context;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * No ad unit id is checked; the real loadAd throws when none is set.
     */
    public void loadAd(AdRequest request) {
        final boolean online = AdRequest.isOnline(context);
        main.post(() -> {
            loaded = online;
            if (adListener == null) return;
            if (online) adListener.onAdLoaded();
            else adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * The real ad first fires onAdOpened; here it never comes.
     */
    public void show() {
        if (!loaded) return;
        loaded = false;
        main.post(() -> {
            if (adListener != null) adListener.onAdClosed();
        });
    }
}
