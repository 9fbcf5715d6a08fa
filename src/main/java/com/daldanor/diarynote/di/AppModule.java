package com.daldanor.diarynote.di;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.daldanor.diarynote.db.RealmConfigProvider;
import com.daldanor.diarynote.db.model.DiaryStore;

import io.realm.v;
import io.realm.y;

class AppModule {

  /**
   * Returns the default preferences for the application context.
   */
  SharedPreferences provideSharedPreferences(Application app) {
    return PreferenceManager.getDefaultSharedPreferences(app);
  }

  /**
   * Every call repeats the v.b and v.n() sequence with a configuration built afresh by
   * RealmConfigProvider.
   */
  v provideRealm(Application app) {
    y realmConfiguration = RealmConfigProvider.factory.createConfiguration(app);
    v.b(realmConfiguration);
    v realm = v.n();
    return realm;
  }

  DiaryStore provideRepository(v realm, Application app) {
    return new DiaryStore(realm, app);
  }
}
