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

    public RealmRecord() {
    }

    public RealmRecord(String path, String name, long duration, String created, int type) {
        this.path = path;
        this.name = name;
        this.duration = duration;
        this.created = created;
        this.type = type;
    }

    public String getTitle() {
        return path;
    }

    public void setTitle(String title) {
        this.path = title;
    }

    public String getPath() {
        return path;
    }

    public String getContent() {
        return name;
    }

    public void setContent(String content) {
        this.name = content;
    }

    public long getTimestamp() {
        return duration;
    }

    public void setTimestamp(long timestamp) {
        this.duration = timestamp;
    }

    public long getDate() {
        return duration;
    }

    public String getLocation() {
        return created;
    }

    public void setLocation(String location) {
        this.created = location;
    }

    public String getDescription() {
        return created;
    }

    public int getPriority() {
        return type;
    }

    public void setPriority(int priority) {
        this.type = priority;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(duration);
        dest.writeString(created);
        dest.writeInt(type);
    }

    public static final Creator<RealmRecord> CREATOR = new Creator<RealmRecord>() {
        @Override
        public RealmRecord createFromParcel(Parcel in) {
            return new RealmRecord(in.readString(), in.readString(), in.readLong(), in.readString(), in.readInt());
        }

        @Override
        public RealmRecord[] newArray(int size) {
            return new RealmRecord[size];
        }
    };
}
