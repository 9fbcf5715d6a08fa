/*
 * Application-level component, built from an Application, that injects members into MyApplication.
 */
package com.daldanor.diarynote.di;

import android.app.Application;

import com.daldanor.diarynote.app.MyApplication;

public interface AppComponent {

  interface Builder {

    Builder bindApplication(Application application);

    AppComponent build();
  }

  void inject(MyApplication app);
}
