/*
 * Wires dependency injection into the app once, at start. init builds the component, injects the
 * application, then hooks activity creation, so each matching activity is injected while its
 * super.onCreate runs. Activities are chosen by interface and fragments by BaseInjector. init must
 * run before the first activity is created, or that activity misses its injection.
 */
package com.daldanor.diarynote.di;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.daldanor.diarynote.app.MyApplication;

import dagger.android.AndroidInjection;
import dagger.android.HasActivityInjector;
import dagger.android.support.AndroidSupportInjection;
import dagger.android.support.HasSupportFragmentInjector;

/**
 * Builds the component, injects the application, then injects each activity that holds an injector
 * (HasActivityInjector / HasSupportFragmentInjector) as it is created and each BaseInjector
 * fragment of a FragmentActivity as it is created.
 */
public final class AppInjector {

  private AppInjector() {}

  public static void init(MyApplication app) {
    // The component is used once here and is not stored in this class.
    DaggerAppComponent.builder().bindApplication(app).build().inject(app);
    app.registerActivityLifecycleCallbacks(
        new Application.ActivityLifecycleCallbacks() {
          @Override
          public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            handleActivity(activity);
          }

          @Override
          public void onActivityStarted(Activity activity) {}

          @Override
          public void onActivityResumed(Activity activity) {}

          @Override
          public void onActivityPaused(Activity activity) {}

          @Override
          public void onActivityStopped(Activity activity) {}

          @Override
          public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

          @Override
          public void onActivityDestroyed(Activity activity) {}
        });
  }

  /**
   * Called from onActivityCreated, so injection lands during the activity's super.onCreate and its
   * fields are set when the rest of onCreate runs.
   */
  private static void handleActivity(Activity activity) {
    // SettingsActivity implements neither interface and injects itself.
    if (activity instanceof HasSupportFragmentInjector || activity instanceof HasActivityInjector) {
      AndroidInjection.inject(activity);
    }
    // Every FragmentActivity gets a fragment watcher, and the true flag makes it also see child
    // fragments nested at any depth.
    if (activity instanceof FragmentActivity) {
      ((FragmentActivity) activity)
          .getSupportFragmentManager()
          .registerFragmentLifecycleCallbacks(
              new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentCreated(
                    FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                  // Only BaseInjector fragments are injected; others keep their injected fields
                  // unset.
                  if (f instanceof BaseInjector) {
                    AndroidSupportInjection.inject(f);
                  }
                }
              },
              true);
    }
  }
}
