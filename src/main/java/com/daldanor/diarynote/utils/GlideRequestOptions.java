package com.daldanor.diarynote.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Each lettered override forwards to a named method, and each named method calls the superclass's
 * matching lettered method and casts the result back. The casts hold only if the superclass
 * returns this object or another GlideRequestOptions; otherwise they throw ClassCastException.
 */
public final class GlideRequestOptions extends com.bumptech.glide.e.g implements Cloneable {

    /**
     * sizeMultiplier is expected to be between 0.0 and 1.0, per the FloatRange annotation.
     */
    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.g b(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return sizeMultiplier(sizeMultiplier);
    }

    /**
     * Overloads of b differ by argument: a single int is a drawable resource id, while two ints
     * are a width and height.
     */
    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.g b(@DrawableRes int resourceId) {
        return placeholderResource(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.g b(int width, int height) {
        return overrideSize(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.g b(@Nullable Drawable drawable) {
        return placeholder(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.g b(@NonNull com.bumptech.glide.e.g options) {
        return apply(options);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.g b(@NonNull com.bumptech.glide.i priority) {
        return priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.g b(@NonNull com.bumptech.glide.load.c.a.j downsampleStrategy) {
        return downsample(downsampleStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.g b(@NonNull com.bumptech.glide.load.engine.i diskCacheStrategy) {
        return diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.g b(@NonNull com.bumptech.glide.load.f decodeFormat) {
        return decodeFormat(decodeFormat);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.g b(@NonNull com.bumptech.glide.load.g key, @NonNull Object value) {
        return setOption(key, value);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.g b(@NonNull com.bumptech.glide.load.k transformation) {
        return transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.g b(@NonNull Class resourceClass) {
        return resourceType(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.g c(boolean dontAnimate) {
        return dontAnimate(dontAnimate);
    }

    /**
     * Both clone() and p() go through copy(), which ends at super.p().
     */
    @Override
    @CheckResult
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.g d(boolean skipMemoryCache) {
        return skipMemoryCache(skipMemoryCache);
    }

    @Override
    @NonNull
    public com.bumptech.glide.e.g i() {
        return autoClone();
    }

    @Override
    @NonNull
    public com.bumptech.glide.e.g j() {
        return dontTransform();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.g k() {
        return optionalTransform();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.g l() {
        return circleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.g m() {
        return centerCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.g n() {
        return fitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.g o() {
        return centerInside();
    }

    /**
     * Same result as clone(), but the signature carries no checked exception.
     */
    @Override
    @CheckResult
    public com.bumptech.glide.e.g p() {
        return copy();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // This must call super.b, not b. The override above calls sizeMultiplier, so an
        // unqualified call would recurse until the stack overflows.
        return (GlideRequestOptions) super.b(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.d(skipMemoryCache);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.i diskCacheStrategy) {
        return (GlideRequestOptions) super.b(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions priority(@NonNull com.bumptech.glide.i priority) {
        return (GlideRequestOptions) super.b(priority);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions placeholder(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.b(drawable);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions placeholderResource(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.b(resourceId);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions dontAnimate(boolean dontAnimate) {
        return (GlideRequestOptions) super.c(dontAnimate);
    }

    /**
     * Values go to super.b(width, height) unchanged, with no range check here.
     */
    @CheckResult
    @NonNull
    public final GlideRequestOptions overrideSize(int width, int height) {
        return (GlideRequestOptions) super.b(width, height);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions decodeFormat(@NonNull com.bumptech.glide.load.f decodeFormat) {
        return (GlideRequestOptions) super.b(decodeFormat);
    }

    @CheckResult
    public final GlideRequestOptions copy() {
        return (GlideRequestOptions) super.p();
    }

    /**
     * The generic signature ties the value's type to the key's type, which the raw b(key, value)
     * override does not.
     */
    @CheckResult
    @NonNull
    public final <T> GlideRequestOptions setOption(@NonNull com.bumptech.glide.load.g<T> key, @NonNull T value) {
        return (GlideRequestOptions) super.b(key, value);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions resourceType(@NonNull Class<?> resourceClass) {
        return (GlideRequestOptions) super.b(resourceClass);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions downsample(@NonNull com.bumptech.glide.load.c.a.j downsampleStrategy) {
        return (GlideRequestOptions) super.b(downsampleStrategy);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.o();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.n();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.m();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.l();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions optionalTransform() {
        return (GlideRequestOptions) super.k();
    }

    /**
     * Accepts only a Bitmap transformation, while the raw b(transformation) override passes any
     * type through unchecked.
     */
    @CheckResult
    @NonNull
    public final GlideRequestOptions transform(@NonNull com.bumptech.glide.load.k<Bitmap> transformation) {
        return (GlideRequestOptions) super.b(transformation);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions apply(@NonNull com.bumptech.glide.e.g options) {
        return (GlideRequestOptions) super.b(options);
    }

    @NonNull
    public final GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.j();
    }

    @NonNull
    public final GlideRequestOptions autoClone() {
        return (GlideRequestOptions) super.i();
    }
}
