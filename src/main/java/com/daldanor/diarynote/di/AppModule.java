/*
 * Creates app-wide objects from the Application: the default SharedPreferences, a Realm opened
 * with RealmConfigProvider's configuration, and a DiaryStore over a given Realm.
 */
package com.daldanor.diarynote.di;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.daldanor.diarynote.db.RealmConfigProvider;
import com.daldanor.diarynote.db.model.DiaryStore;

import io.realm.Realm;
import io.realm.RealmConfiguration;

class AppModule {

  SharedPreferences provideSharedPreferences(Application app) {
    return PreferenceManager.getDefaultSharedPreferences(app);
  }

  /**
   * Every call repeats the Realm.init, setDefaultConfiguration and getDefaultInstance() sequence
   * with a configuration built afresh by RealmConfigProvider.
   */
  Realm provideRealm(Application app) {
    // Realm.init has to come first, because RealmConfiguration.Builder in createConfiguration
    // needs an initialized Realm.
    Realm.init(app);
    RealmConfiguration realmConfiguration = RealmConfigProvider.factory.createConfiguration(app);
    Realm.setDefaultConfiguration(realmConfiguration);
    return Realm.getDefaultInstance();
  }

  /**
   * Makes a new DiaryStore on each call.
   */
  DiaryStore provideRepository(Realm realm, Application app) {
    return new DiaryStore(realm, app);
  }
}
