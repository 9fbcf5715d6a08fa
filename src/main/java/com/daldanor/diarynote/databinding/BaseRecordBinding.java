/*
 * Declares the state a record row is bound from: the icon view passed in at construction, plus the
 * record, selection flag, position and view model kept by the abstract setters. RecordItemBinding
 * implements the setters to store these fields, mark them dirty and request a rebind, then reads
 * them back in its binding pass.
 */
package com.daldanor.diarynote.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.daldanor.diarynote.db.models.RealmRecord;
import com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel;

public abstract class BaseRecordBinding extends ViewDataBinding {

    @NonNull
    public final ImageView icon;

    @Bindable
    protected Boolean mSelected;

    @Bindable
    protected Integer mPosition;

    @Bindable
    protected MainActivityViewModel mViewModel;

    @Bindable
    protected RealmRecord mRecord;

    /**
     * localFieldCount is the number of observable slots the subclass may register;
     * RecordItemBinding passes 1 and uses it for the playback state.
     */
    protected BaseRecordBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ImageView icon) {
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
    }

    public abstract void setRecord(@Nullable RealmRecord record);

    public abstract void setViewModel(@Nullable MainActivityViewModel ViewModel);

    public abstract void setSelected(@Nullable Boolean item);

    public abstract void setPosition(@Nullable Integer position);
}
