/*
 * An EmojiEditText that keeps none of the popup's input: input and backspace are overridden to
 * forward to another field. Until setOtherEmojiEditText is called, both calls are dropped.
 */
package com.daldanor.diarynote.utils.customView;

import android.content.Context;

import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.emoji.Emoji;

/**
 * The field an EmojiPopup is built on when the popup serves several fields: each emoji and
 * backspace goes to the field set last with setOtherEmojiEditText.
 */
public class DelegatingEmojiEditText extends EmojiEditText {
    private EmojiEditText otherEmojiEditText;

    public DelegatingEmojiEditText(Context context) {
        super(context);
    }

    /**
     * Can change while the popup is open; the next emoji then goes to the new field.
     */
    public void setOtherEmojiEditText(EmojiEditText otherEmojiEditText) {
        this.otherEmojiEditText = otherEmojiEditText;
    }

    @Override
    public void input(Emoji emoji) {
        if (otherEmojiEditText != null) {
            otherEmojiEditText.input(emoji);
        }
    }

    @Override
    public void backspace() {
        if (otherEmojiEditText != null) {
            otherEmojiEditText.backspace();
        }
    }
}
