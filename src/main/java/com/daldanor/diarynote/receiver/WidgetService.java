/*
 * Serves the list widget's rows. onCreate injects the Realm and DiaryStore fields.
 * onGetViewFactory then copies the sorted diaries out of Realm into a plain list and hands that
 * list to a new DiaryRemoteViewsFactory.
 */
package com.daldanor.diarynote.receiver;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViewsService;

import com.daldanor.diarynote.db.model.DiaryStore;

import dagger.android.AndroidInjection;

import io.realm.Realm;

import java.util.List;

public final class WidgetService extends RemoteViewsService {

  public Realm realm;

    public DiaryStore diaryDao;


  @Override public void onCreate() {
    super.onCreate();
    // Injection must finish before onGetViewFactory runs, because that method dereferences realm
    // and diaryDao.
    AndroidInjection.inject(this);
  }

  @Override
  public RemoteViewsFactory onGetViewFactory(Intent intent) {
    Context context = getApplicationContext();
      List list = realm.copyFromRealm((Iterable) diaryDao.findAllSorted());
    List diaries = kotlin.collections.CollectionsKt.toList((Iterable) list);

    return new DiaryRemoteViewsFactory(context, intent, diaries);
  }
}
