/*
 * Fills one record row: title, duration and created text from the record, an active state on the
 * row from the selection flag, and an icon that is a check mark when selected or else a type icon,
 * made active when the row's position equals the view model's last clicked position. The four
 * setters store a value, set its dirty bit and request a rebind. The view model's playback state
 * is observed through slot 0, so its changes arrive in onFieldChange as bit 1 or 0x20.
 * executeBindings then recomputes only the views whose bits are set.
 */
package com.daldanor.diarynote.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.daldanor.diarynote.R;
import com.daldanor.diarynote.bindings.BindingAdapters;
import com.daldanor.diarynote.bindings.RecordPlaybackState;
import com.daldanor.diarynote.db.models.RealmRecord;
import com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel;

public class RecordItemBinding extends BaseRecordBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {

        // With no id-only views, all five slots come from binding tags: 0 the row, 1 the icon, 2
        // to 4 the text views.
        sViewsWithIds = null;
    }
    /**
     * Bits: 1 playing status replaced, 2 record, 4 selected, 8 position, 0x10 view model, 0x20
     * playing status property 8, 0x40 full rebind. Bits from 0x80 up are only set inside
     * executeBindings.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final TextView mboundView4;

    public RecordItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private RecordItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves slot 0, which executeBindings fills with the view
        // model's playback state through updateRegistration.
        super(bindingComponent, root, 1
                , (android.widget.ImageView) bindings[1]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.icon.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x40 is part of every group mask in executeBindings, directly or through the
            // selection group, so each view is recomputed.
            mDirtyFlags = 64L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The ids match those the setters send to notifyPropertyChanged: 3 record, 10 selected, 14
        // position, 11 view model. Other ids return false, and a value of the wrong type throws
        // ClassCastException.
        if (3 == variableId) {
            setRecord((RealmRecord) variable);
        } else if (10 == variableId) {
            setSelected((Boolean) variable);
        } else if (14 == variableId) {
            setPosition((Integer) variable);
        } else {
            if (11 != variableId) {
                return false;
            }
            setViewModel((MainActivityViewModel) variable);
        }
        return true;
    }

    @Override
    public void setRecord(@Nullable RealmRecord record) {
        this.mRecord = record;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setSelected(@Nullable Boolean item) {
        mSelected = item;
        synchronized (this) {
            mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public void setPosition(@Nullable Integer position) {
        this.mPosition = position;
        synchronized (this) {
            mDirtyFlags |= 8L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable MainActivityViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // 0x10 is in the 0x79 group, so the next pass fetches the new view model's playback
            // state and moves the slot 0 registration to it.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        return onChangeViewModelPlayingStatus((RecordPlaybackState) object, fieldId);
    }

    private boolean onChangeViewModelPlayingStatus(RecordPlaybackState playingStatus, int fieldId) {
        // Field id 0 means the whole object changed and sets bit 1, id 8 sets 0x20; returning true
        // makes the binding schedule a rebind, while any other id returns false and nothing is
        // redrawn.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
                return true;
            }
        }
        if (fieldId == 8) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        RealmRecord record = mRecord;
        Boolean selected = mSelected;
        Integer position = mPosition;
        MainActivityViewModel viewModel = mViewModel;
        String description;
        String title;
        long date;
        // Bit 2 or 0x40 reloads the texts; a null record gives null texts and a duration of 0.
        if ((dirtyFlags & 0x42L) != 0L && record != null) {
            description = record.getCreated();
            title = record.getTitle();
            date = record.getDuration();
        } else {
            date = 0L;
            description = null;
            title = null;
        }
        long selectedDirty = dirtyFlags & 0x46L;
        boolean selectedValue;
        if (selectedDirty != 0L) {
            // A null selection unboxes to false. 0x100 marks selected and 0x80 not selected; only
            // the 0x80 case goes on to pick a type icon.
            selectedValue = ViewDataBinding.safeUnbox(selected);
            if (selectedDirty != 0L) {
                if (selectedValue) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }
        } else {
            selectedValue = false;
        }
        int useTrackIcon = 1;
        boolean isPlaying;
        // 0x79 covers bits 1, 8, 0x10, 0x20 and 0x40: a new playback state object, a change to its
        // property, the position, the view model or a full rebind.
        if ((dirtyFlags & 0x79L) != 0L) {
            int positionValue = ViewDataBinding.safeUnbox(position);
            RecordPlaybackState playingStatus;
            if (viewModel != null) {
                playingStatus = viewModel.getSelection();
            } else {
                playingStatus = null;
            }
            // Registering on every pass, even with null, keeps slot 0 pointing at the current view
            // model's state.
            updateRegistration(0, playingStatus);
            // A null position and a missing playing status both become 0, so they compare equal and
            // the row shows as playing.
            if ((playingStatus != null ? playingStatus.getLastRecordClickedPosition() : 0) == positionValue) {
                // Example: with last clicked position 2, the row at position 2 gets true and its
                // icon is made active; the row at 3 gets false.
                isPlaying = true;
            } else {
                isPlaying = false;
            }
        } else {
            isPlaying = false;
        }
        // type 1 records get the microphone icon, all others the track icon
        long typeIconDirty = dirtyFlags & 0x80L;
        Drawable iconDrawable;
        // 0x80 is only set when the selection group is dirty and the row is not selected, so the
        // type drawable is loaded only when it will be shown.
        if (typeIconDirty != 0L) {
            // A null record counts as type 0 and keeps the track icon.
            if ((record != null ? record.getType() : 0) == 1) {
                useTrackIcon = 0;
            }
            if (typeIconDirty != 0L) {
                if (useTrackIcon != 0) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
            }
            ImageView iconView;
            int iconRes;
            if (useTrackIcon != 0) {
                iconView = this.icon;
                iconRes = R.drawable.ic_audiotrack_black_24dp;
            } else {
                iconView = this.icon;
                iconRes = R.drawable.ic_mic_24dp;
            }
            iconDrawable = getDrawableFromResource(iconView, iconRes);
        } else {
            iconDrawable = null;
        }
        long iconDirty = dirtyFlags & 0x46L;
        if (iconDirty != 0L) {
            // Example: a selected type 1 record skipped the microphone lookup and gets the check
            // mark here; unselected, it keeps the microphone drawable.
            if (selectedValue) {
                iconDrawable = getDrawableFromResource(this.icon, R.drawable.ic_done_black_24dp);
            }
        } else {
            iconDrawable = null;
        }
        if ((dirtyFlags & 0x44L) != 0L) {
            // The row's active state follows selection while the icon's follows playback, so both
            // can be active at once.
            BindingAdapters.applyActive(this.mboundView0, selectedValue);
        }
        if ((dirtyFlags & 0x42L) != 0L) {
            TextViewBindingAdapter.setText(this.mboundView2, title);
            // mboundView3 gets the raw getDuration value through applyMilliToMinSec; mboundView4
            // gets the getCreated value.
            BindingAdapters.applyMilliToMinSec(this.mboundView3, date);
            TextViewBindingAdapter.setText(this.mboundView4, description);
        }
        if ((dirtyFlags & 0x79L) != 0L) {
            BindingAdapters.applyActive(this.icon, isPlaying);
        }
        if (iconDirty != 0L) {
            ImageViewBindingAdapter.setImageDrawable(this.icon, iconDrawable);
        }
    }
}
