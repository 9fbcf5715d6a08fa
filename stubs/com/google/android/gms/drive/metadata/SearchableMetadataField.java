// Stand-in for Play services' Drive searchable metadata field: a field a query filter can test.
package com.google.android.gms.drive.metadata;

public interface SearchableMetadataField<T> extends MetadataField<T> {
}
