/*
 * Builds the app's Realm configuration, file default.realm at schema version 3 with
 * DiaryMigration, and installs it as Realm's default before returning it.
 */
package com.daldanor.diarynote.db;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public final class RealmConfigProvider {
  public static final class Factory {
    private Factory() {
    }

    public final RealmConfiguration createConfiguration(Context context) {
      // Each call creates a new DiaryMigration; its equals lets repeated configurations compare
      // equal.
      RealmConfiguration realmConfiguration = (new RealmConfiguration.Builder()).name("default.realm").schemaVersion(3L).migration(new DiaryMigration(context)).build();
      Realm.setDefaultConfiguration(realmConfiguration);
      return realmConfiguration;
    }
  }

  public static final Factory factory = new RealmConfigProvider.Factory();

}
