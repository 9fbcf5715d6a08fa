/*
 * Sets up the application at start-up: onCreate runs the injector, then configures job scheduling,
 * the album picker, the default font, emoji support and the drawer image loader. attachBaseContext
 * and onConfigurationChanged apply the locale from LocaleUtils to the base context. The three
 * public fields are not set in this class; MyApplicationInjector has a setter for each. Reading
 * one while it is still null throws UninitializedPropertyAccessException. activityInjector and
 * serviceInjector hand the dispatching injectors to activities and services.
 */
package com.daldanor.diarynote.app;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.daldanor.diarynote.R;
import com.daldanor.diarynote.di.AppInjector;
import com.daldanor.diarynote.drive2.SharedPrefRepository;
import com.daldanor.diarynote.jobs.ReminderJobCreator;
import com.daldanor.diarynote.utils.AlbumMediaLoader;
import com.daldanor.diarynote.utils.LocaleUtils;
import com.evernote.android.job.JobConfig;
import com.evernote.android.job.JobManager;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.google.GoogleEmojiProvider;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;
import dagger.android.HasServiceInjector;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

public final class MyApplication extends MultiDexApplication implements HasActivityInjector, HasServiceInjector {


    /**
     * Written through MyApplicationInjector and read only through the getter below.
     */
    public DispatchingAndroidInjector<Activity> dispatchingAndroidInjectorActivity;

    /**
     * Throws UninitializedPropertyAccessException naming the field rather than return null.
     */
    public DispatchingAndroidInjector<Activity> getDispatchingAndroidInjectorActivity() {
        DispatchingAndroidInjector<Activity> dispatchingAndroidInjector = this.dispatchingAndroidInjectorActivity;
        if (dispatchingAndroidInjector == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dispatchingAndroidInjectorActivity");
        }
        return dispatchingAndroidInjector;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs ahead of the font step, which dereferences sharedPrefRepository, so that field has
        // to be set by this point.
        AppInjector.init(this);
        // Set before JobManager.create so the flag is already in place when the manager is built.
        JobConfig.setForceAllowApi14(true);
        Context ctx = this;
        // Creates the job manager and registers ReminderJobCreator as a source of jobs.
        JobManager.create(ctx).addJobCreator(new ReminderJobCreator());
        MultiDex.install(ctx);
        // The album picker gets AlbumMediaLoader and the locale current at start-up; this config
        // is built only once, here.
        Album.initialize(AlbumConfig.newBuilder(ctx).setAlbumLoader(new AlbumMediaLoader()).setLocale(Locale.getDefault()).build());
        String[] fonts;
        int defaultFontSelected;
        // KitKat and newer read new_fonts, older releases old_fonts, and each branch passes true
        // or false to getDefaultFontSelected to match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            fonts = getResources().getStringArray(R.array.new_fonts);
            Intrinsics.checkExpressionValueIsNotNull(fonts, "resources.getStringArray(R.array.new_fonts)");
            SharedPrefRepository sharedPrefRepository = this.sharedPrefRepository;
            if (sharedPrefRepository == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sharedPrefRepository");
            }
            defaultFontSelected = sharedPrefRepository.getDefaultFontSelected(true);
        } else {
            fonts = getResources().getStringArray(R.array.old_fonts);
            Intrinsics.checkExpressionValueIsNotNull(fonts, "resources.getStringArray(R.array.old_fonts)");
            SharedPrefRepository sharedPrefRepository = this.sharedPrefRepository;
            if (sharedPrefRepository == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sharedPrefRepository");
            }
            defaultFontSelected = sharedPrefRepository.getDefaultFontSelected(false);
        }
        // The stored index picks the default font path, so it must be below the chosen array's
        // length: index 5 with a 4-entry array throws ArrayIndexOutOfBoundsException. Calligraphy
        // then applies the font to inflated views through ViewPump, with fontPath as the attribute
        // for per-view overrides.
        ViewPump.init(ViewPump.builder().addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder().setDefaultFontPath(fonts[defaultFontSelected]).setFontAttrId(R.attr.fontPath).build())).build());
        EmojiManager.install(new GoogleEmojiProvider());
        // The package-private constructor is reachable here because both classes are in the same
        // package.
        com.mikepenz.materialdrawer.util.DrawerImageLoader.init(new DrawerImageLoader());
    }

    @Override
    protected void attachBaseContext(Context base) {
        Intrinsics.checkParameterIsNotNull(base, "base");
        // Wraps the incoming context with LocaleUtils before the superclass stores it as the base
        // context.
        super.attachBaseContext(LocaleUtils.applyLocale(base));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkParameterIsNotNull(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);
        // Calls LocaleUtils.applyLocale on the existing base context after each configuration
        // change; its return value is not used here.
        LocaleUtils.applyLocale(getBaseContext());
    }

    /**
     * Preference store; onCreate reads the default font index from it.
     */
    public SharedPrefRepository sharedPrefRepository;

    @Override
    public AndroidInjector<Activity> activityInjector() {
        return getDispatchingAndroidInjectorActivity();
    }

    public DispatchingAndroidInjector<Service> dispatchingAndroidInjectorService;

    @Override
    public AndroidInjector<Service> serviceInjector() {
        // The same null guard as the activity getter: throws if the field has not been set.
        DispatchingAndroidInjector<Service> dispatchingAndroidInjector = this.dispatchingAndroidInjectorService;
        if (dispatchingAndroidInjector == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dispatchingAndroidInjectorService");
        }
        return dispatchingAndroidInjector;
    }
}
