/*
 * Binds one diary entry and its selection state onto the card's views. Each setter stores its
 * value, ORs a bit into mDirtyFlags under the object lock and requests a rebind. executeBindings
 * later takes a snapshot of the flags, clears them and updates only the views whose inputs
 * changed; 0x8 forces every view, including the fixed icon drawables. The diary's fields are read
 * once per pass, turned into strings and counts, and handed to BindingAdapters helpers.
 */
package com.daldanor.diarynote.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.daldanor.diarynote.R;
import com.daldanor.diarynote.db.models.DiaryEntry;
import com.daldanor.diarynote.db.models.RealmRecord;
import com.daldanor.diarynote.db.models.Tag;
import com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel;
import com.vanniktech.emoji.EmojiTextView;
import com.yanzhenjie.album.widget.SquareImageView;

import java.util.Date;

import io.realm.RealmList;

public class DiaryCardBindingImpl extends DiaryCardBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts. The views found by id rather than by binding tag go into slots 11,
        // 12 and 13 of the bindings array.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_diarys, 11);
        sViewsWithIds.put(R.id.diary_tape, 12);
        sViewsWithIds.put(R.id.divider, 13);
    }
    // views
    @NonNull
    private final TextView reminderText;
    @NonNull
    private final TextView dateText;
    @NonNull
    private final TextView summary;
    @NonNull
    private final TextView photoCount;
    @NonNull
    private final TextView videoCount;
    @NonNull
    private final TextView audioCount;
    @NonNull
    private final TextView lockLabel;

    // 0x1: diary changed, 0x2: selected changed, 0x8: rebind everything,
    // 0x10 / 0x20: diary has no images / has images
    private long mDirtyFlags = -1L;

    /**
     * Resolves 14 view slots from the inflated root: slots 0 to 10 come from the layout's binding
     * tags, and 11 to 13 come through sViewsWithIds.
     */
    public DiaryCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot to its view type, so the slot order must match the layout or a
     * ClassCastException follows.
     */
    private DiaryCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (CardView) bindings[11]
            , (LinearLayout) bindings[0]
            , (EmojiTextView) bindings[3]
            , (AppCompatImageView) bindings[12]
            , (View) bindings[13]
            , (SquareImageView) bindings[1]
            , (EmojiTextView) bindings[2]
            );
        // Clears the tag that mapBindings used to find each view; cardView, iconView and divider
        // were found by id, carry no such tag and are left alone.
        this.container.setTag(null);
        this.content.setTag(null);
        this.reminderText = (TextView) bindings[10];
        this.reminderText.setTag(null);
        this.summary = (TextView) bindings[5];
        this.summary.setTag(null);
        this.photoCount = (TextView) bindings[6];
        this.photoCount.setTag(null);
        this.audioCount = (TextView) bindings[8];
        this.audioCount.setTag(null);
        this.preview.setTag(null);
        this.videoCount = (TextView) bindings[7];
        this.videoCount.setTag(null);
        this.dateText = (TextView) bindings[4];
        this.dateText.setTag(null);
        this.lockLabel = (TextView) bindings[9];
        this.lockLabel.setTag(null);
        this.subject.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces any pending bits with 0x8 alone, which every guard in executeBindings (0x9, 0xa,
     * 0x8) accepts, so the next pass rewrites all views whatever changed before.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * True from construction until executeBindings consumes the flags, and true again after any
     * setter or invalidateAll.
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
     * Routes a value by variable id: 6 to setDiary, 4 to setSelected, 5 to setViewModel. An
     * unknown id returns false and stores nothing; a value of the wrong type throws
     * ClassCastException.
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
            setViewModel((MainActivityViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets 0x1 under the lock so a pass running at the same time cannot lose it, then notifies
     * listeners of id 6 and schedules a rebind. With null, the next pass writes null texts and "0"
     * counts, and passes false to the visibility helpers.
     */
    @Override
    public void setDiary(@Nullable DiaryEntry Diary) {
        this.diary = Diary;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    /**
     * Sets 0x2, so the next pass reapplies only the container's active state; a null value unboxes
     * to false.
     */
    @Override
    public void setSelected(@Nullable Boolean Selected) {
        this.selected = Selected;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable MainActivityViewModel ViewModel) {
        this.viewModel = ViewModel;
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Copies and zeroes mDirtyFlags inside the lock, so a setter called mid-pass sets fresh bits
     * for the following pass instead of being cleared. The local copy may then gain 0x10 or 0x20;
     * these never reach the shared field.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DiaryEntry diary = this.diary;
        Boolean selected = this.selected;
        boolean diaryLocked = false;
        boolean hasImages = false;
        String dateString = null;
        String imagesCount = null;
        String recordsCount = null;
        String diaryTitle = null;
        String diaryLocation = null;
        String diaryContent = null;
        boolean diaryHasReminder = false;
        String videosCount = null;
        RealmList<Tag> diaryImages = null;

        // 0x9 means the diary changed or a full rebind was requested. For example, after
        // setSelected alone the flags are 0x2, this block is skipped and the diary views keep
        // their earlier values.
        if ((dirtyFlags & 0x9L) != 0) {
            Date diaryDate = null;
            RealmList<Tag> diaryVideos = null;
            RealmList<RealmRecord> diaryRecords = null;

            if (diary != null) {
                diaryDate = diary.getDate();
                diaryTitle = diary.getTitle();
                diaryLocked = diary.hasPassword();
                diaryVideos = diary.getVideos();
                diaryImages = diary.getImages();
                diaryLocation = diary.getMoodIcon();
                diaryContent = diary.getContent();
                diaryRecords = diary.getRecords();
                diaryHasReminder = diary.hasReminder();
            }

            dateString = dateText.getResources().getString(R.string.diary_grid_date_format, diaryDate);
            // Missing lists count as zero, so a diary with 2 images, no video list and 1 record
            // yields the strings "2", "0" and "1".
            int diaryVideosSize = diaryVideos != null ? diaryVideos.size() : 0;
            int diaryImagesSize = diaryImages != null ? diaryImages.size() : 0;
            int diaryRecordsSize = diaryRecords != null ? diaryRecords.size() : 0;
            videosCount = String.valueOf(diaryVideosSize);
            hasImages = diaryImagesSize > 0;
            imagesCount = String.valueOf(diaryImagesSize);
            recordsCount = String.valueOf(diaryRecordsSize);
            if ((dirtyFlags & 0x9L) != 0) {
                if (hasImages) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
        }
        // 0xa covers a selection change or a full rebind; outside it selectedUnboxed stays false,
        // but it is not applied because the container update below uses the same mask.
        boolean selectedUnboxed = (dirtyFlags & 0xaL) != 0 ? ViewDataBinding.safeUnbox(selected) : false;
        Tag featuredImage = null;
        // 0x20 is set only when the list has at least one image. For example, with 3 images and
        // index 1 the second image loads; an index past the list (its image removed) loads the first.
        if ((dirtyFlags & 0x20L) != 0) {
            int featuredImageIndex = diary != null ? diary.getFeaturedImageIndex() : 0;
            if (diaryImages != null) {
                featuredImage = diaryImages.get(featuredImageIndex < diaryImages.size() ? featuredImageIndex : 0);
            }
        }
        // the preview only shows an image when the diary has one
        if ((dirtyFlags & 0x9L) == 0 || !hasImages) {
            featuredImage = null;
        }

        if ((dirtyFlags & 0xaL) != 0) {
            com.daldanor.diarynote.bindings.BindingAdapters.applyActive(this.container, selectedUnboxed);
        }
        // All diary-derived views are written under the same mask that computed their values, so
        // none is set from the locals' default values.
        if ((dirtyFlags & 0x9L) != 0) {
            TextViewBindingAdapter.setText(this.content, diaryContent);
            com.daldanor.diarynote.bindings.BindingAdapters.applyVisibility(this.reminderText, diaryHasReminder);
            TextViewBindingAdapter.setText(this.dateText, dateString);
            // The summary's drawable comes from the diary's mood icon value, so unlike the fixed
            // icons below it is reapplied whenever the diary changes.
            com.daldanor.diarynote.bindings.BindingAdapters.applyBoundsDrawable(this.summary, diaryLocation, 15, false, 0, true, false);
            TextViewBindingAdapter.setText(this.photoCount, imagesCount);
            TextViewBindingAdapter.setText(this.videoCount, videosCount);
            TextViewBindingAdapter.setText(this.audioCount, recordsCount);
            com.daldanor.diarynote.bindings.BindingAdapters.applyVisibility(this.lockLabel, diaryLocked);
            com.daldanor.diarynote.bindings.BindingAdapters.applyImage(this.preview, featuredImage);
            com.daldanor.diarynote.bindings.BindingAdapters.applyVisibility(this.preview, hasImages);
            TextViewBindingAdapter.setText(this.subject, diaryTitle);
        }
        // These drawables depend on no variable, so they are applied only on a full rebind: once
        // after construction and again after each invalidateAll.
        if ((dirtyFlags & 0x8L) != 0) {
            com.daldanor.diarynote.bindings.BindingAdapters.applyBoundsDrawable(this.reminderText, Integer.valueOf(R.drawable.ic_alarm_white_24dp), 15, false, 0, true, false);
            com.daldanor.diarynote.bindings.BindingAdapters.applyBoundsDrawable(this.photoCount, Integer.valueOf(R.drawable.ic_photo_white_24dp), 15, true,
                    R.attr.material_drawer_primary_icon, true, false);
            com.daldanor.diarynote.bindings.BindingAdapters.applyBoundsDrawable(this.videoCount, Integer.valueOf(R.drawable.ic_videocam_white_24dp), 15, true,
                    R.attr.material_drawer_primary_icon, true, false);
            com.daldanor.diarynote.bindings.BindingAdapters.applyBoundsDrawable(this.audioCount, Integer.valueOf(R.drawable.ic_mic_24dp), 15, true,
                    R.attr.material_drawer_primary_icon, true, false);
            com.daldanor.diarynote.bindings.BindingAdapters.applyBoundsDrawable(this.lockLabel, Integer.valueOf(R.drawable.ic_lock_white_24dp), 15, false, 0, true, false);
        }
    }
}
