package com.daldanor.diarynote.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.daldanor.diarynote.R;
import com.daldanor.diarynote.utils.GlideAccess;
import com.bumptech.glide.e_2;
import com.mikepenz.iconics.a_2;
import com.mikepenz.materialdrawer.e.a;
import com.mikepenz.materialdrawer.e.b;
import com.mikepenz.materialdrawer.e.c;

import kotlin.e.b.j;

/**
 * Loads images and supplies placeholders for the navigation drawer. MyApplication registers one
 * instance in onCreate.
 */
public final class DrawerImageLoader extends a {

    /**
     * Package-private, so only classes in com.daldanor.diarynote.app can create it.
     */
    DrawerImageLoader() {
    }

    @Override
    public void a(ImageView imageView, Uri uri, Drawable placeholder, String tag) {
        j.b(imageView, "imageView");
        j.b(uri, "uri");
        j.b(placeholder, "placeholder");
        GlideAccess.with(imageView.getContext()).a(uri).a(placeholder).a(imageView);
    }

    @Override
    public void a(ImageView imageView) {
        Context context = imageView.getContext();
            e_2.b(context).a((View) imageView);
    }


    /**
     * The tag picks the placeholder. PROFILE gets the drawer default, ACCOUNT_HEADER a 56 dp
     * primary-colored icon, customUrlItem a 56 dp red icon. Any other tag falls back to the
     * superclass.
     */
    @Override
    public Drawable a(Context ctx, String tag) {
        j.b(ctx, "ctx");
        Drawable drawable;
        if (j.a((Object) tag, (Object) b.b_2.PROFILE.name())) {
            drawable = c.b(ctx);
            j.a(drawable, "DrawerUIUtils.getPlaceHolder(ctx)");
        } else if (j.a((Object) tag, (Object) b.b_2.ACCOUNT_HEADER.name())) {
            a_2 iconicsDrawable = new a_2(ctx).a(" ").o(R.color.primary).i(56);
            j.a(iconicsDrawable, "IconicsDrawable(ctx).ico…color.primary).sizeDp(56)");
            drawable = (Drawable) iconicsDrawable;
        } else if (j.a((Object) tag, (Object) "customUrlItem")) {
            drawable = (Drawable) new a_2(ctx).a(" ").o(R.color.md_red_500).i(56);
            j.a(drawable, "IconicsDrawable(ctx).ico…or.md_red_500).sizeDp(56)");
        } else {
            drawable = super.a(ctx, tag);
            j.a(drawable, "super.placeholder(ctx, tag)");
        }
        return drawable;
    }

}
