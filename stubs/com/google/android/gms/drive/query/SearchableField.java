// Stand-in for Play services' Drive searchable fields: title, trashed, MIME type.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.metadata.SearchableMetadataField;

/**
 * Offers only three fields, while Play services' SearchableField also has starred, parents,
 * modified date and more.
 */
public class SearchableField {
    public static final SearchableMetadataField<String> TITLE = new Field<String>("title") {
        @Override
        String valueOf(Metadata metadata) {
            return metadata.getTitle();
        }
    };
    public static final SearchableMetadataField<Boolean> TRASHED = new Field<Boolean>("trashed") {
        @Override
        Boolean valueOf(Metadata metadata) {
            return metadata.isTrashed();
        }
    };
    public static final SearchableMetadataField<String> MIME_TYPE = new Field<String>("mimeType") {
        @Override
        String valueOf(Metadata metadata) {
            return metadata.getMimeType();
        }
    };

    private SearchableField() {
    }
}
