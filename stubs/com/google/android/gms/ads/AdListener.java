// Stand-in for the mobile ads SDK's ad listener: told when an ad loaded, failed to load, or was closed.
package com.google.android.gms.ads;

/**
 * Lacks the real listener's opened, clicked and left-application callbacks.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
