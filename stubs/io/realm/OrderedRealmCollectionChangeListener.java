// Realm replacement (JVM): told after a write transaction changed the results it listens to.
package io.realm;

public interface OrderedRealmCollectionChangeListener<T> {
    void onChange(T t, OrderedCollectionChangeSet changeSet);
}
