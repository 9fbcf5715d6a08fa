/*
 * Reads the drawing screen's navigation arguments from a Bundle and enforces their rules. "path"
 * is optional and keeps its built-in default when absent, while "cameFrom" is required. fromBundle
 * is the only way to build an instance, and every instance it returns has both strings non-null.
 */
package com.daldanor.diarynote.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;

public class DrawingFragmentArgs {
    @NonNull
    private String path = " ";
    @NonNull
    private String cameFrom;

    private DrawingFragmentArgs() {
    }

    @NonNull
    public static DrawingFragmentArgs fromBundle(Bundle bundle) {
        DrawingFragmentArgs __result = new DrawingFragmentArgs();
        // Sets the class loader used if the bundle has to unparcel its contents; a null bundle
        // throws NullPointerException here.
        bundle.setClassLoader(DrawingFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("path")) {
            __result.path = bundle.getString("path");
            // A key that is present but mapped to null is rejected; it is not replaced by the
            // default.
            if (__result.path == null) {
                throw new IllegalArgumentException("Argument \"path\" is marked as non-null "
                        + "but was passed a null value.");
            }
        }
        if (bundle.containsKey("cameFrom")) {
            __result.cameFrom = bundle.getString("cameFrom");
            if (__result.cameFrom == null) {
                throw new IllegalArgumentException("Argument \"cameFrom\" is marked as non-null "
                        + "but was passed a null value.");
            }
        } else {
            // Unlike path, a missing cameFrom has no fallback, so a bundle without it fails here.
            throw new IllegalArgumentException("Required argument \"cameFrom\" is missing and "
                    + "does not have an android:defaultValue");
        }
        return __result;
    }

    @NonNull
    public String getPath() {
        return path;
    }

    @NonNull
    public String getCameFrom() {
        return cameFrom;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        DrawingFragmentArgs that = (DrawingFragmentArgs) object;
        // Null-safe comparison, although fromBundle never leaves either field null.
        if (path != null ? !path.equals(that.path) : that.path != null) {
            return false;
        }
        if (cameFrom != null ? !cameFrom.equals(that.cameFrom) : that.cameFrom != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (path != null ? path.hashCode() : 0);
        result = 31 * result + (cameFrom != null ? cameFrom.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DrawingFragmentArgs{"
                + "path=" + path
                + ", cameFrom=" + cameFrom
                + "}";
    }
}
