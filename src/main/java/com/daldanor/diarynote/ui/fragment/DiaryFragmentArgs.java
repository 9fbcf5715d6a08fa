/*
 * Reads the diary screen's navigation arguments from a Bundle: the integers under "id" and
 * "fromLink", each defaulting to 0 when its key is absent. fromBundle is the only way to build an
 * instance. Equality, hashing and toString all use both values.
 */
package com.daldanor.diarynote.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;

public class DiaryFragmentArgs {
    private int id  = 0;
    private int fromLink  = 0;

    private DiaryFragmentArgs() {
    }

    @NonNull
    public static DiaryFragmentArgs fromBundle(Bundle bundle) {
        DiaryFragmentArgs __result = new DiaryFragmentArgs();
        // A null bundle throws NullPointerException here, before any key is read.
        bundle.setClassLoader(DiaryFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("id")) {
            __result.id = bundle.getInt("id");
        }
        if (bundle.containsKey("fromLink")) {
            __result.fromLink = bundle.getInt("fromLink");
        }
        return __result;
    }

    public int getDiaryId() {
        return id;
    }

    public int getFromLink() {
        return fromLink;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        DiaryFragmentArgs that = (DiaryFragmentArgs) object;
        if (id != that.id) {
            return false;
        }
        return fromLink == that.fromLink;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Example: id 5 and fromLink 0 give 31 * (31 + 5) + 0 = 1116.
        result = 31 * result + id;
        result = 31 * result + fromLink;
        return result;
    }

    @Override
    public String toString() {
        return "DiaryFragmentArgs{"
                + "id=" + id
                + ", fromLink=" + fromLink
                + "}";
    }
}
