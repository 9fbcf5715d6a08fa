// Realm replacement (JVM): the classes stored in a file, looked up by their Realm names during a migration.
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class RealmSchema {
    private final RealmStore store;

    RealmSchema(RealmStore store) {
        this.store = store;
    }

    /** The class stored under that name, or null when the file has none. */
    public RealmObjectSchema get(String className) {
        // Tables already loaded as objects give null, unlike Realm.
        LinkedHashMap<Long, Map<String, Object>> rows = store.raw.get(className);
        return rows == null ? null : new RealmObjectSchema(rows);
    }
}
