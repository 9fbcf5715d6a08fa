// Realm replacement (JVM): base class of the stored models - deleting itself and change listeners.
package io.realm;

public abstract class RealmObject implements RealmModel {

    /** The store holding this object; null while it is not stored. */
    transient RealmStore realm$store;

    public final void deleteFromRealm() {
        RealmStore store = managedStore();
        store.checkInTransaction();
        store.remove(this);
    }

    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        managedStore().addListener(null, this, listener);
    }

    public final void removeChangeListener(RealmChangeListener listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        RealmStore store = realm$store;
        // An object that is not stored is ignored here, while Realm throws
        // IllegalArgumentException when removing a listener from an unmanaged object.
        if (store != null) store.removeListener(this, listener);
    }

    private RealmStore managedStore() {
        RealmStore store = realm$store;
        if (store == null || !store.isManaged(this)) {
            throw new IllegalStateException("This RealmObject is not managed by a Realm or has been deleted.");
        }
        return store;
    }
}
