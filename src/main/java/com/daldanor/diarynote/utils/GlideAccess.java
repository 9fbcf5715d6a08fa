/*
 * Returns Glide's request manager for the context, cast to GlideRequestManager; the cast throws
 * ClassCastException if Glide hands back another type.
 */
package com.daldanor.diarynote.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

public final class GlideAccess {
    @NonNull
    public static GlideRequestManager with(@NonNull Context context) {
        return (GlideRequestManager) Glide.with(context);
    }
}
