/*
 * Persistent diary entry made of plain fields with getters and setters, where some accessors read
 * the same field, such as getCreatedDate and getDate both returning date. The RealmList fields
 * start as empty lists, so an entry made with the constructor has no linked items until something
 * is added. hasLinkedItems is the only method that combines fields.
 */
package com.daldanor.diarynote.db.models;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.Date;

/**
 * A diary entry, stored under the Realm name "Diary" (the name DiaryMigration edits). The field
 * names are the names the queries use; the accessors carry the names the callers use.
 */
@RealmClass(name = "Diary")
public class DiaryEntry extends RealmObject {
    /**
     * Realm primary key: ids must be unique among stored entries, and setId is where a new entry
     * gets one.
     */
    @PrimaryKey
    private int id;
    private String title;
    /**
     * Entry text, exposed as getContent and setContent.
     */
    private String description;
    /**
     * Creation date, read through both getCreatedDate and getDate; only setCreatedDate writes it.
     */
    private Date date;
    /** Entry name of the mood's icon drawable. */
    private String moodIcon;
    /** Index into moods_array. */
    private int moodIndex;
    /** Job id of the entry's reminder; 0 when none is set. */
    private int jobId;
    /**
     * Time of the reminder. ClearReminderTransaction resets it to null together with jobId,
     * reminderMinutes and haveAlarm.
     */
    private Date reminderDate;
    /** Repeat code of the reminder: 0 once, 1 daily, 2 weekly, 3 monthly, 4 yearly. */
    private int reminderMinutes;
    /**
     * Stored as haveAlarm but read by hasReminder and written by setHasReminder.
     */
    private boolean haveAlarm;
    /**
     * Exposed as hasPassword and setHasPassword; the password value itself is the separate
     * password field.
     */
    private boolean havePassword;
    private boolean favorite;
    private String password;
    /** Images and drawings. */
    private RealmList<Tag> images = new RealmList<>();
    /**
     * Videos, read through getVideos and counted by hasLinkedItems.
     */
    private RealmList<Tag> videos = new RealmList<>();
    /**
     * Recordings, the third list that hasLinkedItems checks.
     */
    private RealmList<RealmRecord> records = new RealmList<>();
    /** Text tags; queried as "tags.tag". */
    private RealmList<Category> tags = new RealmList<>();
    /** Index of the image shown on cards and widgets. */
    private int featuredIndex;
    /** Text (and pen) colour; 0 = theme default. */
    private int textColor;
    /** Colour of the ruled lines; 0 = theme default. */
    private int lineColor;
    /** Text size in sp; 0 = default. */
    private float textSize;
    /** Asset path of the font. */
    private String font;
    /** Text alignment: 1 end, 2 top and centre, 3 start. */
    private int align;
    /** Page (and drawing) background colour; 0 = theme. */
    private int backgroundColor;

    /**
     * Realm needs this public no-argument constructor to create entries.
     */
    public DiaryEntry() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPosition() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return description;
    }

    public void setContent(String content) {
        this.description = content;
    }

    public Date getCreatedDate() {
        return date;
    }

    public void setCreatedDate(Date createdDate) {
        this.date = createdDate;
    }

    public Date getDate() {
        return date;
    }

    public String getMoodIcon() {
        return moodIcon;
    }

    public void setMoodIcon(String moodIcon) {
        this.moodIcon = moodIcon;
    }

    public int getMoodIndex() {
        return moodIndex;
    }

    public void setMoodIndex(int moodIndex) {
        this.moodIndex = moodIndex;
    }

    public int getJobId() {
        return jobId;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    public Date getReminderDate() {
        return reminderDate;
    }

    public void setReminderDate(Date reminderDate) {
        this.reminderDate = reminderDate;
    }

    public int getReminderMinutes() {
        return reminderMinutes;
    }

    /**
     * The value is stored as given, with no check that the code lies between 0 and 4.
     */
    public void setReminderMinutes(int reminderMinutes) {
        this.reminderMinutes = reminderMinutes;
    }

    public boolean hasReminder() {
        return haveAlarm;
    }

    /**
     * Writes haveAlarm, the field that hasReminder returns.
     */
    public void setHasReminder(boolean hasReminder) {
        this.haveAlarm = hasReminder;
    }

    public boolean hasPassword() {
        return havePassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.havePassword = hasPassword;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public RealmList<Tag> getTags() {
        return images;
    }

    public RealmList<Tag> getImages() {
        return images;
    }

    public RealmList<Tag> getPinnedTags() {
        return videos;
    }

    public RealmList<Tag> getVideos() {
        return videos;
    }

    public RealmList<RealmRecord> getRecords() {
        return records;
    }

    public RealmList<Category> getCategories() {
        return tags;
    }

    /**
     * Returned as stored, with no check against the size of images.
     */
    public int getFeaturedImageIndex() {
        return featuredIndex;
    }

    public void setFeaturedImageIndex(int featuredImageIndex) {
        this.featuredIndex = featuredImageIndex;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public int getAlign() {
        return align;
    }

    /**
     * Values outside 1 to 3 are stored as given, since no range check is made here.
     */
    public void setAlign(int align) {
        this.align = align;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /** Whether any image, video or recording is attached. */
    public boolean hasLinkedItems() {
        // Any one non-empty list is enough: an entry with no images or videos but one recording
        // returns true. It returns false only when all three lists are empty.
        return !images.isEmpty() || !videos.isEmpty() || !records.isEmpty();
    }
}
