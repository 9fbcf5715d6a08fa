// Stand-in for Play services' sign-in status codes (SIGN_IN_REQUIRED and the other common codes, inherited).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.CommonStatusCodes;

/**
 * Lacks the real SIGN_IN_FAILED, SIGN_IN_CANCELLED and SIGN_IN_CURRENTLY_IN_PROGRESS codes.
 */
public final class GoogleSignInStatusCodes extends CommonStatusCodes {
    private GoogleSignInStatusCodes() {
    }
}
