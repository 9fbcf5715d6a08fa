// Stand-in for Play services' Drive sortable metadata field: a field a query can sort by.
package com.google.android.gms.drive.metadata;

public interface SortableMetadataField<T> extends MetadataField<T> {
}
