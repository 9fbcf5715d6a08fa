// Stand-in for Play services' Drive sortable fields: created date.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.metadata.SortableMetadataField;

import java.util.Date;

/**
 * Offers only the created date, while Play services' SortableField also sorts by title and
 * modified date, among others.
 */
public class SortableField {
    public static final SortableMetadataField<Date> CREATED_DATE = new Field<Date>("createdDate") {
        @Override
        Date valueOf(Metadata metadata) {
            return metadata.getCreatedDate();
        }
    };

    private SortableField() {
    }
}
