// Realm replacement (JVM): told after a write transaction changed the object it listens to.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
