/*
 * Stores one attachment in a Realm row as its file path plus a MediaType number.
 */
package com.daldanor.diarynote.db.models;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

/**
 * An attached image, video or drawing, stored under the Realm name "RealmMedia".
 */
@RealmClass(name = "RealmMedia")
public class Tag extends RealmObject {
    /** Absolute path of the file. */
    private String path;
    /** A MediaType value. */
    private int type;

    /**
     * Realm creates rows through this empty constructor.
     */
    public Tag() {
    }

    public Tag(String path, int type) {
        this.path = path;
        this.type = type;
    }

    /**
     * Name and path are one field, so setName overwrites the path.
     */
    public String getName() {
        return path;
    }

    public void setName(String name) {
        this.path = name;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }
}
