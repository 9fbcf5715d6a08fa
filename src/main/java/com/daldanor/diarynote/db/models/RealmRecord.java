/*
 * Holds one audio file of an entry as a Realm row and carries it between components as a
 * Parcelable. The same five fields make up the constructor, the parcel write and the parcel read,
 * in one order: path, name, duration, created, type. A record read back from a parcel is a new
 * unmanaged object, not the Realm row it was written from.
 */
package com.daldanor.diarynote.db.models;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

/**
 * An audio recording or attached audio file of a diary entry, stored under the Realm name
 * "RealmRecord". Parcelable, so the recording and player services can pass it in intents.
 */
@RealmClass(name = "RealmRecord")
public class RealmRecord extends RealmObject implements Parcelable {
    /** Absolute path of the file. */
    private String path;
    /** File name shown to the user. */
    private String name;
    /** Length in milliseconds. */
    private long duration;
    /** Creation date as text. */
    private String created;
    /** A RecordType value; 0 for recordings. */
    private int type;

    /**
     * Realm builds managed rows through this empty constructor.
     */
    public RealmRecord() {
    }

    public RealmRecord(String path, String name, long duration, String created, int type) {
        this.path = path;
        this.name = name;
        this.duration = duration;
        this.created = created;
        this.type = type;
    }

    /**
     * Title and path are one field: getTitle reads path and setTitle overwrites it.
     */
    public String getTitle() {
        return path;
    }

    public void setTitle(String title) {
        this.path = title;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order createFromParcel reads, so adding a field means changing both in
        // step.
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(duration);
        dest.writeString(created);
        dest.writeInt(type);
    }

    public static final Creator<RealmRecord> CREATOR = new Creator<RealmRecord>() {
        @Override
        public RealmRecord createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so these reads follow the order
            // writeToParcel wrote them.
            return new RealmRecord(in.readString(), in.readString(), in.readLong(), in.readString(), in.readInt());
        }

        @Override
        public RealmRecord[] newArray(int size) {
            return new RealmRecord[size];
        }
    };
}
