// Realm replacement (JVM): an ordered Realm collection (results or list) that can be sorted into new results.
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
    RealmResults<E> sort(String fieldName, Sort sortOrder);
}
