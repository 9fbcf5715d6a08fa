/*
 * Binds a DiaryEntry, a selection flag and a MainActivityViewModel to a diary list row. Each
 * setter stores its value, sets its own bit in mDirtyFlags (0x1 diary, 0x2 selected, 0x4 view
 * model) and requests a rebind. invalidateAll sets 0x8, which every mask in executeBindings
 * contains. executeBindings copies and clears the flags under the lock, reads the diary once and
 * chooses a cover tag when the diary has tags. It then writes only the view groups whose masks
 * match the copied bits, so a selection change leaves the diary text untouched.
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
 * Concrete row binding: ten views go to the DiaryItemBinding superclass and four status views stay
 * private here. It accepts three variables through setVariable.
 */
public class DiaryListItemBinding extends DiaryItemBinding {

    /**
     * Both tables are null, so mapBindings fills the 14-slot array from tagged views only. Each
     * index from 0 to 13 is cast exactly once below.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.TextView lockIcon;
    @NonNull
    private final android.widget.TextView alarmIcon;
    @NonNull
    private final android.widget.TextView moodText;
    @NonNull
    private final android.widget.TextView photoCountText;

    /**
     * The count 14 must equal the number of binding slots, since the private constructor indexes
     * up to 13.
     */
    public DiaryListItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private DiaryListItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Positions 0, 3, 6, 5, 2, 4, 7, 11, 1 and 10 go to the superclass in its constructor
        // order, and 12, 13, 8 and 9 are cast afterwards. localFieldCount 0 matches onFieldChange
        // always returning false.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (com.daldanor.diarynote.utils.TopAlignedTextView) bindings[5]
            , (com.vanniktech.emoji.EmojiTextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (com.vanniktech.emoji.EmojiTextView) bindings[1]
            , (android.widget.TextView) bindings[10]
            );
        // Clears the lookup tag on each view now held in a field, the inherited ones included.
        this.container.setTag(null);
        this.header.setTag(null);
        this.dayMain.setTag(null);
        this.dayNumMain.setTag(null);
        this.description.setTag(null);
        this.lockIcon = (android.widget.TextView) bindings[12];
        this.lockIcon.setTag(null);
        this.alarmIcon = (android.widget.TextView) bindings[13];
        this.alarmIcon.setTag(null);
        this.moodText = (android.widget.TextView) bindings[8];
        this.moodText.setTag(null);
        this.photoCountText = (android.widget.TextView) bindings[9];
        this.photoCountText.setTag(null);
        this.monthMain.setTag(null);
        this.icon.setTag(null);
        this.recordNum.setTag(null);
        this.subject.setTag(null);
        this.videoNum.setTag(null);
        // setRootTag links the root view to this binding. invalidateAll runs last so every field
        // is assigned before the first bind.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Overwrites pending bits, including the all-ones initial value, with 0x8. Because 0x9, 0xa
     * and 0xc all contain 0x8, one invalidate rebinds the diary views, the selection, the header
     * and the fixed icons.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * True from any setter or invalidateAll until executeBindings zeroes the flags under the same
     * lock.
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
     * Ids 6, 4 and 5 route to setDiary, setSelected and setViewModel, each casting the Object to
     * its type. An unknown id changes nothing and returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (6 == variableId) {
            setDiary((DiaryEntry) variable);
        }
        else if (4 == variableId) {
            setSelected((Boolean) variable);
        }
        else if (5 == variableId) {
            setViewModel((com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDiary(@Nullable DiaryEntry Diary) {
        this.mDiary = Diary;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setSelected(@Nullable Boolean selected) {
        this.mSelected = selected;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing together under the lock means a setter called during this pass sets
        // a bit for a later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // mSelected, mDiary and mViewModel are each read once into locals, so the whole pass binds
        // one consistent set of values even if a setter runs meanwhile.
        java.lang.String diaryGetTitle = null;
        java.lang.Boolean selected = mSelected;
        java.lang.String dayMainAndroidStringDayNameFormatDiaryCreatedDate = null;
        io.realm.RealmList<com.daldanor.diarynote.db.models.RealmRecord> diaryRecords = null;
        com.daldanor.diarynote.db.models.DiaryEntry diary = mDiary;
        int diaryWeather = 0;
        boolean diaryIsFavorite = false;
        int RecordsSize = 0;
        boolean diaryIsArchived = false;
        int PinnedTagsSize = 0;
        java.lang.String diaryLocation = null;
        java.lang.String monthMainAndroidStringMonthFormatDiaryCreatedDate = null;
        io.realm.RealmList<com.daldanor.diarynote.db.models.Tag> diaryTags = null;
        java.lang.String MoodTextAndroidStringArrayMoodsArrayDiaryWeather = null;
        java.lang.String RecordsSizeJavaLangString = null;
        int TagsSize = 0;
        java.util.Date diaryCreatedDate = null;
        java.lang.String PinnedTagsSizeJavaLangString = null;
        java.lang.String diaryContent = null;
        io.realm.RealmList<com.daldanor.diarynote.db.models.Tag> diaryPinnedTags = null;
        java.lang.String TagsSizeJavaLangString = null;
        java.lang.String dayNumMainAndroidStringDayNumFormatDiaryCreatedDate = null;
        com.daldanor.diarynote.db.models.Tag photoImage = null;
        boolean Tags0 = false;
        boolean selectedOptional = false;
        int diaryWordCount = 0;
        com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel viewModel = mViewModel;

        // Runs for a new diary (0x1) or a full invalidate (0x8). With a null diary the mood index
        // stays 0, so moodText shows the first moods_array entry and every count reads "0".
        if ((dirtyFlags & 0x9L) != 0) {



                // With a null diary, every local keeps its default: moodIndex 0, flags false,
                // strings and lists null.
                if (diary != null) {
                    // read diary.createdDate
                    diaryCreatedDate = diary.getCreatedDate();
                    // read diary.moodIndex
                    diaryWeather = diary.getMoodIndex();
                    // read diary.title
                    diaryGetTitle = diary.getTitle();
                    // read diary.hasPassword()
                    diaryIsArchived = diary.hasPassword();
                    // read diary.pinnedTags
                    diaryPinnedTags = diary.getPinnedTags();
                    // read diary.tags
                    diaryTags = diary.getTags();
                    // read diary.moodIcon
                    diaryLocation = diary.getMoodIcon();
                    // read diary.content
                    diaryContent = diary.getContent();
                    // read diary.records
                    diaryRecords = diary.getRecords();
                    // read diary.hasReminder()
                    diaryIsFavorite = diary.hasReminder();
                }


                // read android.content.res.Resources.getString(int, Object...)
                dayMainAndroidStringDayNameFormatDiaryCreatedDate = dayMain.getResources().getString(R.string.day_name_format, diaryCreatedDate);
                // read android.content.res.Resources.getString(int, Object...)
                dayNumMainAndroidStringDayNumFormatDiaryCreatedDate = dayNumMain.getResources().getString(R.string.day_num_format, diaryCreatedDate);
                // read android.content.res.Resources.getString(int, Object...)
                monthMainAndroidStringMonthFormatDiaryCreatedDate = monthMain.getResources().getString(R.string.month_format, diaryCreatedDate);
                // read android.content.res.Resources.getStringArray(int)
                MoodTextAndroidStringArrayMoodsArrayDiaryWeather = getFromArray(moodText.getResources().getStringArray(R.array.moods_array), diaryWeather);


                // A missing list counts as zero. TagsSize also decides Tags0, so a diary with a
                // null tags list is treated like one with zero tags.
                if (diaryPinnedTags != null) {
                    // read diary.pinnedTags.size()
                    PinnedTagsSize = diaryPinnedTags.size();
                }
                if (diaryTags != null) {
                    // read diary.tags.size()
                    TagsSize = diaryTags.size();
                }
                if (diaryRecords != null) {
                    // read diary.records.size()
                    RecordsSize = diaryRecords.size();
                }


                // read String.valueOf(diary.pinnedTags.size())
                PinnedTagsSizeJavaLangString = java.lang.String.valueOf(PinnedTagsSize);


                // read diary.tags.size() > 0
                Tags0 = (TagsSize) > (0);
                // read String.valueOf(diary.tags.size())
                TagsSizeJavaLangString = java.lang.String.valueOf(TagsSize);
                // read String.valueOf(diary.records.size())
                RecordsSizeJavaLangString = java.lang.String.valueOf(RecordsSize);
            // The result is recorded as bit 0x20 (has tags) or 0x10 (no tags) in the local copy
            // only. mDirtyFlags never holds these bits, and 0x20 gates the cover lookup below.
            if((dirtyFlags & 0x9L) != 0) {
                if(Tags0) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
        }

        // Mask 0xa means a selection change or a full invalidate.
        if ((dirtyFlags & 0xaL) != 0) {

                // read selected, false when null
                selectedOptional = ViewDataBinding.safeUnbox(selected);
        }

        // Reached only when Tags0 was true in this pass, so diaryTags holds at least one element
        // and the fallback index 0 exists. For example, featuredImageIndex 3 with 2 tags gives 3 <
        // 2 false, so tag 0 is used, while index 1 picks tag 1.
        if ((dirtyFlags & 0x20L) != 0) {

                if (diary != null) {
                    // read diary.featuredImageIndex
                    diaryWordCount = diary.getFeaturedImageIndex();
                }
                if (diaryTags != null) {
                    // read diary.tags[diary.featuredImageIndex], the kept cover; a cover past the
                    // list (its image removed) shows the first image
                    photoImage = diaryTags.get(diaryWordCount < diaryTags.size() ? diaryWordCount : 0);
                }
        }
        // no image unless the diary has tags
        if ((dirtyFlags & 0x9L) == 0 || !Tags0) {
            // In a pass started only by selected or viewModel, photoImage is dropped as well, but
            // the icon is not rebound then because its setters sit under mask 0x9.
            photoImage = null;
        }

        // Every diary-driven view write sits in this block, so none of them runs on a selection or
        // view-model update.
        if ((dirtyFlags & 0x9L) != 0) {

            // dayMain, dayNumMain and monthMain all format the same createdDate, each with a
            // different string resource.
            TextViewBindingAdapter.setText(this.dayMain, dayMainAndroidStringDayNameFormatDiaryCreatedDate);
            TextViewBindingAdapter.setText(this.dayNumMain, dayNumMainAndroidStringDayNumFormatDiaryCreatedDate);
            TextViewBindingAdapter.setText(this.description, diaryContent);
            // lockIcon follows hasPassword and alarmIcon follows hasReminder. Both are false for a
            // null diary.
            com.daldanor.diarynote.bindings.BindingAdapters.applyVisibility(this.lockIcon, diaryIsArchived);
            com.daldanor.diarynote.bindings.BindingAdapters.applyVisibility(this.alarmIcon, diaryIsFavorite);
            TextViewBindingAdapter.setText(this.moodText, MoodTextAndroidStringArrayMoodsArrayDiaryWeather);
            // moodText gets the mood text first, then a drawable driven by the moodIcon, in the
            // same pass.
            com.daldanor.diarynote.bindings.BindingAdapters.applyBoundsDrawable(this.moodText, diaryLocation, 15, false, 0, true, false);
            TextViewBindingAdapter.setText(this.photoCountText, TagsSizeJavaLangString);
            // monthMain is set by applyDateHeader and then by setText, so the month text is
            // applied last.
            com.daldanor.diarynote.bindings.BindingAdapters.applyDateHeader(this.monthMain, diary);
            TextViewBindingAdapter.setText(this.monthMain, monthMainAndroidStringMonthFormatDiaryCreatedDate);
            // applyImage may receive null when the diary has no tags. The next call, driven by the
            // same Tags0, sets the icon's visibility.
            com.daldanor.diarynote.bindings.BindingAdapters.applyImage(this.icon, photoImage);
            com.daldanor.diarynote.bindings.BindingAdapters.applyVisibility(this.icon, Tags0);
            // recordNum carries the record count and videoNum the pinned-tag count. This matches
            // the mic and videocam icons they get under bit 0x8.
            TextViewBindingAdapter.setText(this.recordNum, RecordsSizeJavaLangString);
            TextViewBindingAdapter.setText(this.subject, diaryGetTitle);
            TextViewBindingAdapter.setText(this.videoNum, PinnedTagsSizeJavaLangString);
        }
        // Mask 0x8 alone: the fixed icons are applied only on invalidateAll, which includes
        // construction. The count views pass true with R.attr.material_drawer_primary_icon, while
        // lockIcon and alarmIcon pass false and 0.
        if ((dirtyFlags & 0x8L) != 0) {

            com.daldanor.diarynote.bindings.BindingAdapters.applyBoundsDrawable(this.lockIcon, R.drawable.ic_lock_white_24dp, 15, false, 0, true, false);
            com.daldanor.diarynote.bindings.BindingAdapters.applyBoundsDrawable(this.alarmIcon, R.drawable.ic_alarm_white_24dp, 15, false, 0, true, false);
            com.daldanor.diarynote.bindings.BindingAdapters.applyBoundsDrawable(this.photoCountText, R.drawable.ic_photo_white_24dp, 15, true, R.attr.material_drawer_primary_icon, true, false);
            com.daldanor.diarynote.bindings.BindingAdapters.applyBoundsDrawable(this.recordNum, R.drawable.ic_mic_24dp, 15, true, R.attr.material_drawer_primary_icon, true, false);
            com.daldanor.diarynote.bindings.BindingAdapters.applyBoundsDrawable(this.videoNum, R.drawable.ic_videocam_white_24dp, 15, true, R.attr.material_drawer_primary_icon, true, false);
        }
        // container is rebound whenever the selection changes. A null selected has already become
        // false through safeUnbox.
        if ((dirtyFlags & 0xaL) != 0) {

            com.daldanor.diarynote.bindings.BindingAdapters.applyActive(this.container, selectedOptional);
        }
        // Mask 0xc means a view-model change or a full invalidate. header is the only view
        // depending on the view model, and it receives it even when null.
        if ((dirtyFlags & 0xcL) != 0) {

            com.daldanor.diarynote.bindings.BindingAdapters.applyDateBackground(this.header, viewModel);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): diary
        flag 1 (0x2L): selected
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
        flag 4 (0x10L): diary.tags.size() > 0 is false
        flag 5 (0x20L): diary.tags.size() > 0 is true
    flag mapping end*/
}
