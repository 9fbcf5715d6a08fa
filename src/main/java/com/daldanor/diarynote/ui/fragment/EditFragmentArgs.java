/*
 * Reads the edit screen's four integer navigation arguments, "id", "fromLink", "record" and
 * "hand", from a Bundle, leaving any absent key at 0. These are the keys that
 * DiaryFragmentDirections.ToEditFragmentAction writes, so a bundle from that action fills every
 * field. fromBundle is the only way to build an instance. Equality, hashing and toString cover all
 * four values.
 */
package com.daldanor.diarynote.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;

public class EditFragmentArgs {
    private int id  = 0;
    private int fromLink  = 0;
    private int record  = 0;
    private int hand  = 0;

    private EditFragmentArgs() {
    }

    @NonNull
    public static EditFragmentArgs fromBundle(Bundle bundle) {
        EditFragmentArgs __result = new EditFragmentArgs();
        // A null bundle throws NullPointerException here.
        bundle.setClassLoader(EditFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("id")) {
            // Each key is read only if present; a missing key leaves its field at 0.
            __result.id = bundle.getInt("id");
        }
        if (bundle.containsKey("fromLink")) {
            __result.fromLink = bundle.getInt("fromLink");
        }
        if (bundle.containsKey("record")) {
            __result.record = bundle.getInt("record");
        }
        if (bundle.containsKey("hand")) {
            __result.hand = bundle.getInt("hand");
        }
        return __result;
    }

    public int getId() {
        return id;
    }

    public int getFromLink() {
        return fromLink;
    }

    public int getRecord() {
        return record;
    }

    public int getHand() {
        return hand;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        EditFragmentArgs that = (EditFragmentArgs) object;
        if (id != that.id) {
            return false;
        }
        if (fromLink != that.fromLink) {
            return false;
        }
        if (record != that.record) {
            return false;
        }
        // Fields are compared in declaration order, and the first difference returns false.
        return hand == that.hand;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Example: id 2 with the others 0 gives 33, then 1023, 31713 and 983103.
        result = 31 * result + id;
        result = 31 * result + fromLink;
        result = 31 * result + record;
        result = 31 * result + hand;
        return result;
    }

    @Override
    public String toString() {
        return "EditFragmentArgs{"
                + "id=" + id
                + ", fromLink=" + fromLink
                + ", record=" + record
                + ", hand=" + hand
                + "}";
    }
}
