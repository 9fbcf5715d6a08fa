/*
 * Reads the security screen's single required integer, nextDes, out of a navigation Bundle and
 * holds it for the fragment.
 */
package com.daldanor.diarynote.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.NonNull;

public class SecurityFragmentArgs {
    private int nextDes;

    private SecurityFragmentArgs() {
    }

    @NonNull
    public static SecurityFragmentArgs fromBundle(Bundle bundle) {
        SecurityFragmentArgs __result = new SecurityFragmentArgs();
        bundle.setClassLoader(SecurityFragmentArgs.class.getClassLoader());
        // getInt returns 0 for a missing key, so containsKey is what tells an absent argument
        // apart from a real 0; an absent key throws IllegalArgumentException.
        if (bundle.containsKey("nextDes")) {
            __result.nextDes = bundle.getInt("nextDes");
        } else {
            throw new IllegalArgumentException("Required argument \"nextDes\" is missing and does"
                    + " not have an android:defaultValue");
        }
        return __result;
    }

    public int getNextDes() {
        return nextDes;
    }

    @SuppressWarnings("unused")
    @SuppressLint("SwitchIntDef")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        SecurityFragmentArgs that = (SecurityFragmentArgs) object;
        // Two args objects are equal only when they are the same class and hold the same nextDes.
        if (nextDes != that.nextDes) {
            return false;
        }
        return true;
    }

    @SuppressWarnings("unused")
    @Override
    public int hashCode() {
        int result = 1;
        // Example: nextDes 3 gives 31*1+3=34.
        result = 31 * result + nextDes;
        return result;
    }

    @SuppressWarnings("unused")
    @Override
    public String toString() {
        return "SecurityFragmentArgs{"
                + "nextDes=" + nextDes +
                "}";
    }
}
