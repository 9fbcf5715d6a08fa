package com.daldanor.diarynote.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.daldanor.diarynote.db.models.DiaryEntry;
import com.daldanor.diarynote.utils.TopAlignedTextView;
import com.vanniktech.emoji.EmojiTextView;

/**
 * Base for the diary detail layout. It holds the four views that subclasses share and the bindable
 * record. Subclasses implement setRecord and the binding logic.
 */
public abstract class DiaryContentBinding extends ViewDataBinding {

    @Bindable
    protected DiaryEntry mRecord;
    @NonNull
    public final TopAlignedTextView dayNumberText;
    @NonNull
    public final LinearLayout descriptionContainer;
    @NonNull
    public final TextView audioCountText;
    @NonNull
    public final EmojiTextView subject;

    /**
     * localFieldCount is passed unchanged to ViewDataBinding. The view arguments are stored
     * without null checks.
     */
    protected DiaryContentBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, TopAlignedTextView dayNumberText, LinearLayout descriptionContainer, TextView audioCountText, EmojiTextView subject) {
        super(bindingComponent, root, localFieldCount);
        this.dayNumberText = dayNumberText;
        this.descriptionContainer = descriptionContainer;
        this.audioCountText = audioCountText;
        this.subject = subject;
    }
    public abstract void setRecord(@Nullable DiaryEntry Record);

    @Nullable
    public DiaryEntry getRecord() {
        return mRecord;
    }
}
