/*
 * Realm object holding one text tag; the stored field is tag, while the accessors call it the
 * name. Realm uses the empty constructor.
 */
package com.daldanor.diarynote.db.models;

import io.realm.RealmObject;

/**
 * A text tag of a diary entry; its name is queried as "tags.tag".
 */
public class Category extends RealmObject {
    private String tag;

    public Category() {
    }

    public Category(String name) {
        this.tag = name;
    }

    public String getName() {
        return tag;
    }

    public void setName(String name) {
        this.tag = name;
    }
}
