/*
 * Binds a DiaryEntry onto the edit screen's views and routes two clicks back to the fragment. The
 * constructor fills 16 view slots from the inflated root, creates the two click listeners, then
 * calls invalidateAll to schedule the first full pass. setNote and setFragment store their value,
 * set a bit in mDirtyFlags and request a rebind. executeBindings takes and clears those bits under
 * the same lock, recomputes the entry-derived texts and visibility when the note or initial bit is
 * set, and applies icons and listeners only on the initial bit. Clicks arrive in onItemClick,
 * which reads the fragment at that moment.
 */
package com.daldanor.diarynote.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.daldanor.diarynote.R;
import com.daldanor.diarynote.bindings.BindingAdapters;
import com.daldanor.diarynote.db.models.DiaryEntry;
import com.daldanor.diarynote.db.models.RealmRecord;
import com.daldanor.diarynote.listener.IconClickListener;
import com.daldanor.diarynote.ui.fragment.EditFragment;
import com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel;

/**
 * Acts as the callback for both IconClickListener instances it creates, so each click comes back
 * through onItemClick carrying that listener's source id.
 */
public class EditFragmentBinding extends EditFragmentBaseBinding implements IconClickListener.Callback {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 14 and 15 are found by view id; every other slot used below comes from mapBindings
        // without an entry here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.mood_spinner, 14);
        sViewsWithIds.put(R.id.chipGroup, 15);
    }
    // dirty flags, all set until the first binding
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.TextView videoCountText;
    @NonNull
    private final android.widget.TextView audioCountText;
    @NonNull
    private final android.widget.RelativeLayout attachmentLayout;
    @NonNull
    private final com.daldanor.diarynote.utils.TopAlignedTextView dayNameText;
    @NonNull
    private final com.daldanor.diarynote.utils.TopAlignedTextView monthYearText;
    @NonNull
    private final android.widget.TextView timeText;
    @NonNull
    private final android.widget.TextView lockText;
    @NonNull
    private final android.widget.TextView alarmText;
    @NonNull
    private final android.widget.TextView photoCountText;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener clickListener2;
    @Nullable
    private final android.view.View.OnClickListener clickListener1;

    public EditFragmentBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Sixteen slots give an Object[] indexed 0 to 15, which the private constructor casts into
        // fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private EditFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are registered, which is why
        // onFieldChange has nothing to handle. The base receives slots 15, 3, 14, 12, 13 and 1.
        super(bindingComponent, root, 0
            , (com.google.android.material.chip.ChipGroup) bindings[15]
            , (com.daldanor.diarynote.utils.TopAlignedTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[14]
            , (android.widget.LinearLayout) bindings[12]
            , (com.daldanor.diarynote.utils.customView.LinedEditText) bindings[13]
            , (com.vanniktech.emoji.EmojiEditText) bindings[1]
            );
        this.attachmentLayout = (android.widget.RelativeLayout) bindings[2];
        this.attachmentLayout.setTag(null);
        this.audioCountText = (android.widget.TextView) bindings[11];
        this.audioCountText.setTag(null);
        // These four views were already assigned by the base constructor from their slots, so only
        // their tags are reset here.
        this.noteSubjectContainer.setTag(null);
        this.dateText.setTag(null);
        this.dayNameText = (com.daldanor.diarynote.utils.TopAlignedTextView) bindings[4];
        this.dayNameText.setTag(null);
        this.lockText = (android.widget.TextView) bindings[7];
        this.lockText.setTag(null);
        this.monthYearText = (com.daldanor.diarynote.utils.TopAlignedTextView) bindings[5];
        this.monthYearText.setTag(null);
        this.subject.setTag(null);
        this.photoCountText = (android.widget.TextView) bindings[9];
        this.photoCountText.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.alarmText = (android.widget.TextView) bindings[8];
        this.alarmText.setTag(null);
        this.timeText = (android.widget.TextView) bindings[6];
        this.timeText.setTag(null);
        this.title.setTag(null);
        this.videoCountText = (android.widget.TextView) bindings[10];
        this.videoCountText.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // listeners
        clickListener2 = new com.daldanor.diarynote.listener.IconClickListener(this, 2);
        clickListener1 = new com.daldanor.diarynote.listener.IconClickListener(this, 1);
        // Must run after both listeners exist, because the first executeBindings pass attaches
        // them when bit 0x8 is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough for a full pass: 0x8 & 0x9 is 0x8 and 0x8 & 0x8 is 0x8, so
                // both blocks in executeBindings run.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (6 == variableId) {
            setNote((DiaryEntry) variable);
        }
        else if (7 == variableId) {
            setFragment((EditFragment) variable);
        }
        else if (11 == variableId) {
            setViewModel((MainActivityViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setNote(@Nullable DiaryEntry Note) {
        this.note = Note;
        synchronized(this) {
            // Bit 0x1 marks the entry. Observers of property 6 are notified before the rebind is
            // scheduled.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setFragment(@Nullable EditFragment Fragment) {
        this.fragment = Fragment;
        synchronized(this) {
            // Bit 0x2 is tested by no block in executeBindings; the fragment is only read when a
            // click arrives.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable MainActivityViewModel ViewModel) {
        // No binding here reads the view model, so no dirty bit, notification or rebind follows
        // the store.
        this.viewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable fields were registered (local field count 0).
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy and clear under the lock so a setter that runs during this pass sets its bit for
        // the next pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Snapshot so a setter running on another thread cannot change the values partway through
        // this pass.
        com.daldanor.diarynote.db.models.DiaryEntry note = this.note;
        com.daldanor.diarynote.ui.fragment.EditFragment fragment = this.fragment;
        java.lang.Object noteCreatedDate = null;
        java.lang.String noteDate = null;
        java.lang.String noteDayN = null;
        java.lang.String noteMonthY = null;
        java.lang.String noteTime = null;
        java.lang.String videoCount = null;
        java.lang.String audioCount = null;
        java.lang.String notePhotoCount = null;
        java.lang.String noteTitle = null;
        boolean noteArchived = false;
        boolean noteFavorite = false;
        // 0x9 is the note bit 0x1 plus the initial bit 0x8. After setNote alone the flags are 0x1:
        // 0x1 & 0x9 is nonzero, so the texts are recomputed, while 0x1 & 0x8 is 0, so icons and
        // listeners are not applied again.
        if ((dirtyFlags & 0x9L) != 0) {
            io.realm.RealmList<com.daldanor.diarynote.db.models.Tag> notePinnedTags = null;
            io.realm.RealmList<com.daldanor.diarynote.db.models.Tag> noteTags = null;
            io.realm.RealmList<RealmRecord> noteRecords = null;

            // With a null entry the date stays null, the title stays null, both booleans stay
            // false and all three counts become "0".
            if (note != null) {
                //read note.createdDate
                noteCreatedDate = note.getCreatedDate();
                //read note.title
                noteTitle = note.getTitle();
                //read note.hasPassword()
                noteArchived = note.hasPassword();
                //read note.pinnedTags
                notePinnedTags = note.getPinnedTags();
                //read note.tags
                noteTags = note.getTags();
                //read note.records
                noteRecords = note.getRecords();
                //read note.hasReminder()
                noteFavorite = note.hasReminder();
            }

            // All four format resources receive the same createdDate object; each resource decides
            // which part of the date it shows.
            noteDayN = this.dayNameText.getResources().getString(R.string.day_name_format, noteCreatedDate);
            noteDate = this.dateText.getResources().getString(R.string.day_num_format, noteCreatedDate);
            noteMonthY = this.monthYearText.getResources().getString(R.string.month_and_year_format, noteCreatedDate);
            noteTime = this.timeText.getResources().getString(R.string.time_12h_format, noteCreatedDate);
            // The count shown in videoCountText is the pinned-tag count, photoCountText shows the
            // tag count and audioCountText shows the record count. For example, an entry with 3
            // records gives audioCountText "3".
            int notePinnedTagsCount = (notePinnedTags != null) ? notePinnedTags.size() : 0;
            int noteTagsCount = (noteTags != null) ? noteTags.size() : 0;
            int noteRecordsCount = (noteRecords != null) ? noteRecords.size() : 0;
            videoCount = java.lang.String.valueOf(notePinnedTagsCount);
            notePhotoCount = java.lang.String.valueOf(noteTagsCount);
            audioCount = java.lang.String.valueOf(noteRecordsCount);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // Uses the same 0x9 test as the block above, so every value set here was computed in
            // that pass.
            TextViewBindingAdapter.setText(this.dateText, noteDate);
            TextViewBindingAdapter.setText(this.videoCountText, videoCount);
            TextViewBindingAdapter.setText(this.audioCountText, audioCount);
            TextViewBindingAdapter.setText(this.dayNameText, noteDayN);
            TextViewBindingAdapter.setText(this.monthYearText, noteMonthY);
            TextViewBindingAdapter.setText(this.timeText, noteTime);
            // lockText visibility follows note.hasPassword() and alarmText follows
            // note.hasReminder().
            BindingAdapters.applyVisibility(this.lockText, noteArchived);
            BindingAdapters.applyVisibility(this.alarmText, noteFavorite);
            TextViewBindingAdapter.setText(this.photoCountText, notePhotoCount);
            // These adapters receive the whole entry, not a derived value, and apply background,
            // text and alignment from it.
            BindingAdapters.applyDiaryBackground(this.noteSubjectContainer, note);
            BindingAdapters.applyDiaryText(this.subject, note);
            BindingAdapters.applyAlign(this.subject, note);
            BindingAdapters.applyAlign(this.title, note);
            TextViewBindingAdapter.setText(this.title, noteTitle);
        }
        // Only the initial bit triggers this block, since its inputs are constants and need
        // applying once per invalidation.
        if ((dirtyFlags & 0x8L) != 0) {

            BindingAdapters.applyBoundsDrawable(this.audioCountText, com.daldanor.diarynote.R.drawable.ic_mic_24dp, 20, true, R.attr.material_drawer_primary_icon, true, false);
            BindingAdapters.applyBoundsDrawable(this.lockText, com.daldanor.diarynote.R.drawable.ic_lock_white_24dp, 20, false, 0, true, false);
            BindingAdapters.applyBoundsDrawable(this.photoCountText, com.daldanor.diarynote.R.drawable.ic_photo_white_24dp, 20, true, R.attr.material_drawer_primary_icon, true, false);
            BindingAdapters.applyBoundsDrawable(this.videoCountText, com.daldanor.diarynote.R.drawable.ic_videocam_white_24dp, 20, true, R.attr.material_drawer_primary_icon, true, false);
            // attachmentLayout reports id 1, which opens the date picker, and timeText reports id
            // 2, which opens the time picker.
            this.attachmentLayout.setOnClickListener(clickListener1);
            BindingAdapters.applyBoundsDrawable(this.alarmText, com.daldanor.diarynote.R.drawable.ic_alarm_white_24dp, 20, false, 0, true, false);
            this.timeText.setOnClickListener(clickListener2);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // Read when the click arrives, so the current fragment is used. While it is null, clicks
        // do nothing.
        com.daldanor.diarynote.ui.fragment.EditFragment fragment = this.fragment;

        // Any id other than 1 or 2 falls through with no action.
        switch(sourceId) {
            case 2: {
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;



                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {


                    fragment.showTimePicker();
                }
                break;
            }
            case 1: {
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;



                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {


                    fragment.showDatePicker();
                }
                break;
            }
        }
    }
        /* flag mapping
            flag 0 (0x1L): note
            flag 1 (0x2L): fragment
            flag 3 (0x8L): null
        flag mapping end*/
}
