// Realm replacement (JVM): one stored row during a migration, read and written by field name.
package io.realm;

import java.util.Map;

public class DynamicRealmObject {
    private final Map<String, Object> row;

    DynamicRealmObject(Map<String, Object> row) {
        this.row = row;
    }

    public String getString(String fieldName) {
        Object value = row.get(fieldName);
        // Any stored value comes back as text here, while Realm throws when the field is not a
        // string field.
        return value == null ? null : value.toString();
    }

    public void setString(String fieldName, String value) {
        row.put(fieldName, value);
    }

    public void setInt(String fieldName, int value) {
        row.put(fieldName, value);
    }
}
