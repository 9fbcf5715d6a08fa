package com.daldanor.diarynote.db;

import android.content.Context;

import io.realm.aa;
import io.realm.v;
import io.realm.y;

public final class RealmConfigProvider {
  public static final class Factory {
    private Factory() {
    }

    public final y createConfiguration(Context context) {
      // A new DiaryMigration bound to the given context is built on each call; its equals makes
      // all such instances compare equal.
      y realmConfiguration = (new y.a()).a("default.realm").a(3L).a((aa)(new DiaryMigration(context))).a();
      v.b(realmConfiguration);
      return realmConfiguration;
    }
  }

  public static final Factory factory = new RealmConfigProvider.Factory();

}
