/*
 * Turns FingerprintManagerCompat authentication callbacks into calls on a two-method AuthCallback.
 * authenticate checks the fingerprint permission and, if it is granted, registers this object with
 * the manager. Each later outcome goes through report, which calls onSucceeded only on success and
 * otherwise calls onFailed with a message naming the outcome.
 */
package com.daldanor.diarynote.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

public final class FingerprintAuthHandler extends FingerprintManagerCompat.AuthenticationCallback {

    public interface AuthCallback {
        void onSucceeded();
        void onFailed(String msg);
    }

    private final Context context;
    private final AuthCallback callback;

    public FingerprintAuthHandler(Context context, AuthCallback fingerprintCallback) {
        this.context = context;
        this.callback = fingerprintCallback;
    }

    public final void authenticate(FingerprintManagerCompat manager, FingerprintManagerCompat.CryptoObject cryptoObject) {
        final CancellationSignal cs = new CancellationSignal();
        // apps need to hold the USE_FINGERPRINT permission
        if (ActivityCompat.checkSelfPermission(this.context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            // Without the permission nothing is started and no AuthCallback method runs, so the
            // caller hears neither success nor failure.
            return;
        }

        // The new CancellationSignal goes to the manager with flags 0 and no handler, and this
        // object receives every outcome.
        manager.authenticate(cryptoObject, 0, cs, this, null);
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        this.report("Fingerprint Authentication error\n " + errString, false);
    }


    @Override
    public void onAuthenticationHelp(
            int helpMsgId, CharSequence helpString) {
        // A null help string throws NullPointerException instead of reaching the callback.
        if (helpString == null) {
            throw new NullPointerException();
        }
        this.report("Fingerprint Authentication help\n" + helpString, false);
    }


    @Override
    public void onAuthenticationFailed() {
        this.report("Fingerprint Authentication failed.", false);
    }

    @Override
    public void onAuthenticationSucceeded(
            FingerprintManagerCompat.AuthenticationResult result) {
        // The message text is not used on this path, since onSucceeded takes no argument.
        this.report("Fingerprint Authentication succeeded.", true);
    }

    /**
     * Public, so other code can push an outcome through the same callback; e is read only when
     * success is false.
     */
    public final void report(String e, boolean success) {
        if (success) {
            this.callback.onSucceeded();
        } else {
            this.callback.onFailed(e);
        }
    }
}
