/*
 * A Task failure listener that loads the ic_broken_image_black_24dp drawable into the image view
 * of the binding it was built with, replacing any placeholder or earlier picture. ImageAdapter
 * attaches it to the Drive metadata query.
 */
package com.daldanor.diarynote.ui.adapter;

import android.view.View;

import com.daldanor.diarynote.R;
import com.daldanor.diarynote.databinding.ImageItemBinding;
import com.daldanor.diarynote.utils.GlideAccess;
import com.google.android.gms.tasks.OnFailureListener;

import kotlin.jvm.internal.Intrinsics;

final class ImageLoadFailureListener implements OnFailureListener {
    final ImageItemBinding binding;

    @Override
    public final void onFailure(Exception it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        View root = this.binding.getRoot();
        Intrinsics.checkExpressionValueIsNotNull(root, "binding.root");
        GlideAccess.with((root.getContext()))
                .load(Integer.valueOf(R.drawable.ic_broken_image_black_24dp)).into(this.binding.image);
    }

    ImageLoadFailureListener(ImageItemBinding binding) {
        this.binding = binding;
    }
}
