// Realm replacement (JVM): the one store shared by every Realm open on a file - objects, file format, migration, listeners.
package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * File format (java serialization): the String {@link #HEADER}, the schema version (long), the
 * next free row id (long), then a LinkedHashMap of table name (the Realm class name) to a
 * LinkedHashMap of row id (Long) to a HashMap of field name to value. Values are null, String,
 * Boolean, Integer, Long, Float, Double, Date or byte[]; a link to another object is a
 * {@link Link}, a list is an ArrayList (of Links for lists of objects).
 * Tables are turned into model objects (found by reflection over the model fields) when a class
 * is first used; the objects handed out are the stored ones.
 */
final class RealmStore {
    static final String HEADER = "io.realm stub file 1";

    /** A reference from a row to a row of another table. */
    static final class Link implements Serializable {
        private static final long serialVersionUID = 1L;
        final String table;
        final long row;

        Link(String table, long row) {
            this.table = table;
            this.row = row;
        }
    }

    /** The stored shape of a model class: its table name, persisted fields and primary key. */
    static final class Meta {
        final Class<?> type;
        final String table;
        final List<Field> fields = new ArrayList<>();
        final Map<String, Field> byName = new HashMap<>();
        Field primaryKey;

        Meta(Class<?> type) {
            this.type = type;
            RealmClass rc = type.getAnnotation(RealmClass.class);
            String name = rc == null ? "" : !rc.name().isEmpty() ? rc.name() : rc.value();
            this.table = name.isEmpty() ? type.getSimpleName() : name;
            for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) continue;
                    f.setAccessible(true);
                    fields.add(f);
                    byName.put(f.getName(), f);
                    if (f.isAnnotationPresent(PrimaryKey.class)) primaryKey = f;
                }
            }
        }
    }

    /** A table whose rows are live model objects, in insertion order. */
    static final class Table {
        final Meta meta;
        final LinkedHashMap<Long, Object> rows = new LinkedHashMap<>();
        final IdentityHashMap<Object, Long> ids = new IdentityHashMap<>();

        Table(Meta meta) {
            this.meta = meta;
        }
    }

    /** A change listener and what its target looked like when it was last told. */
    static final class Registration {
        final Realm realm;
        final Object target;
        final Object listener;
        Object seen;

        Registration(Realm realm, Object target, Object listener, Object seen) {
            this.realm = realm;
            this.target = target;
            this.listener = listener;
            this.seen = seen;
        }
    }

    private static final Map<Class<?>, Meta> METAS = new ConcurrentHashMap<>();
    private static final Map<String, RealmStore> OPEN = new HashMap<>();

    final RealmConfiguration config;
    final File file;
    final ReentrantLock lock = new ReentrantLock();
    long schemaVersion;
    long modCount;
    private long nextRow = 1;
    private int refs;
    private long stamp = -1, length = -1;
    private Thread writer;
    LinkedHashMap<String, LinkedHashMap<Long, Map<String, Object>>> raw = new LinkedHashMap<>();
    final Map<String, Table> tables = new LinkedHashMap<>();
    private final List<Registration> registrations = new ArrayList<>();
    private Map<String, LinkedHashMap<Long, Object[]>> snapshot;
    private LinkedHashMap<String, LinkedHashMap<Long, Map<String, Object>>> rawSnapshot;

    private RealmStore(RealmConfiguration config) {
        this.config = config;
        this.file = new File(config.getPath());
    }

    static Meta meta(Class<?> type) {
        return METAS.computeIfAbsent(type, Meta::new);
    }

    /** Opens (or joins) the store of the configuration's file. */
    static RealmStore acquire(RealmConfiguration config) {
        synchronized (OPEN) {
            RealmStore store = OPEN.get(config.getPath());
            if (store == null) {
                store = new RealmStore(config);
                store.load();
                OPEN.put(config.getPath(), store);
            }
            store.refs++;
            return store;
        }
    }

    void release() {
        synchronized (OPEN) {
            if (--refs == 0) OPEN.remove(config.getPath());
        }
    }

    // ---- file ----

    private void load() {
        lock.lock();
        try {
            tables.clear();
            if (file.exists()) {
                read(file);
                if (schemaVersion > config.getSchemaVersion()) {
                    throw new IllegalArgumentException("Provided schema version " + config.getSchemaVersion()
                            + " is less than last set version " + schemaVersion + ".");
                }
                if (schemaVersion < config.getSchemaVersion()) {
                    if (config.getMigration() != null) {
                        config.getMigration().migrate(new DynamicRealm(this), schemaVersion, config.getSchemaVersion());
                    }
                    schemaVersion = config.getSchemaVersion();
                    write(file);
                }
            } else {
                schemaVersion = config.getSchemaVersion();
                write(file);
            }
            modCount++;
        } finally {
            lock.unlock();
        }
    }

    /** Reloads the file when something else (a restore) has replaced it. */
    void reloadIfReplaced() {
        if (file.lastModified() != stamp || file.length() != length) load();
    }

    @SuppressWarnings("unchecked")
    private void read(File from) {
        try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(from)))) {
            if (!HEADER.equals(in.readObject())) throw new IOException("not a Realm file");
            schemaVersion = in.readLong();
            nextRow = in.readLong();
            raw = (LinkedHashMap<String, LinkedHashMap<Long, Map<String, Object>>>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Could not read Realm file " + from, e);
        }
        stamp = from.lastModified();
        length = from.length();
    }

    void write(File to) {
        LinkedHashMap<String, LinkedHashMap<Long, Map<String, Object>>> data = new LinkedHashMap<>(raw);
        for (Table t : new ArrayList<>(tables.values())) {
            LinkedHashMap<Long, Map<String, Object>> rows = new LinkedHashMap<>();
            for (Map.Entry<Long, Object> e : t.rows.entrySet()) rows.put(e.getKey(), toRow(e.getValue(), t.meta));
            data.put(t.meta.table, rows);
        }
        File dir = to.getAbsoluteFile().getParentFile();
        if (dir != null) dir.mkdirs();
        File tmp = new File(to.getPath() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)))) {
            out.writeObject(HEADER);
            out.writeLong(schemaVersion);
            out.writeLong(nextRow);
            out.writeObject(data);
        } catch (IOException e) {
            throw new IllegalStateException("Could not write Realm file " + to, e);
        }
        if (!tmp.renameTo(to)) {
            to.delete();
            if (!tmp.renameTo(to)) throw new IllegalStateException("Could not write Realm file " + to);
        }
        if (to.equals(file)) {
            stamp = file.lastModified();
            length = file.length();
        }
    }

    private HashMap<String, Object> toRow(Object o, Meta m) {
        HashMap<String, Object> row = new HashMap<>();
        for (Field f : m.fields) {
            Object v = get(f, o);
            if (v instanceof List) {
                ArrayList<Object> list = new ArrayList<>();
                for (Object e : (List<?>) v) list.add(e instanceof RealmModel ? link(e) : copyValue(e));
                v = list;
            } else if (v instanceof RealmModel) {
                v = link(v);
            } else {
                v = copyValue(v);
            }
            row.put(f.getName(), v);
        }
        return row;
    }

    private Link link(Object o) {
        Table t = table(o.getClass());
        Long id = t.ids.get(o);
        return new Link(t.meta.table, id == null ? -1 : id);
    }

    // ---- objects ----

    /** The table of a model class; its stored rows become objects on first use. */
    Table table(Class<?> type) {
        Meta m = meta(type);
        Table t = tables.get(m.table);
        if (t != null) return t;
        t = new Table(m);
        tables.put(m.table, t);
        LinkedHashMap<Long, Map<String, Object>> rows = raw.remove(m.table);
        if (rows != null) {
            for (Long id : rows.keySet()) attach(t, newInstance(type), id);
            for (Map.Entry<Long, Map<String, Object>> e : rows.entrySet()) fill(t.rows.get(e.getKey()), m, e.getValue());
        }
        return t;
    }

    private void fill(Object o, Meta m, Map<String, Object> row) {
        for (Field f : m.fields) {
            if (!row.containsKey(f.getName())) continue;
            Object v = row.get(f.getName());
            if (RealmList.class.isAssignableFrom(f.getType())) {
                RealmList<Object> list = new RealmList<>();
                Class<?> element = elementType(f);
                if (v instanceof List) {
                    for (Object e : (List<?>) v) {
                        if (!(e instanceof Link)) list.add(e);
                        else if (element != null) {
                            Object target = table(element).rows.get(((Link) e).row);
                            if (target != null) list.add(target);
                        }
                    }
                }
                set(f, o, list);
            } else if (RealmModel.class.isAssignableFrom(f.getType())) {
                set(f, o, v instanceof Link ? table(f.getType()).rows.get(((Link) v).row) : null);
            } else if (v != null || !f.getType().isPrimitive()) {
                set(f, o, convert(f.getType(), v));
            }
        }
    }

    private void attach(Table t, Object o, long id) {
        t.rows.put(id, o);
        t.ids.put(o, id);
        if (o instanceof RealmObject) ((RealmObject) o).realm$store = this;
    }

    boolean isManaged(Object o) {
        return o != null && table(o.getClass()).ids.containsKey(o);
    }

    Object register(Object o) {
        // Nothing here checks for a stored object with the same primary key, while Realm's
        // createObject and copyToRealm throw on a duplicate key.
        attach(table(o.getClass()), o, nextRow++);
        modCount++;
        return o;
    }

    void remove(Object o) {
        Table t = table(o.getClass());
        Long id = t.ids.remove(o);
        if (id == null) return;
        t.rows.remove(id);
        if (o instanceof RealmObject) ((RealmObject) o).realm$store = null;
        // links and lists that pointed at the object lose it
        for (Table other : tables.values()) {
            for (Object holder : other.rows.values()) {
                for (Field f : other.meta.fields) {
                    Object v = get(f, holder);
                    if (v == o) set(f, holder, null);
                    else if (v instanceof RealmList) ((RealmList<?>) v).removeIf(e -> e == o);
                }
            }
        }
        modCount++;
    }

    /** insertOrUpdate: the stored object with the same primary key gets the values, else a new one is stored. */
    Object upsert(Object src, IdentityHashMap<Object, Object> done) {
        if (src == null || isManaged(src)) return src;
        Object known = done.get(src);
        if (known != null) return known;
        Meta m = meta(src.getClass());
        Table t = table(src.getClass());
        Object target = null;
        if (m.primaryKey != null) {
            Object key = get(m.primaryKey, src);
            for (Object o : t.rows.values()) {
                if (Objects.equals(get(m.primaryKey, o), key)) {
                    target = o;
                    break;
                }
            }
        }
        if (target == null) target = register(newInstance(src.getClass()));
        done.put(src, target);
        for (Field f : m.fields) {
            Object v = get(f, src);
            if (v instanceof RealmList) {
                List<Object> items = new ArrayList<>((List<?>) v);
                @SuppressWarnings("unchecked") RealmList<Object> list = (RealmList<Object>) get(f, target);
                if (list == null) {
                    list = new RealmList<>();
                    set(f, target, list);
                }
                list.clear();
                for (Object e : items) list.add(e instanceof RealmModel ? upsert(e, done) : e);
            } else if (v instanceof RealmModel) {
                set(f, target, upsert(v, done));
            } else {
                set(f, target, copyValue(v));
            }
        }
        modCount++;
        return target;
    }

    /** copyFromRealm: a deep copy that is not stored. */
    static Object detach(Object src, IdentityHashMap<Object, Object> done) {
        if (src == null) return null;
        Object known = done.get(src);
        if (known != null) return known;
        Meta m = meta(src.getClass());
        Object copy = newInstance(src.getClass());
        done.put(src, copy);
        for (Field f : m.fields) {
            Object v = get(f, src);
            if (v instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object e : (List<?>) v) list.add(e instanceof RealmModel ? detach(e, done) : e);
                v = list;
            } else if (v instanceof RealmModel) {
                v = detach(v, done);
            } else {
                v = copyValue(v);
            }
            set(f, copy, v);
        }
        return copy;
    }

    /** Objects put into stored objects without being stored themselves are stored on commit. */
    private void storeReachable() {
        Deque<Object> work = new ArrayDeque<>();
        for (Table t : new ArrayList<>(tables.values())) work.addAll(t.rows.values());
        while (!work.isEmpty()) {
            Object o = work.pop();
            for (Field f : meta(o.getClass()).fields) {
                Object v = get(f, o);
                List<?> children = v instanceof List ? new ArrayList<>((List<?>) v) : java.util.Collections.singletonList(v);
                for (Object c : children) {
                    // Realm copies an unmanaged object into the file as soon as it is set on a
                    // managed one; here the object itself becomes stored, and only when the
                    // transaction commits.
                    if (c instanceof RealmModel && !isManaged(c)) work.push(register(c));
                }
            }
        }
    }

    // ---- transactions ----

    boolean inTransaction() {
        return writer == Thread.currentThread();
    }

    void checkInTransaction() {
        if (!inTransaction()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    void begin() {
        if (inTransaction()) throw new IllegalStateException("The Realm is already in a write transaction.");
        lock.lock();
        try {
            reloadIfReplaced();
        } catch (RuntimeException e) {
            lock.unlock();
            throw e;
        }
        writer = Thread.currentThread();
        rawSnapshot = new LinkedHashMap<>(raw);
        snapshot = new HashMap<>();
        for (Table t : tables.values()) {
            LinkedHashMap<Long, Object[]> rows = new LinkedHashMap<>();
            for (Map.Entry<Long, Object> e : t.rows.entrySet()) {
                Object[] values = new Object[t.meta.fields.size() + 1];
                values[0] = e.getValue();
                for (int i = 0; i < t.meta.fields.size(); i++) {
                    Object v = get(t.meta.fields.get(i), e.getValue());
                    values[i + 1] = v instanceof List ? new ArrayList<>((List<?>) v) : copyValue(v);
                }
                rows.put(e.getKey(), values);
            }
            snapshot.put(t.meta.table, rows);
        }
        modCount++;
    }

    void commit() {
        try {
            storeReachable();
            write(file);
            modCount++;
        } finally {
            endTransaction();
        }
        notifyListeners();
    }

    /** Puts every object back as it was when the transaction began. */
    @SuppressWarnings("unchecked")
    void cancel() {
        try {
            for (Table t : tables.values()) {
                for (Object o : t.ids.keySet()) {
                    if (o instanceof RealmObject) ((RealmObject) o).realm$store = null;
                }
            }
            tables.keySet().retainAll(snapshot.keySet());
            raw = rawSnapshot;
            for (Table t : tables.values()) {
                t.rows.clear();
                t.ids.clear();
                for (Map.Entry<Long, Object[]> e : snapshot.get(t.meta.table).entrySet()) {
                    Object o = e.getValue()[0];
                    attach(t, o, e.getKey());
                    for (int i = 0; i < t.meta.fields.size(); i++) {
                        Field f = t.meta.fields.get(i);
                        Object v = e.getValue()[i + 1];
                        Object current = get(f, o);
                        if (v instanceof List && current instanceof List) {
                            ((List<Object>) current).clear();
                            ((List<Object>) current).addAll((List<Object>) v);
                        } else {
                            set(f, o, v);
                        }
                    }
                }
            }
            modCount++;
        } finally {
            endTransaction();
        }
    }

    private void endTransaction() {
        snapshot = null;
        rawSnapshot = null;
        writer = null;
        lock.unlock();
    }

    // ---- listeners ----

    void addListener(Realm realm, Object target, Object listener) {
        lock.lock();
        try {
            registrations.add(new Registration(realm, target, listener, state(target)));
        } finally {
            lock.unlock();
        }
    }

    void removeListener(Object target, Object listener) {
        lock.lock();
        try {
            registrations.removeIf(r -> r.target == target && r.listener == listener);
        } finally {
            lock.unlock();
        }
    }

    void removeListeners(Realm realm) {
        lock.lock();
        try {
            registrations.removeIf(r -> r.realm == realm);
        } finally {
            lock.unlock();
        }
    }

    /** Tells each listener whose results or object the transaction changed. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void notifyListeners() {
        List<Registration> changed = new ArrayList<>();
        lock.lock();
        try {
            for (Registration r : registrations) {
                Object now = state(r.target);
                if (!Objects.equals(now, r.seen)) {
                    r.seen = now;
                    changed.add(r);
                }
            }
        } finally {
            lock.unlock();
        }
        // Listeners run synchronously on the committing thread right after the commit, while Realm
        // delivers them through the Looper of the thread that registered them.
        for (Registration r : changed) {
            if (r.target instanceof RealmResults) {
                ((OrderedRealmCollectionChangeListener) r.listener).onChange(r.target, new OrderedCollectionChangeSet() { });
            } else {
                ((RealmChangeListener) r.listener).onChange(r.target);
            }
        }
    }

    private Object state(Object target) {
        Object current = target instanceof RealmResults ? new ArrayList<Object>((RealmResults<?>) target) : target;
        return state(current, 3);
    }

    /** The values of an object (and of the objects it links to, up to depth), for change detection. */
    private Object state(Object o, int depth) {
        if (o instanceof RealmModel) {
            if (!isManaged(o)) return "deleted";
            List<Object> values = new ArrayList<>();
            values.add(o);
            if (depth > 0) for (Field f : meta(o.getClass()).fields) values.add(state(get(f, o), depth - 1));
            return values;
        }
        if (o instanceof List) {
            List<Object> values = new ArrayList<>();
            for (Object e : (List<?>) o) values.add(state(e, depth));
            return values;
        }
        return copyValue(o);
    }

    // ---- reflection helpers ----

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field f, Object o, Object v) {
        try {
            f.set(o, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object newInstance(Class<?> type) {
        try {
            Constructor<?> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("A model class needs a no-argument constructor: " + type, e);
        }
    }

    static Class<?> elementType(Field f) {
        if (f.getGenericType() instanceof ParameterizedType) {
            java.lang.reflect.Type arg = ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
            if (arg instanceof Class) return (Class<?>) arg;
        }
        return null;
    }

    static Object copyValue(Object v) {
        if (v instanceof Date) return new Date(((Date) v).getTime());
        if (v instanceof byte[]) return ((byte[]) v).clone();
        return v;
    }

    /** Converts a stored value to a field's type (numbers may have been written as another width). */
    static Object convert(Class<?> type, Object v) {
        if (!(v instanceof Number)) return copyValue(v);
        Number n = (Number) v;
        if (type == int.class || type == Integer.class) return n.intValue();
        if (type == long.class || type == Long.class) return n.longValue();
        if (type == float.class || type == Float.class) return n.floatValue();
        if (type == double.class || type == Double.class) return n.doubleValue();
        if (type == short.class || type == Short.class) return n.shortValue();
        if (type == byte.class || type == Byte.class) return n.byteValue();
        return v;
    }
}
