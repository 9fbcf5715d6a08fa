// Stand-in for Play services' Drive query: all filters must hold; results in the sort order asked.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Query {
    private final List<Filter> filters;
    private final SortOrder sortOrder;

    private Query(Builder builder) {
        this.filters = new ArrayList<>(builder.filters);
        this.sortOrder = builder.sortOrder;
    }

    /** The stand-in's own evaluation: the candidates that meet every filter, in the sort order. */
    public List<Metadata> select(Iterable<Metadata> candidates) {
        List<Metadata> found = new ArrayList<>();
        for (Metadata m : candidates) {
            boolean all = true;
            for (Filter f : filters) {
                if (!((Filters.Eq<?>) f).matches(m)) {
                    all = false;
                    break;
                }
            }
            if (all) found.add(m);
        }
        if (sortOrder != null) Collections.sort(found, sortOrder.comparator());
        return found;
    }

    public static class Builder {
        private final List<Filter> filters = new ArrayList<>();
        private SortOrder sortOrder;

        public Builder addFilter(Filter filter) {
            filters.add(filter);
            return this;
        }

        public Builder setSortOrder(SortOrder sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        public Query build() {
            return new Query(this);
        }
    }
}
