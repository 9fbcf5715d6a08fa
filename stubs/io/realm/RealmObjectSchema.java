// Realm replacement (JVM): one stored class during a migration - adds, removes, renames and rewrites fields of every row.
package io.realm;

import java.util.Date;
import java.util.Map;

public class RealmObjectSchema {

    /** Rewrites one row. */
    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    private final Map<Long, Map<String, Object>> rows;

    RealmObjectSchema(Map<Long, Map<String, Object>> rows) {
        this.rows = rows;
    }

    /** Adds the field to every row with its default: 0 or false for primitives, else null. */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        Object value = null;
        if (fieldType == int.class) value = 0;
        else if (fieldType == long.class) value = 0L;
        else if (fieldType == short.class) value = (short) 0;
        else if (fieldType == byte.class) value = (byte) 0;
        else if (fieldType == float.class) value = 0f;
        else if (fieldType == double.class) value = 0d;
        else if (fieldType == boolean.class) value = false;
        else if (fieldType != String.class && fieldType != Date.class && fieldType != byte[].class
                && !Number.class.isAssignableFrom(fieldType) && fieldType != Boolean.class) {
            throw new IllegalArgumentException("Realm doesn't support this field type: " + fieldName + "(" + fieldType + ")");
        }
        // A row that already has the field keeps its value; Realm's addField instead throws when
        // the class already has that field.
        for (Map<String, Object> row : rows.values()) {
            if (!row.containsKey(fieldName)) row.put(fieldName, value);
        }
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        for (Map<String, Object> row : rows.values()) row.remove(fieldName);
        return this;
    }

    public RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        // Rows without the old field are skipped; Realm's renameField throws for a field the class
        // does not have.
        for (Map<String, Object> row : rows.values()) {
            if (row.containsKey(currentFieldName)) row.put(newFieldName, row.remove(currentFieldName));
        }
        return this;
    }

    public RealmObjectSchema transform(Function function) {
        for (Map<String, Object> row : rows.values()) function.apply(new DynamicRealmObject(row));
        return this;
    }
}
