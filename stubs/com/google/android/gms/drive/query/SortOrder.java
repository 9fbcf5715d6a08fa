// Stand-in for Play services' Drive sort order: the fields a query's results are ordered by.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.metadata.SortableMetadataField;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SortOrder {
    private final List<Field<?>> fields;
    private final List<Boolean> descending;

    private SortOrder(Builder builder) {
        this.fields = new ArrayList<>(builder.fields);
        this.descending = new ArrayList<>(builder.descending);
    }

    Comparator<Metadata> comparator() {
        return (a, b) -> {
            for (int i = 0; i < fields.size(); i++) {
                Comparable<Object> x = (Comparable<Object>) fields.get(i).valueOf(a);
                Object y = fields.get(i).valueOf(b);
                int c = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                if (c != 0) return descending.get(i) ? -c : c;
            }
            return 0;
        };
    }

    public static class Builder {
        private final List<Field<?>> fields = new ArrayList<>();
        private final List<Boolean> descending = new ArrayList<>();

        public Builder addSortAscending(SortableMetadataField<?> field) {
            fields.add((Field<?>) field);
            descending.add(false);
            return this;
        }

        public Builder addSortDescending(SortableMetadataField<?> field) {
            fields.add((Field<?>) field);
            descending.add(true);
            return this;
        }

        public SortOrder build() {
            return new SortOrder(this);
        }
    }
}
