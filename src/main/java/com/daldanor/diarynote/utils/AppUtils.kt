/*
 * Top-level and extension helpers for UI drawables, theming, permissions, dates, device state and
 * purchase signatures, most of them thin wrappers over platform and AndroidX calls. The drawable
 * helpers chain: setTextDrawableRes loads a resource, tints it through tintDrawable and hands it
 * to setTextDrawable, which sizes it with dpToPx before attaching it. Short aliases further down
 * delegate to the main functions, and the AppUtils object repeats a subset as static functions
 * that take the receiver as their first parameter. None of the functions keeps state between
 * calls; restartApp ends the process.
 */
package com.daldanor.diarynote.utils

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.util.Base64
import android.util.Log
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.daldanor.diarynote.R
import com.daldanor.diarynote.ui.activity.MainActivity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Uses the background property setter when DeviceUtils reports Jelly Bean or later, otherwise the
 * deprecated setter; a null drawable clears the background either way.
 */
fun View.setViewBackground(drawable: Drawable?) {
    when {
        DeviceUtils.isJellyBeanOrLater() -> background = drawable
        else -> @Suppress("DEPRECATION") setBackgroundDrawable(drawable)
    }
}

/**
 * drawable may be a drawable resource name, a Drawable, a resource id or null. A name lookup that
 * throws gives null, and any other type is cast to Int, which throws if it is not one.
 */
fun TextView.setTextDrawable(drawable: Any?, width: Int, isTop: Boolean = false, isRtl: Boolean = false) {
    val drawableView = when (drawable) {
        is String -> try {
            ContextCompat.getDrawable(
                    context,
                    context.resources.getIdentifier(drawable, "drawable", context.packageName)
            )
        } catch (ex: Exception) {
            null
        }
        is Drawable -> drawable
        null -> null
        else -> ContextCompat.getDrawable(context, drawable as Int)
    }

    // setCompoundDrawables draws with the drawable's own bounds, so they are set to a square of
    // width dp; for example width 24 at 480 dpi gives 72 by 72 px.
    drawableView?.setBounds(0, 0, dpToPx(width, context), dpToPx(width, context))

    // The drawable goes in the left slot when isTop is true and in the right slot when isRtl is
    // true; with both false the text gets no drawable.
    setCompoundDrawables(if (isTop) drawableView else null,
            null, if (isRtl) drawableView else null, null)
}

/**
 * Nothing is set when the resource does not load; otherwise the drawable is tinted from tintAttr
 * before being sized and attached.
 */
fun TextView.setTextDrawableRes(
        drawableRes: Int,
        tintAttr: Int,
        width: Int,
        isTop: Boolean = false,
        isRtl: Boolean = false
) {
    var drawableView = context.getDrawableCompat(drawableRes)

    if (drawableView != null) {
        drawableView = drawableView.tintDrawable(context, tintAttr)
        setTextDrawable(drawableView, width, isTop, isRtl)
    }
}

/**
 * Reads the color from theme attribute attr and tints a mutated wrapper of this drawable; an
 * attribute that resolves to no color gives 0, a fully transparent tint.
 */
fun Drawable.tintDrawable(context: Context, attr: Int): Drawable {
    val typedArray = context.obtainStyledAttributes(intArrayOf(attr))
    // Mutating keeps the tint from spreading to other drawables that share this resource's
    // constant state. Before API 21 only the wrapper takes the tint, so it is the one returned.
    val wrapped = DrawableCompat.wrap(this).mutate()
    DrawableCompat.setTint(wrapped, typedArray.getColor(0, 0))
    // Recycled only after the color is read, since a recycled TypedArray must not be read again.
    typedArray.recycle()
    return wrapped
}

/**
 * Turns every pixel's RGB into one fixed color while keeping its alpha. color is a color resource
 * id unless isRawInt is true, when it is a packed ARGB int; the filter is set on this drawable
 * itself after mutate, so other users of the same resource keep theirs.
 */
fun Drawable.applyColorMatrixFilter(context: Context, color: Int, isRawInt: Boolean = false): Drawable {
    DrawableCompat.wrap(this)
    mutate()
    val colorVal =
            if (isRawInt) color
            else context.getColorCompat(
                    color
            )
    val hex = colorVal
    // Each channel is masked out and brought down by integer division; for red, 0x00FF0000 is
    // 16711680, and 16711680 / 65535 gives 255. The input color's alpha byte is never read.
    val r = (hex and 0x00ff0000).div(65535).toFloat()
    val g = (hex and 0x0000ff00).div(255).toFloat()
    val b = (hex and 0x000000ff).toFloat()

    // The fifth column of a ColorMatrix adds a constant on the 0 to 255 scale, so with zero
    // multipliers each RGB output is that constant, while the alpha row passes the source alpha
    // through.
    val colorMatrix = floatArrayOf(
            0f, 0f, 0f, 0f, r, //red
            0f, 0f, 0f, 0f, g, //green
            0f, 0f, 0f, 0f, b, //blue
            0f, 0f, 0f, 1f, 0f  //alpha
    )
    colorFilter = ColorMatrixColorFilter(colorMatrix)
    return this
}

fun Context.getDrawableCompat(@DrawableRes drawableId: Int): Drawable? {
    return ContextCompat.getDrawable(this, drawableId)
}

fun Context.getColorCompat(colorId: Int): Int {
    return ContextCompat.getColor(this, colorId)
}

/**
 * Below Marshmallow permissions are granted at install time, so this check and the two after it
 * return true there.
 */
fun Context.hasReadStoragePermission(): Boolean {
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        true
    else
        ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
}

fun Context.hasFingerprintPermission(): Boolean {
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        true
    else
        ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED
}

fun Context.hasRecordAudioPermission(): Boolean {
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        true
    else
        ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
}

/**
 * Converts dp to real pixels, according to the screen density. *
 *
 * @return The px value equivalent to dp depending on device density
 */
fun dpToPx(dp: Int, context: Context): Int {
    val density = context.resources.displayMetrics.densityDpi
    // densityDpi is divided by the 160 dpi baseline; 16 dp at 480 dpi is 16 * 3 = 48 px, and toInt
    // truncates, so 1 dp at 240 dpi gives 1 px.
    val px = dp * (density.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    return px.toInt()
}

/**
 * Converts real pixels to dp, according to the screen density. *
 *
 * @return The dp value equivalent to the px value
 */
fun pxToDp(px: Int, context: Context): Int {
    val density = context.resources.displayMetrics.densityDpi
    // Inverse of dpToPx: 48 px at 480 dpi gives 16 dp. Both truncate, so a round trip can lose one
    // unit.
    val dp = px / (density.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    return dp.toInt()
}

fun formatDuration(millis: Long): String {
    val minutes = TimeUnit.MILLISECONDS.toMinutes(millis)
    // Seconds are what is left after whole minutes; 125000 ms gives 2 minutes and 5 seconds,
    // printed "02:05". Minutes have no upper wrap, so 6000000 ms prints "100:00".
    val seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(minutes)
    return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
}

/**
 * month is zero-based, as Calendar.MONTH expects. The time is reset to the start of that day, and
 * the same Calendar is mutated and returned for chaining.
 */
fun Calendar.setCalendarDate(day: Int, month: Int, year: Int): Calendar {
    set(java.util.Calendar.YEAR, year)
    set(java.util.Calendar.MONTH, month)
    set(java.util.Calendar.DAY_OF_MONTH, day)
    set(java.util.Calendar.HOUR_OF_DAY, 0)
    set(java.util.Calendar.MINUTE, 0)
    set(java.util.Calendar.SECOND, 0)
    set(java.util.Calendar.MILLISECOND, 0)

    return this
}

/**
 * With a null context no toast is shown and the call yields null.
 */
fun showToast(context: Context?, text: CharSequence, length: Int = Toast.LENGTH_LONG) =
        context?.run { Toast.makeText(context, text, length).show() }

fun showToast(context: Context?, @StringRes msgId: Int, length: Int = Toast.LENGTH_LONG) =
        context?.run { Toast.makeText(context, msgId, length).show() }

fun Date.formatDate(format: String, local: Locale = Locale.getDefault()): String {
    // Builds a new formatter on each call, so no formatter is shared between threads.
    val formatter = SimpleDateFormat(format, local)
    return formatter.format(this)
}

fun Context.getThemeColor(attr: Int): Int {
    val typedValue = obtainStyledAttributes(intArrayOf(attr))
    // getResourceId returns the fallback color resource when the attribute is not defined as a
    // resource reference in the theme.
    val backgroundResource = typedValue.getResourceId(0, R.color.material_drawer_dark_background)
    typedValue.recycle()
    return getColorCompat(backgroundResource)
}

fun Context.getVersionName() =
        try {
            // Returns null instead of throwing when the package lookup fails.
            packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }

fun Activity.setAppTheme(nightMode: String?, theme: String?, accent: String?, isSmall: Boolean = false) {
    // Builds a style name, for example nightMode "1", theme "Blue", accent "Red" and isSmall true
    // give "D_Blue_A_Red_S"; any nightMode other than "1" selects the "L_" prefix.
    var xml = when (nightMode) {
        "1" -> "D_"
        else -> "L_"
    } + theme + "_A_" + accent
    xml += if (isSmall) "_S" else ""

    // getIdentifier returns 0 when no style of that name exists. setTheme only affects views
    // inflated afterwards, so this must run before setContentView.
    val themeId = resources.getIdentifier(xml, "style", packageName)
    setTheme(themeId)
}

fun Int.toHexColor(): String {
    // Keeps the last six hex digits, dropping alpha; 0xFF3F51B5 becomes "ff3f51b5" and then
    // "3f51b5".
    return Integer.toHexString(this).substring(Integer.toHexString(this).length - 6, Integer.toHexString(this).length)
}

fun Context.getColorPrimary(): Int {
    val typedValue = TypedValue()
    // With resolveRefs true, references are followed, so data holds the final color value when the
    // attribute resolves to a color.
    theme.resolveAttribute(R.attr.colorPrimary, typedValue, true)
    return typedValue.data
}

fun Context.getColorPrimaryDark(): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(R.attr.colorPrimaryDark, typedValue, true)
    return typedValue.data
}

fun Context.getColorAccent(): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(R.attr.colorAccent, typedValue, true)
    return typedValue.data
}

fun Context.isNetworkConnected(): Boolean {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // False when there is no active network; true only if the active network is both available and
    // connected.
    return cm.activeNetworkInfo != null && cm.activeNetworkInfo.isAvailable && cm.activeNetworkInfo.isConnected
}

fun <T> Context.isServiceRunning(serviceClass: Class<T>): Boolean {
    val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    // Services are matched by fully qualified class name, and the return inside forEach leaves the
    // function at the first match. From Android O the system returns only the caller's own
    // services here.
    manager.getRunningServices(Integer.MAX_VALUE).filter { serviceClass.name == it.service.className }.forEach { return true }

    return false
}

fun SnapHelper.getSnapPosition(recyclerView: RecyclerView): Int {
    // NO_POSITION when the RecyclerView has no layout manager or the helper finds no view to snap
    // to.
    val layoutManager = recyclerView.layoutManager ?: return RecyclerView.NO_POSITION
    val snapView = findSnapView(layoutManager)
    return if (snapView != null) layoutManager.getPosition(snapView) else RecyclerView.NO_POSITION
}

fun AppCompatActivity.hideKeyboard() {
    val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    //Find the currently focused view, so we can grab the correct window token from it.
    var view: View? = currentFocus

    // isAssignableFrom also accepts EditText subclasses; without a focused editor and its window
    // token there is nothing to hide from directly.
    if (view != null && view.windowToken != null && EditText::class.java.isAssignableFrom(view.javaClass)) {
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    } else {
        // Falls back to asking that the window's keyboard stay hidden when the window gains focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }
}

fun Activity.lockOrientationToDisplay() {
    val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val currentOrientation = resources.configuration.orientation
    val display = windowManager.defaultDisplay
    val rotation = display.rotation

    // A landscape configuration at rotation 0 or 180, or portrait at 90 or 270, means the
    // display's natural orientation is landscape, so the rotation to orientation mapping is
    // shifted by a quarter turn.
    if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE && (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) ||
            currentOrientation == Configuration.ORIENTATION_PORTRAIT && (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
    ) {
        when (rotation) {
            // For example, a display whose natural orientation is landscape, at rotation 90, is
            // locked to reverse portrait.
            Surface.ROTATION_0 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            Surface.ROTATION_90 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            Surface.ROTATION_180 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            Surface.ROTATION_270 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    } else {
        when (rotation) {
            // Natural portrait display: rotation 90 locks to landscape, 180 to reverse portrait.
            Surface.ROTATION_0 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            Surface.ROTATION_90 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            Surface.ROTATION_180 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            Surface.ROTATION_270 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
        }
    }
}

fun Activity.unlockOrientation() {
    // Undoes lockOrientationToDisplay by letting the system choose the orientation again.
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
}

fun Context.createLoadingDrawable() =
        CircularProgressDrawable(this).apply {
            // Stroke and radius are in pixels, the color follows the theme accent, and the
            // animation is already running when the drawable is returned.
            strokeWidth = 5f
            centerRadius = 30f
            setColorSchemeColors(getColorAccent())
            start()
        }

fun Context.restartApp() {
    // Named by class name, so these helpers do not need MainActivity to compile.
    val mStartActivity = Intent(applicationContext, MainActivity::class.java)
    // A fixed request code with FLAG_CANCEL_CURRENT cancels any earlier pending restart intent
    // before this one is created.
    val mPendingIntentId = 123456
    val mPendingIntent = PendingIntent.getActivity(
            applicationContext,
            mPendingIntentId,
            mStartActivity,
            PendingIntent.FLAG_CANCEL_CURRENT
    )
    val mgr = applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        // From KitKat plain set may be deferred by alarm batching, so setExact keeps the relaunch
        // about 100 ms away.
        mgr.setExact(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent)
    else
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent)
    // The alarm must be scheduled before the process exits; AlarmManager holds it outside the
    // process and starts MainActivity afterwards.
    Runtime.getRuntime().exit(0)
}

fun Activity.isGooglePlayAvailable() =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS

// Its JVM getter name would clash with getColorPrimary() above.
val Context.colorPrimary: Int
    /**
     * The explicit JVM name gives the getter a distinct method name on the JVM.
     */
    @JvmName("colorPrimary") get() = getColorPrimary()

fun Context.getPrimaryTextColor() = getThemeColor(R.attr.material_drawer_primary_text)

fun isMarshmallowOrAbove() = DeviceUtils.isMarshmallowOrLater()

fun isAndroidMOrLater() = DeviceUtils.isMarshmallowOrLater()

fun supportsNewFonts() = DeviceUtils.supportsNewFonts()

fun updateLocale(context: Context) = LocaleUtils.applyLocale(context)

fun millisToMinSec(millis: Long) = formatDuration(millis)

fun Calendar.setDate(day: Int, month: Int, year: Int) = setCalendarDate(day, month, year)

fun TextView.setDrawable(drawableRes: Int, width: Int, isTop: Boolean = false) =
        setTextDrawable(drawableRes, width, isTop)

fun TextView.setDrawable(drawableRes: Int, tintAttr: Int, width: Int, isTop: Boolean = false) =
        setTextDrawableRes(drawableRes, tintAttr, width, isTop)

fun Drawable.tintWithAttr(context: Context, attr: Int) = tintDrawable(context, attr)

fun Date.toFormattedString(format: String) = formatDate(format)

fun Int.toPx(context: Context) = dpToPx(this, context)

/**
 * Does nothing when the receiver is null, since showToast skips a null context.
 */
fun Context?.toast(@StringRes msgId: Int) = showToast(this, msgId)

fun Context?.toast(text: CharSequence) = showToast(this, text)

/**
 * The base64 (X.509) RSA public key of the app's Play listing. The source holds none, so no
 * purchase verifies until it is filled in.
 */
private const val BASE64_PUBLIC_KEY = ""

/**
 * Checks a Play purchase: signature must be the SHA1withRSA signature of signedJson under the
 * app's public key. Any failure, an empty key included, counts as not verified.
 */
fun verifyPurchase(signedJson: String, signature: String): Boolean {
    // An empty JSON or signature returns false before any decoding.
    if (BASE64_PUBLIC_KEY.isEmpty() || signedJson.isEmpty() || signature.isEmpty()) return false
    return try {
        // The key bytes are decoded from base64 and read as an X.509 public key spec; malformed
        // base64 or key data throws and ends in the catch.
        val key = KeyFactory.getInstance("RSA")
                .generatePublic(X509EncodedKeySpec(Base64.decode(BASE64_PUBLIC_KEY, Base64.DEFAULT)))
        Signature.getInstance("SHA1withRSA").run {
            initVerify(key)
            update(signedJson.toByteArray())
            // verify returns false on a mismatch and throws on a malformed signature, which the
            // catch also turns into false.
            verify(Base64.decode(signature, Base64.DEFAULT))
        }
    } catch (e: Exception) {
        Log.e("verifyPurchase", "Purchase signature not verified", e)
        false
    }
}

/**
 * The functions above for the Java callers and for Kotlin callers that pass the receiver as the
 * first argument.
 */
object AppUtils {

    @JvmStatic
    fun toHexColor(color: Int) = color.toHexColor()

    /**
     * JvmOverloads adds a Java overload without isSmall, which then defaults to false.
     */
    @JvmStatic
    @JvmOverloads
    fun setAppTheme(activity: Activity, nightMode: String?, theme: String?, accent: String?, isSmall: Boolean = false) =
            activity.setAppTheme(nightMode, theme, accent, isSmall)

    @JvmStatic
    fun isNetworkConnected(context: Context) = context.isNetworkConnected()

    @JvmStatic
    fun hasReadStoragePermission(context: Context) = context.hasReadStoragePermission()

    /**
     * Fully qualified so the call reaches the top-level function and not this member, which would
     * call itself.
     */
    @JvmStatic
    fun showToast(context: Context?, @StringRes msgId: Int) = com.daldanor.diarynote.utils.showToast(context, msgId)

    @JvmStatic
    fun tintDrawable(drawable: Drawable, context: Context, attr: Int) = drawable.tintDrawable(context, attr)

    @JvmStatic
    fun isGooglePlayAvailable(activity: Activity) = activity.isGooglePlayAvailable()

    @JvmStatic
    fun restartApp(context: Context) = context.restartApp()

    @JvmStatic
    fun lockOrientationToDisplay(activity: Activity) = activity.lockOrientationToDisplay()

    @JvmStatic
    fun unlockOrientation(activity: Activity) = activity.unlockOrientation()

    @JvmStatic
    fun getDrawable(context: Context, @DrawableRes drawableId: Int) = context.getDrawableCompat(drawableId)

    @JvmStatic
    @JvmOverloads
    fun applyColorMatrixFilter(drawable: Drawable, context: Context, color: Int, isRawInt: Boolean = false) =
            drawable.applyColorMatrixFilter(context, color, isRawInt)

    @JvmStatic
    fun getThemeColor(context: Context, attr: Int) = context.getThemeColor(attr)

    @JvmStatic
    @JvmOverloads
    fun formatDate(date: Date, format: String, local: Locale = Locale.getDefault()) = date.formatDate(format, local)

    @JvmStatic
    fun getVersionName(context: Context) = context.getVersionName()

    @JvmStatic
    fun <T> isServiceRunning(context: Context, serviceClass: Class<T>) = context.isServiceRunning(serviceClass)

    /**
     * Fully qualified for the same reason as showToast above, to avoid recursing into this member.
     */
    @JvmStatic
    fun formatDuration(millis: Long) = com.daldanor.diarynote.utils.formatDuration(millis)

    @JvmStatic
    fun getColorPrimary(context: Context) = context.getColorPrimary()

    /**
     * toRight comes before isTop here and is passed as isRtl. Without JvmOverloads, Java callers
     * must pass all five arguments.
     */
    @JvmStatic
    fun setTextDrawable(textView: TextView, drawable: Any?, width: Int, toRight: Boolean = false, isTop: Boolean = false) =
            textView.setTextDrawable(drawable, width, isTop, toRight)

    @JvmStatic
    fun createLoadingDrawable(context: Context) = context.createLoadingDrawable()

    @JvmStatic
    fun setBackgroundCompat(view: View, drawable: Drawable?) = view.setViewBackground(drawable)

    @JvmStatic
    fun getColor(context: Context, colorId: Int) = context.getColorCompat(colorId)
}
