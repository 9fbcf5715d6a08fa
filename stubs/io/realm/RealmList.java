// Realm replacement (JVM): the list type of a model's to-many field; can be queried and sorted.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;

public class RealmList<E> extends ArrayList<E> implements OrderedRealmCollection<E> {

    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        super(Arrays.asList(objects));
    }

    /**
     * This queries the plain list in memory, even when it is not stored; Realm's where() and
     * sort() on a list that is not managed throw UnsupportedOperationException.
     */
    public RealmQuery<E> where() {
        return new RealmQuery<>(this);
    }

    @Override
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return where().sort(fieldName, sortOrder).findAll();
    }
}
