/*
 * Gives the int that marks an attached audio file in RealmRecord's type; recordings keep 0, which
 * has no constant here.
 */
package com.daldanor.diarynote.db.models;

/**
 * Kind of a RealmRecord, stored in its type. Recordings made in the app keep 0; AUDIO marks an
 * attached audio file, whose file is not deleted with the entry.
 */
public enum RecordType {
    AUDIO(1);

    private final int type;

    RecordType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
