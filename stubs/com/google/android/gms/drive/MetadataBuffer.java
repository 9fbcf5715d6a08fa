// Stand-in for Play services' Drive metadata buffer: the items a query or listing of the local Drive store found.
package com.google.android.gms.drive;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MetadataBuffer implements Iterable<Metadata> {
    private final List<Metadata> items;

    MetadataBuffer(List<Metadata> items) {
        this.items = new ArrayList<>(items);
    }

    /** The item at position, or null past the end. */
    public Metadata get(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public int getCount() {
        return items.size();
    }

    @Override
    public Iterator<Metadata> iterator() {
        return items.iterator();
    }

    /** The buffer is a plain snapshot holding no store resources, so there is nothing to free. */
    public void release() {
    }
}
