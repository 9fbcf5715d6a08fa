package com.daldanor.diarynote.utils;

/**
 * Declares no members; all behaviour comes from the superclass.
 */
public final class MyAppGlideModule extends com.bumptech.glide.c.a {
}
