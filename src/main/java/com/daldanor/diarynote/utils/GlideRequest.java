/*
 * Narrows Glide's RequestBuilder return types so chained calls stay GlideRequest. Each override
 * calls the RequestBuilder option and casts the result back; the work is Glide's and only the
 * static type changes. Instances come from GlideRequestManager.as.
 */
package com.daldanor.diarynote.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Glide's generated RequestBuilder for MyAppGlideModule: the options the app calls return the
 * GlideRequest itself, so chains keep this type.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private, so only code in this package, such as GlideRequestManager, creates
     * requests.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> centerInside() {
        // The cast holds because the option returns this builder or a clone, and clone keeps the
        // runtime class.
        return (GlideRequest<TranscodeType>) super.centerInside();
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest<TranscodeType>) super.centerCrop();
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.error(resourceId);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.placeholder(drawable);
    }

    @Override
    @NonNull
    @SafeVarargs
    public final GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... thumbnails) {
        // Java allows @SafeVarargs only on final, static or private methods, hence final here;
        // subclasses cannot override it.
        return (GlideRequest<TranscodeType>) super.thumbnail(thumbnails);
    }
}
