/*
 * Binds one DiaryEntry to the diary detail layout. The constructor maps 15 views from the inflated
 * tree. setDiary stores the entry and marks bit 0x1. executeBindings later copies the entry's
 * dates, mood, title, counts and flags into the views. mDirtyFlags is the only state shared
 * between the setters and executeBindings, and it is always touched under the binding's own lock.
 * Bit 0x1 means the diary changed and bit 0x2 means a full invalidate. The entry-driven views
 * rebind on either bit, while the fixed icons are set only on 0x2.
 */
package com.daldanor.diarynote.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.daldanor.diarynote.R;
import com.daldanor.diarynote.db.models.DiaryEntry;

/**
 * Concrete binding: four views go up to DiaryContentBinding and eleven stay private here. Its only
 * variable is the diary, so selection or other state never enters this layout.
 */
public class DiaryDetailBinding extends DiaryContentBinding {

    /**
     * Both tables are null, so mapBindings fills the array only from tagged views, with no
     * included layouts and no views looked up by id alone.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds = null;
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.TextView videoCountText;
    @NonNull
    private final com.daldanor.diarynote.utils.customView.LinedTextView contentText;
    @NonNull
    private final com.google.android.material.chip.ChipGroup tagGroup;
    @NonNull
    private final com.daldanor.diarynote.utils.TopAlignedTextView weekdayText;
    @NonNull
    private final com.daldanor.diarynote.utils.TopAlignedTextView monthText;
    @NonNull
    private final android.widget.TextView timeText;
    @NonNull
    private final android.widget.TextView moodText;
    @NonNull
    private final android.widget.TextView lockIcon;
    @NonNull
    private final android.widget.TextView alarmIcon;
    @NonNull
    private final android.widget.TextView photoCountText;

    /**
     * mapBindings returns an array of 15 slots, indices 0 to 14, which the private constructor
     * casts by position. Each index must match the view type at that position, or the cast fails.
     */
    public DiaryDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, includes, viewsWithIds));
    }
    private DiaryDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Indices 2, 12, 11 and 1 become the base fields. localFieldCount is 0 because no
        // observable fields are tracked, which is why onFieldChange can simply return false.
        super(bindingComponent, root, 0
            , (com.daldanor.diarynote.utils.TopAlignedTextView) bindings[2]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (com.vanniktech.emoji.EmojiTextView) bindings[1]
            );
        // Each setTag(null) clears the lookup tag the view carried once its reference is held in a
        // field.
        this.dayNumberText.setTag(null);
        this.descriptionContainer.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.videoCountText = (android.widget.TextView) bindings[10];
        this.videoCountText.setTag(null);
        this.contentText = (com.daldanor.diarynote.utils.customView.LinedTextView) bindings[13];
        this.contentText.setTag(null);
        this.tagGroup = (com.google.android.material.chip.ChipGroup) bindings[14];
        this.tagGroup.setTag(null);
        this.weekdayText = (com.daldanor.diarynote.utils.TopAlignedTextView) bindings[3];
        this.weekdayText.setTag(null);
        this.monthText = (com.daldanor.diarynote.utils.TopAlignedTextView) bindings[4];
        this.monthText.setTag(null);
        this.timeText = (android.widget.TextView) bindings[5];
        this.timeText.setTag(null);
        this.moodText = (android.widget.TextView) bindings[6];
        this.moodText.setTag(null);
        this.lockIcon = (android.widget.TextView) bindings[7];
        this.lockIcon.setTag(null);
        this.alarmIcon = (android.widget.TextView) bindings[8];
        this.alarmIcon.setTag(null);
        this.photoCountText = (android.widget.TextView) bindings[9];
        this.photoCountText.setTag(null);
        this.audioCountText.setTag(null);
        this.subject.setTag(null);
        // setRootTag ties the root view to this binding. invalidateAll comes last so every field
        // above is assigned before a bind can read it.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces any pending bits, including the all-ones initial value, with 0x2. Since 0x2 & 0x3
     * and 0x2 & 0x2 are both nonzero, one invalidate rebinds the entry views and the fixed icons
     * alike.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * True from any setDiary or invalidateAll until executeBindings clears the flags under the
     * same lock.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only id 6 is accepted, the same id setDiary passes to notifyPropertyChanged. Every other id
     * returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (6 == variableId) {
            setDiary((DiaryEntry) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDiary(@Nullable DiaryEntry Diary) {
        // The field is written before the bit is set, so any rebind the bit triggers reads the new
        // entry. Id 6 matches the id setVariable accepts.
        this.mDiary = Diary;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    /**
     * No observable fields are registered (localFieldCount 0), so there is never a field change to
     * react to.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * The flags are copied and zeroed under the lock, so a setDiary call during the rest of this
     * method schedules its own rebind.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every local starts at a default and is overwritten only when the record is non-null. A
        // null record therefore binds null text, zero counts and false flags instead of failing.
        java.util.Date recordCreatedDate = null;
        java.lang.String timeTextAndroidStringTime12hFormatRecordCreatedDate = null;
        java.lang.String monthTextAndroidStringMonthAndYearFormatRecordCreatedDate = null;
        int recordWeather = 0;
        com.daldanor.diarynote.db.models.DiaryEntry record = mDiary;
        java.lang.String weekdayTextAndroidStringDayNameFormatRecordCreatedDate = null;
        io.realm.RealmList<com.daldanor.diarynote.db.models.RealmRecord> recordRecords = null;
        boolean recordIsArchived = false;
        java.lang.String TagsSizeJavaLangString = null;
        java.lang.String dayNumberTextAndroidStringDayNumFormatRecordCreatedDate = null;
        java.lang.String recordTitle = null;
        int RecordsSize = 0;
        io.realm.RealmList<com.daldanor.diarynote.db.models.Tag> recordTags = null;
        java.lang.String recordLocation = null;
        java.lang.String PinnedTagsSizeJavaLangString = null;
        boolean recordIsFavorite = false;
        boolean titleJavaLangStringIsEmpty = false;
        java.lang.String RecordsSizeJavaLangString = null;
        boolean titleNotEmpty = false;
        java.lang.String MoodTextAndroidStringArrayMoodsArrayRecordWeather = null;
        io.realm.RealmList<com.daldanor.diarynote.db.models.Tag> recordPinnedTags = null;
        java.lang.String recordContent = null;
        int PinnedTagsSize = 0;
        int TagsSize = 0;

        // Mask 0x3 covers both a new record and a full invalidate. For example, setDiary sets 0x1
        // and 0x1 & 0x3 = 1, so the values are read here.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null record this block is skipped and moodIndex stays 0, so getFromArray
                // picks index 0 and moodText shows the first moods_array entry.
                if (record != null) {
                    // read record.createdDate
                    recordCreatedDate = record.getCreatedDate();
                    // read record.moodIndex
                    recordWeather = record.getMoodIndex();
                    // read record.title
                    recordTitle = record.getTitle();
                    // read record.hasPassword()
                    recordIsArchived = record.hasPassword();
                    // read record.pinnedTags
                    recordPinnedTags = record.getPinnedTags();
                    // read record.tags
                    recordTags = record.getTags();
                    // read record.moodIcon
                    recordLocation = record.getMoodIcon();
                    // read record.content
                    recordContent = record.getContent();
                    // read record.records
                    recordRecords = record.getRecords();
                    // read record.hasReminder()
                    recordIsFavorite = record.hasReminder();
                }


                // read android.content.res.Resources.getString(int, Object...)
                timeTextAndroidStringTime12hFormatRecordCreatedDate = timeText.getResources().getString(R.string.time_12h_format, recordCreatedDate);
                // read android.content.res.Resources.getString(int, Object...)
                weekdayTextAndroidStringDayNameFormatRecordCreatedDate = weekdayText.getResources().getString(R.string.day_name_format, recordCreatedDate);
                // read android.content.res.Resources.getString(int, Object...)
                monthTextAndroidStringMonthAndYearFormatRecordCreatedDate = monthText.getResources().getString(R.string.month_and_year_format, recordCreatedDate);
                // read android.content.res.Resources.getString(int, Object...)
                dayNumberTextAndroidStringDayNumFormatRecordCreatedDate = dayNumberText.getResources().getString(R.string.day_num_format, recordCreatedDate);
                // read android.content.res.Resources.getStringArray(int)
                MoodTextAndroidStringArrayMoodsArrayRecordWeather = getFromArray(moodText.getResources().getStringArray(R.array.moods_array), recordWeather);


                // read title.empty
                titleJavaLangStringIsEmpty = recordTitle == null ? false : recordTitle.isEmpty();


                // A missing list counts as 0. For example, a record whose tags list is null shows
                // "0" on photoCountText, and the same holds for pinned tags and records.
                if (recordPinnedTags != null) {
                    // read record.pinnedTags.size()
                    PinnedTagsSize = recordPinnedTags.size();
                }
                if (recordTags != null) {
                    // read record.tags.size()
                    TagsSize = recordTags.size();
                }
                if (recordRecords != null) {
                    // read record.records.size()
                    RecordsSize = recordRecords.size();
                }


                // read String.valueOf(record.pinnedTags.size())
                PinnedTagsSizeJavaLangString = java.lang.String.valueOf(PinnedTagsSize);
                // read String.valueOf(record.tags.size())
                TagsSizeJavaLangString = java.lang.String.valueOf(TagsSize);
                // read String.valueOf(record.records.size())
                RecordsSizeJavaLangString = java.lang.String.valueOf(RecordsSize);


                // read title != null && !title.empty
                titleNotEmpty = ((recordTitle) != (null)) & (!titleJavaLangStringIsEmpty);
        }

        // Reads and writes use two blocks with the same mask, so every value is computed before
        // any view is changed.
        if ((dirtyFlags & 0x3L) != 0) {

            // dayNumberText, weekdayText, monthText and timeText all format the same createdDate,
            // each with its own string resource.
            TextViewBindingAdapter.setText(this.dayNumberText, dayNumberTextAndroidStringDayNumFormatRecordCreatedDate);
            // descriptionContainer and contentText receive the whole record, which may be null.
            com.daldanor.diarynote.bindings.BindingAdapters.applyDiaryBackground(this.descriptionContainer, record);
            // videoCountText carries the pinned-tag count, photoCountText the tag count and
            // audioCountText the record count. These pairings match the videocam, photo and mic
            // icons set under bit 0x2.
            TextViewBindingAdapter.setText(this.videoCountText, PinnedTagsSizeJavaLangString);
            // contentText receives two record-driven adapters and then its content string, all in
            // the same pass.
            com.daldanor.diarynote.bindings.BindingAdapters.applyDiaryText(this.contentText, record);
            com.daldanor.diarynote.bindings.BindingAdapters.applyAlign(this.contentText, record);
            TextViewBindingAdapter.setText(this.contentText, recordContent);
            com.daldanor.diarynote.bindings.BindingAdapters.applyChips(this.tagGroup, record);
            TextViewBindingAdapter.setText(this.weekdayText, weekdayTextAndroidStringDayNameFormatRecordCreatedDate);
            TextViewBindingAdapter.setText(this.monthText, monthTextAndroidStringMonthAndYearFormatRecordCreatedDate);
            TextViewBindingAdapter.setText(this.timeText, timeTextAndroidStringTime12hFormatRecordCreatedDate);
            TextViewBindingAdapter.setText(this.moodText, MoodTextAndroidStringArrayMoodsArrayRecordWeather);
            // moodText gets the mood text first, then the moodIcon-driven drawable.
            com.daldanor.diarynote.bindings.BindingAdapters.applyBoundsDrawable(this.moodText, recordLocation, 20, false, 0, true, false);
            // lockIcon follows hasPassword and alarmIcon follows hasReminder. Both stay
            // hidden-state false when the record is null.
            com.daldanor.diarynote.bindings.BindingAdapters.applyVisibility(this.lockIcon, recordIsArchived);
            com.daldanor.diarynote.bindings.BindingAdapters.applyVisibility(this.alarmIcon, recordIsFavorite);
            TextViewBindingAdapter.setText(this.photoCountText, TagsSizeJavaLangString);
            TextViewBindingAdapter.setText(this.audioCountText, RecordsSizeJavaLangString);
            // subject is aligned from the whole record before its visibility and text are set.
            com.daldanor.diarynote.bindings.BindingAdapters.applyAlign(this.subject, record);
            // subject is visible only when the title is non-null and non-empty. A null
            // title and an empty title both hide it.
            com.daldanor.diarynote.bindings.BindingAdapters.applyVisibility(this.subject, titleNotEmpty);
            TextViewBindingAdapter.setText(this.subject, recordTitle);
        }
        // Only invalidateAll sets 0x2, so these fixed icons are applied once per full invalidate.
        // setDiary skips them because 0x1 & 0x2 = 0.
        if ((dirtyFlags & 0x2L) != 0) {

            // The three count views pass true with R.attr.material_drawer_primary_icon, while
            // lockIcon and alarmIcon pass false and 0. All five use the same size argument, 20.
            com.daldanor.diarynote.bindings.BindingAdapters.applyBoundsDrawable(this.videoCountText, R.drawable.ic_videocam_white_24dp, 20, true, R.attr.material_drawer_primary_icon, true, false);
            com.daldanor.diarynote.bindings.BindingAdapters.applyBoundsDrawable(this.lockIcon, R.drawable.ic_lock_white_24dp, 20, false, 0, true, false);
            com.daldanor.diarynote.bindings.BindingAdapters.applyBoundsDrawable(this.alarmIcon, R.drawable.ic_alarm_white_24dp, 20, false, 0, true, false);
            com.daldanor.diarynote.bindings.BindingAdapters.applyBoundsDrawable(this.photoCountText, R.drawable.ic_photo_white_24dp, 20, true, R.attr.material_drawer_primary_icon, true, false);
            com.daldanor.diarynote.bindings.BindingAdapters.applyBoundsDrawable(this.audioCountText, R.drawable.ic_mic_24dp, 20, true, R.attr.material_drawer_primary_icon, true, false);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): record
        flag 1 (0x2L): null
    flag mapping end*/
}
