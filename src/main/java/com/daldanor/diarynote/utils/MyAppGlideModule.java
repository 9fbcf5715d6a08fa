package com.daldanor.diarynote.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Declares no members; all behaviour comes from the superclass.
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
