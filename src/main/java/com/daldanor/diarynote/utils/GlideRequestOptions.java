/*
 * Subclass of Glide's RequestOptions that offers a set of its builder calls with
 * GlideRequestOptions as the return type, so a chain of calls keeps this type. Some methods keep
 * the superclass's name, while others take a new name and call a differently named superclass
 * method. Each method only delegates, and all option state lives in the superclass. Calling a
 * superclass method directly by its own name skips these wrappers and returns the superclass's
 * declared type.
 */
package com.daldanor.diarynote.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Each named method calls the superclass's matching method and casts the result back. The casts
 * hold only if the superclass returns this object or another GlideRequestOptions; otherwise they
 * throw ClassCastException.
 */
public final class GlideRequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {

    /**
     * clone() goes through copy(), which ends at super.clone().
     */
    @Override
    @CheckResult
    public GlideRequestOptions clone() {
        return copy();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // This must call super.sizeMultiplier; an unqualified call would recurse until the stack
        // overflows.
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions priority(@NonNull com.bumptech.glide.Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions placeholder(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions placeholderResource(@DrawableRes int resourceId) {
        // Delegates to the int overload of super.placeholder; @DrawableRes lets lint flag a value
        // that is not a drawable resource id.
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions useAnimationPool(boolean flag) {
        return (GlideRequestOptions) super.useAnimationPool(flag);
    }

    /**
     * Values go to super.override(width, height) unchanged, with no range check here.
     */
    @CheckResult
    @NonNull
    public final GlideRequestOptions overrideSize(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions signature(@NonNull com.bumptech.glide.load.Key signature) {
        return (GlideRequestOptions) super.signature(signature);
    }

    @CheckResult
    public final GlideRequestOptions copy() {
        // Goes to super.clone() directly, not through clone(), because clone() here calls copy()
        // and the two would otherwise call each other without end.
        return (GlideRequestOptions) super.clone();
    }

    /**
     * The generic signature ties the value's type to the key's type.
     */
    @CheckResult
    @NonNull
    public final <T> GlideRequestOptions setOption(@NonNull com.bumptech.glide.load.Option<T> key, @NonNull T value) {
        return (GlideRequestOptions) super.set(key, value);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions resourceType(@NonNull Class<?> resourceClass) {
        // Passes the class to super.decode, so the name here differs from the superclass call it
        // makes.
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions downsample(@NonNull com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy) {
        return (GlideRequestOptions) super.downsample(downsampleStrategy);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    /**
     * Accepts only a Bitmap transformation.
     */
    @CheckResult
    @NonNull
    public final GlideRequestOptions transform(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions apply(@NonNull com.bumptech.glide.request.RequestOptions options) {
        // Merges the given options into these through super.apply, with the result cast back like
        // every other method here.
        return (GlideRequestOptions) super.apply(options);
    }

    @NonNull
    public final GlideRequestOptions dontTransform() {
        // Unlike most methods here this one lacks @CheckResult, so lint does not flag a call whose
        // returned options are dropped.
        return (GlideRequestOptions) super.dontTransform();
    }

    @NonNull
    public final GlideRequestOptions autoClone() {
        // Also has no @CheckResult, so a call that ignores the return value passes lint.
        return (GlideRequestOptions) super.autoClone();
    }
}
