/*
 * Supplies the drawer library with images: set and cancel hand an ImageView's load to Glide, and
 * placeholder picks a fallback drawable by tag. MyApplication registers one instance through the
 * library's static DrawerImageLoader.init, and the drawer then calls these methods. The tag passed
 * to set is ignored; only placeholder reads a tag.
 */
package com.daldanor.diarynote.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.daldanor.diarynote.R;
import com.daldanor.diarynote.utils.GlideAccess;
import com.bumptech.glide.Glide;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerImageLoader.Tags;
import com.mikepenz.materialdrawer.util.DrawerUIUtils;

import kotlin.jvm.internal.Intrinsics;

public final class DrawerImageLoader extends AbstractDrawerImageLoader {

    /**
     * Package-private, so only classes in com.daldanor.diarynote.app can create it.
     */
    DrawerImageLoader() {
    }

    @Override
    public void set(ImageView imageView, Uri uri, Drawable placeholder, String tag) {
        // Kotlin null checks: a null imageView, uri or placeholder throws before Glide is reached,
        // while tag is not checked and may be null.
        Intrinsics.checkParameterIsNotNull(imageView, "imageView");
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        Intrinsics.checkParameterIsNotNull(placeholder, "placeholder");
        // Goes through GlideAccess with the view's context, showing the placeholder until the uri
        // has loaded.
        GlideAccess.with(imageView.getContext()).load(uri).placeholder(placeholder).into(imageView);
    }

    @Override
    public void cancel(ImageView imageView) {
        Context context = imageView.getContext();
            // Clears any request on this view through Glide directly rather than through
            // GlideAccess.
            Glide.with(context).clear(imageView);
    }


    @Override
    public Drawable placeholder(Context ctx, String tag) {
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
        Drawable drawable;
        // areEqual accepts null, so a null tag matches none of the three branches and falls
        // through to the superclass default.
        if (Intrinsics.areEqual(tag, Tags.PROFILE.name())) {
            drawable = DrawerUIUtils.getPlaceHolder(ctx);
            Intrinsics.checkExpressionValueIsNotNull(drawable, "DrawerUIUtils.getPlaceHolder(ctx)");
        } else if (Intrinsics.areEqual(tag, Tags.ACCOUNT_HEADER.name())) {
            // Account header: a blank 56dp IconicsDrawable filled with the primary colour.
            IconicsDrawable iconicsDrawable = new IconicsDrawable(ctx).iconText(" ").backgroundColorRes(R.color.primary).sizeDp(56);
            Intrinsics.checkExpressionValueIsNotNull(iconicsDrawable, "IconicsDrawable(ctx).ico…color.primary).sizeDp(56)");
            drawable = iconicsDrawable;
        } else if (Intrinsics.areEqual(tag, "customUrlItem")) {
            // The same blank 56dp square as the header, but red.
            drawable = new IconicsDrawable(ctx).iconText(" ").backgroundColorRes(R.color.md_red_500).sizeDp(56);
            Intrinsics.checkExpressionValueIsNotNull(drawable, "IconicsDrawable(ctx).ico…or.md_red_500).sizeDp(56)");
        } else {
            // Any other tag defers to AbstractDrawerImageLoader's own placeholder.
            drawable = super.placeholder(ctx, tag);
            Intrinsics.checkExpressionValueIsNotNull(drawable, "super.placeholder(ctx, tag)");
        }
        return drawable;
    }

}
