/*
 * Wraps Build.VERSION.SDK_INT checks in named functions; several names just reuse the Lollipop or
 * Marshmallow test, so they change together.
 */
package com.daldanor.diarynote.utils

import android.os.Build

/**
 * API level checks shared by the Java and Kotlin callers.
 */
object DeviceUtils {

    /**
     * Each check is evaluated on every call, but SDK_INT is fixed for the process, so the results
     * never change within a run.
     */
    @JvmStatic
    fun isJellyBeanOrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN

    @JvmStatic
    fun isLollipopOrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    // View elevation, what the callers use it for, exists from Lollipop on.
    @JvmStatic
    fun isLollipop() = isLollipopOrLater()

    @JvmStatic
    fun isMarshmallowOrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    // Dangerous permissions are asked for at run time from Marshmallow on.
    @JvmStatic
    fun needsRuntimePermission() = isMarshmallowOrLater()

    // The new_fonts list needs API 19, as MyApplication picks it.
    @JvmStatic
    fun supportsNewFonts() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT

    /**
     * Hand drawing and hand writing both follow the Lollipop check.
     */
    @JvmStatic
    fun isHandDrawSupported() = isLollipopOrLater()

    @JvmStatic
    fun isHandWriteAvailable() = isHandDrawSupported()
}
