/*
 * Gives the Album library Glide-backed image loading: both load calls end in Glide with a path or
 * address string.
 */
package com.daldanor.diarynote.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

/**
 * Loads the thumbnails of the Album picker through Glide; a video file shows its first frame.
 */
public class AlbumMediaLoader implements AlbumLoader {

    @Override
    public void load(ImageView imageView, AlbumFile albumFile) {
        load(imageView, albumFile.getPath());
    }

    @Override
    public void load(ImageView imageView, String url) {
        // Glide is tied to the view's context, so the request follows that context's life.
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }
}
