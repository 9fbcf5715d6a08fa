// Stand-in for Play services' Drive filters: builds the equality condition on a metadata field.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.metadata.SearchableMetadataField;

/**
 * Builds only equality filters, while Play services' Filters also offers and, or, not, contains,
 * in and comparisons.
 */
public class Filters {
    private Filters() {
    }

    public static <T> Filter eq(SearchableMetadataField<T> field, T value) {
        return new Eq<>((Field<T>) field, value);
    }

    static final class Eq<T> implements Filter {
        private final Field<T> field;
        private final T value;

        Eq(Field<T> field, T value) {
            this.field = field;
            this.value = value;
        }

        boolean matches(Metadata metadata) {
            T actual = field.valueOf(metadata);
            return actual == null ? value == null : actual.equals(value);
        }
    }
}
