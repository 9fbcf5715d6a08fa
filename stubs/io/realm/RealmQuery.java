// Realm replacement (JVM): a query over the stored objects of a class (or a RealmList) - conditions, or(), sort, max, findAll, findFirst.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class RealmQuery<E> {
    private final Realm realm;
    private final Supplier<List<Object>> source;
    /** Conditions in groups: a group matches when all its conditions do; or() starts the next group. */
    private final List<List<Predicate<Object>>> groups = new ArrayList<>();
    private String sortField;
    private Sort sortOrder;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.source = () -> new ArrayList<>(realm.store.table(clazz).rows.values());
        groups.add(new ArrayList<>());
    }

    RealmQuery(List<E> list) {
        this.realm = null;
        this.source = () -> new ArrayList<>(list);
        groups.add(new ArrayList<>());
    }

    private RealmQuery(RealmQuery<E> other) {
        this.realm = other.realm;
        this.source = other.source;
        for (List<Predicate<Object>> group : other.groups) this.groups.add(new ArrayList<>(group));
        this.sortField = other.sortField;
        this.sortOrder = other.sortOrder;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return where(fieldName, v -> v == null ? value == null
                : v instanceof String && value != null && fold((String) v, casing).equals(fold(value, casing)));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return where(fieldName, v -> v == null ? value == null : value != null && v instanceof Number && compare(v, value) == 0);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return where(fieldName, v -> v == null ? value == null : v.equals(value));
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        return where(fieldName, v -> {
            // A null array just matches nothing here, while Realm's in() throws
            // IllegalArgumentException for a null or empty array.
            if (values == null) return false;
            for (Integer value : values) {
                if (v == null ? value == null : value != null && v instanceof Number && compare(v, value) == 0) return true;
            }
            return false;
        });
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        if (value == null) throw new IllegalArgumentException("Non-null 'value' required");
        return where(fieldName, v -> v instanceof String && fold((String) v, casing).contains(fold(value, casing)));
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, Date value) {
        return where(fieldName, v -> v instanceof Date && value != null && ((Date) v).compareTo(value) >= 0);
    }

    public RealmQuery<E> lessThan(String fieldName, Date value) {
        return where(fieldName, v -> v instanceof Date && value != null && ((Date) v).compareTo(value) < 0);
    }

    public RealmQuery<E> or() {
        groups.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        this.sortField = fieldName;
        this.sortOrder = sortOrder;
        return this;
    }

    /** The largest value of a number field among the matches (a Long or a Double), or null. */
    public Number max(String fieldName) {
        Number max = null;
        for (Object o : evaluate()) {
            for (Object v : values(o, fieldName)) {
                if (v instanceof Number && (max == null || compare(v, max) > 0)) max = (Number) v;
            }
        }
        if (max == null) return null;
        return max instanceof Float || max instanceof Double ? (Number) max.doubleValue() : (Number) max.longValue();
    }

    /** Live results: they run this query again whenever a transaction has changed the data. */
    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, new RealmQuery<>(this));
    }

    @SuppressWarnings("unchecked")
    public E findFirst() {
        List<Object> found = evaluate();
        return found.isEmpty() ? null : (E) found.get(0);
    }

    RealmQuery<E> sorted(String fieldName, Sort sortOrder) {
        return new RealmQuery<>(this).sort(fieldName, sortOrder);
    }

    List<Object> evaluate() {
        if (realm != null) realm.store.lock.lock();
        try {
            List<Object> found = new ArrayList<>();
            for (Object o : source.get()) if (matches(o)) found.add(o);
            if (sortField != null) {
                Comparator<Object> order = (a, b) -> compare(first(a, sortField), first(b, sortField));
                found.sort(sortOrder == Sort.DESCENDING ? order.reversed() : order);
            }
            return found;
        } finally {
            if (realm != null) realm.store.lock.unlock();
        }
    }

    private boolean matches(Object o) {
        boolean any = false;
        for (List<Predicate<Object>> group : groups) {
            if (group.isEmpty()) continue;
            any = true;
            boolean all = true;
            for (Predicate<Object> p : group) {
                if (!p.test(o)) {
                    all = false;
                    break;
                }
            }
            if (all) return true;
        }
        return !any;
    }

    /**
     * The field name is checked only when the query runs against an object, so a wrong name over
     * an empty table gives no error; Realm checks it as soon as the condition is added.
     */
    private RealmQuery<E> where(String fieldName, Predicate<Object> test) {
        groups.get(groups.size() - 1).add(o -> {
            for (Object v : values(o, fieldName)) if (test.test(v)) return true;
            return false;
        });
        return this;
    }

    /** The values a field path ("tags.tag") reaches from an object; lists on the way give one value per element. */
    private static List<Object> values(Object o, String path) {
        List<Object> current = new ArrayList<>();
        current.add(o);
        for (String name : path.split("\\.")) {
            List<Object> next = new ArrayList<>();
            for (Object c : current) {
                if (c == null) continue;
                Field f = RealmStore.meta(c.getClass()).byName.get(name);
                if (f == null) {
                    throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + c.getClass().getSimpleName() + "'.");
                }
                Object v = RealmStore.get(f, c);
                if (v instanceof List) next.addAll((List<?>) v);
                else next.add(v);
            }
            current = next;
        }
        return current;
    }

    private static Object first(Object o, String path) {
        List<Object> v = values(o, path);
        return v.isEmpty() ? null : v.get(0);
    }

    private static String fold(String s, Case casing) {
        return casing == Case.INSENSITIVE ? s.toLowerCase(Locale.ROOT) : s;
    }

    /** Order used by sort and max: nulls first, numbers by value, strings alphabetically (case second). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Float || a instanceof Double || b instanceof Float || b instanceof Double) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        if (a instanceof String && b instanceof String) {
            int c = String.CASE_INSENSITIVE_ORDER.compare((String) a, (String) b);
            return c != 0 ? c : ((String) a).compareTo((String) b);
        }
        return ((Comparable) a).compareTo(b);
    }
}
