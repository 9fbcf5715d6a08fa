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
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.e;
import com.vanniktech.emoji.b.a_2;
import com.vanniktech.emoji.c_2;
import com.yanzhenjie.album.b_2;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.b;
import dagger.android.d;
import dagger.android.f;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import kotlin.e.b.j;

import java.util.Locale;

/**
 * Application entry point. It also returns the activity and service injectors held in the fields
 * below.
 */
public final class MyApplication extends MultiDexApplication implements d, f {


    public DispatchingAndroidInjector<Activity> dispatchingAndroidInjectorActivity;

    public DispatchingAndroidInjector<Activity> getDispatchingAndroidInjectorActivity() {
        DispatchingAndroidInjector<Activity> dispatchingAndroidInjector = this.dispatchingAndroidInjectorActivity;
        if (dispatchingAndroidInjector == null) {
            j.b("dispatchingAndroidInjectorActivity");
        }
        return dispatchingAndroidInjector;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the font lookup below, which reads sharedPrefRepository. That field is
        // assigned through MyApplicationInjector.
        AppInjector.init(this);
        e.a(true);
        Context ctx = this;
        com.evernote.android.job.h.a(ctx).a((JobCreator) new ReminderJobCreator());
        MultiDex.install(ctx);
        b_2.a(com.yanzhenjie.album.c.a(ctx).a((com.yanzhenjie.album.d) new AlbumMediaLoader()).a(Locale.getDefault()).a());
        String[] fonts;
        int defaultFontSelected;
        // API 19 and up uses new_fonts and older devices use old_fonts. The flag passed to
        // getDefaultFontSelected says which list the stored index belongs to.
        if (Build.VERSION.SDK_INT >= 19) {
            fonts = getResources().getStringArray(R.array.new_fonts);
            j.a(fonts, "resources.getStringArray(R.array.new_fonts)");
            SharedPrefRepository sharedPrefRepository = this.sharedPrefRepository;
            if (sharedPrefRepository == null) {
                j.b("sharedPrefRepository");
            }
            defaultFontSelected = sharedPrefRepository.getDefaultFontSelected(true);
        } else {
            fonts = getResources().getStringArray(R.array.old_fonts);
            j.a(fonts, "resources.getStringArray(R.array.old_fonts)");
            SharedPrefRepository sharedPrefRepository = this.sharedPrefRepository;
            if (sharedPrefRepository == null) {
                j.b("sharedPrefRepository");
            }
            defaultFontSelected = sharedPrefRepository.getDefaultFontSelected(false);
        }
        // The stored index must fall inside the chosen array. Otherwise fonts[defaultFontSelected]
        // throws ArrayIndexOutOfBoundsException during startup.
        ViewPump.init(ViewPump.builder().addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder().setDefaultFontPath(fonts[defaultFontSelected]).setFontAttrId(R.attr.fontPath).build())).build());
        c_2.a((com.vanniktech.emoji.f) new a_2());
        com.mikepenz.materialdrawer.e.b.a((com.mikepenz.materialdrawer.e.b.a) new DrawerImageLoader());
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The locale is applied to the base context before super stores it, so resources resolve
        // in the chosen language from the start.
        j.b(base, "base");
        super.attachBaseContext(LocaleUtils.applyLocale(base));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        j.b(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);
        // The locale is applied again after a configuration change, such as a system language
        // switch.
        LocaleUtils.applyLocale(getBaseContext());
    }

    public SharedPrefRepository sharedPrefRepository;

    @Override
    public b<Activity> b() {
        return getDispatchingAndroidInjectorActivity();
    }

    public DispatchingAndroidInjector<Service> dispatchingAndroidInjectorService;

    @Override
    public b<Service> c() {
        DispatchingAndroidInjector<Service> dispatchingAndroidInjector = this.dispatchingAndroidInjectorService;
        if (dispatchingAndroidInjector == null) {
            j.b("dispatchingAndroidInjectorService");
        }
        return dispatchingAndroidInjector;
    }
}
