// Part of the Drive stand-in: a metadata field that reads its value from a Metadata snapshot.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.metadata.SearchableMetadataField;
import com.google.android.gms.drive.metadata.SortableMetadataField;

abstract class Field<T> implements SearchableMetadataField<T>, SortableMetadataField<T> {
    private final String name;

    Field(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    abstract T valueOf(Metadata metadata);
}
