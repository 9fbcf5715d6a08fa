// Realm replacement (JVM): live query results - run again after each change, listeners told when a transaction changes them.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    private final Realm realm;
    private final RealmQuery<E> query;
    private List<Object> found;
    private long foundAt = -1;

    RealmResults(Realm realm, RealmQuery<E> query) {
        this.realm = realm;
        this.query = query;
    }

    @SuppressWarnings("unchecked")
    private List<E> current() {
        if (realm == null) return (List<E>) query.evaluate();
        realm.store.lock.lock();
        try {
            if (found == null || foundAt != realm.store.modCount) {
                found = query.evaluate();
                foundAt = realm.store.modCount;
            }
            return (List<E>) found;
        } finally {
            realm.store.lock.unlock();
        }
    }

    @Override
    public E get(int location) {
        // Any thread may read the results here, while Realm throws IllegalStateException when
        // results are used off the thread whose Realm made them.
        return current().get(location);
    }

    @Override
    public int size() {
        return current().size();
    }

    /** Iterates over the results as they are now, so a transaction during the loop does not upset it. */
    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(current()).iterator();
    }

    public boolean isValid() {
        return realm == null || !realm.isClosed();
    }

    public Realm getRealm() {
        return realm;
    }

    @Override
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(realm, query.sorted(fieldName, sortOrder));
    }

    public boolean deleteAllFromRealm() {
        List<E> all = new ArrayList<>(current());
        for (E e : all) {
            if (!(e instanceof RealmObject)) throw new IllegalStateException("Only stored objects can be deleted");
            ((RealmObject) e).deleteFromRealm();
        }
        return !all.isEmpty();
    }

    /**
     * Listeners can be added on any thread here, while Realm throws IllegalStateException on a
     * thread without a Looper.
     */
    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        if (realm == null) throw new UnsupportedOperationException("This method is only available for results of a Realm query");
        realm.store.addListener(realm, this, listener);
    }

    public void removeChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        if (realm != null) realm.store.removeListener(this, listener);
    }
}
