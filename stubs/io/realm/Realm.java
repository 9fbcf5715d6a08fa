// Realm replacement (JVM): a Realm instance - opens the store of a configuration's file, runs transactions, queries and copies.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

public class Realm implements Closeable {

    /** The work of one write transaction. */
    public interface Transaction {
        void execute(Realm realm);
    }

    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    final RealmStore store;
    private boolean closed;

    private Realm(RealmStore store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        if (context == null) throw new IllegalArgumentException("Non-null context required.");
        if (applicationContext == null) {
            Context app = context.getApplicationContext();
            applicationContext = app != null ? app : context;
        }
    }

    static synchronized Context applicationContext() {
        return applicationContext;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        // Unlike Realm, whose init already sets a default configuration for default.realm, this
        // throws until setDefaultConfiguration has been called.
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        // Each call builds a new Realm object, where Realm hands back the instance it has cached
        // for the calling thread.
        return new Realm(RealmStore.acquire(configuration));
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        checkOpen();
        store.begin();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            store.cancel();
            throw e;
        }
        store.commit();
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkOpen();
        store.checkInTransaction();
        return clazz.cast(store.register(RealmStore.newInstance(clazz)));
    }

    public void insertOrUpdate(RealmModel object) {
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        checkOpen();
        store.checkInTransaction();
        store.upsert(object, new IdentityHashMap<>());
    }

    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        checkOpen();
        checkManaged(realmObject);
        store.lock.lock();
        try {
            @SuppressWarnings("unchecked") E copy = (E) RealmStore.detach(realmObject, new IdentityHashMap<>());
            return copy;
        } finally {
            store.lock.unlock();
        }
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        if (realmObjects == null) return new ArrayList<>(0);
        checkOpen();
        store.lock.lock();
        try {
            List<E> copies = new ArrayList<>();
            IdentityHashMap<Object, Object> done = new IdentityHashMap<>();
            for (E object : realmObjects) {
                checkManaged(object);
                @SuppressWarnings("unchecked") E copy = (E) RealmStore.detach(object, done);
                copies.add(copy);
            }
            return copies;
        } finally {
            store.lock.unlock();
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        store.lock.lock();
        try {
            if (!store.inTransaction()) store.reloadIfReplaced();
        } finally {
            store.lock.unlock();
        }
        return new RealmQuery<>(this, clazz);
    }

    /** Writes the data as it is now to another file, which must not exist yet. */
    public void writeCopyTo(File destination) {
        if (destination == null) throw new IllegalArgumentException("The destination argument cannot be null");
        checkOpen();
        if (destination.exists()) throw new IllegalArgumentException("The destination file already exists: " + destination);
        store.lock.lock();
        try {
            store.write(destination);
        } finally {
            store.lock.unlock();
        }
    }

    public String getPath() {
        return store.config.getPath();
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        if (closed) return;
        if (store.inTransaction()) store.cancel();
        closed = true;
        store.removeListeners(this);
        store.release();
    }

    /**
     * Only closing is checked here; Realm also throws when an instance is used on a thread other
     * than the one that opened it.
     */
    private void checkOpen() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }

    private void checkManaged(Object object) {
        if (object == null || !isManaged(object)) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
    }

    boolean isManaged(Object object) {
        store.lock.lock();
        try {
            return store.isManaged(object);
        } finally {
            store.lock.unlock();
        }
    }
}
