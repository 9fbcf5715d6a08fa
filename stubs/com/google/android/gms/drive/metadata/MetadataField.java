// Stand-in for Play services' Drive metadata field: one metadata value of an item of the local Drive store, by name.
package com.google.android.gms.drive.metadata;

public interface MetadataField<T> {
    String getName();
}
