/*
 * Binds a DiaryEntry to a diary detail layout. A subclass passes the four shared views up through
 * the constructor and stores the entry in mDiary through its own setDiary. DiaryDetailBinding then
 * reads mDiary when it binds. getDiary returns whatever the last setDiary stored, or null before
 * any call.
 */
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
 * diary. Subclasses implement setDiary and the binding logic.
 */
public abstract class DiaryContentBinding extends ViewDataBinding {

    @Bindable
    protected DiaryEntry mDiary;
    @NonNull
    public final TopAlignedTextView dayNumberText;
    @NonNull
    public final LinearLayout descriptionContainer;
    @NonNull
    public final TextView audioCountText;
    @NonNull
    public final EmojiTextView subject;

    /**
     * localFieldCount goes straight to ViewDataBinding, and DiaryDetailBinding passes 0 because it
     * observes no fields. The four views are stored as passed.
     */
    protected DiaryContentBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, TopAlignedTextView dayNumberText, LinearLayout descriptionContainer, TextView audioCountText, EmojiTextView subject) {
        super(bindingComponent, root, localFieldCount);
        this.dayNumberText = dayNumberText;
        this.descriptionContainer = descriptionContainer;
        this.audioCountText = audioCountText;
        this.subject = subject;
    }
    /**
     * Implementations must assign mDiary, because getDiary returns that field and the subclass's
     * binding pass reads it.
     */
    public abstract void setDiary(@Nullable DiaryEntry Diary);

    @Nullable
    public DiaryEntry getDiary() {
        return mDiary;
    }
}
