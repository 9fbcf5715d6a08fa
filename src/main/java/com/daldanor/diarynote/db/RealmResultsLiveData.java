/*
 * Exposes a Realm query result as LiveData of a pair that holds the DiaryQuery and its
 * RealmResults, and republishes the pair when Realm reports a collection change. The listener is
 * attached while the LiveData has active observers and removed when it has none, but only while
 * the stored results are still valid. setValue and postValue are routed through methods that also
 * remember the results half of each pair.
 */
package com.daldanor.diarynote.db;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.daldanor.diarynote.ui.viewmodel.DiaryQuery;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmModel;
import io.realm.RealmResults;

public final class RealmResultsLiveData<T extends RealmModel> extends MutableLiveData<Pair<DiaryQuery, RealmResults<T>>> {
  public static final class Factory {
    private Factory() {
    }

    public final <T extends RealmModel> MutableLiveData<Pair<DiaryQuery, RealmResults<T>>> create(
        RealmResults<T> realmResults, DiaryQuery query) {
      return new RealmResultsLiveData<>(realmResults, query);
    }
  }
  public static final Factory companion = new Factory();
  private final OrderedRealmCollectionChangeListener<RealmResults<T>> listener;

  private RealmResults<T> realmResults;

  public void postValue(Pair<DiaryQuery, RealmResults<T>> value) {
    postValueAndStore(value);
  }

  public void setValue(Pair<DiaryQuery, RealmResults<T>> value) {
    setValueAndStore(value);
  }

  protected void onActive() {
    super.onActive();
    // isValid is false once the results' Realm is closed, and listener calls on such results are
    // skipped.
    if (this.realmResults != null && this.realmResults.isValid()) {
      if (this.realmResults != null) {
        this.realmResults.addChangeListener(this.listener);
      }
    }
  }

  protected void onInactive() {
    super.onInactive();
    if (this.realmResults != null && this.realmResults.isValid()) {
      if (this.realmResults != null) {
        this.realmResults.removeChangeListener(this.listener);
      }
    }
  }

  public RealmResultsLiveData(RealmResults<T> realmResults, DiaryQuery query) {
    listener = new OrderedRealmCollectionChangeListener<RealmResults<T>>() {
      // The change set is ignored. The pair is rebuilt with the constructor's query, whatever
      // query a later setValue carried.
      @Override public final void onChange(RealmResults<T> results, OrderedCollectionChangeSet changeSet) {
        RealmResultsLiveData.update(RealmResultsLiveData.this, new Pair<>(query, results));
      }
    };
    this.setSafely(new Pair<>(query, realmResults));
  }

  // setValue fails off the main thread, so fall back to postValue there
  private final void setSafely(Pair<DiaryQuery, RealmResults<T>> value) {
    try {
      this.setValueAndStore(value);
    } catch (IllegalStateException ex) {
      this.postValueAndStore(value);
    }
  }

  public void setValueAndStore(Pair<DiaryQuery, RealmResults<T>> value) {
    super.setValue(value);
    // A null pair leaves no stored results, so later onActive and onInactive calls do nothing.
    this.realmResults = value != null ? value.second : null;
  }

  public void postValueAndStore(Pair<DiaryQuery, RealmResults<T>> value) {
    super.postValue(value);
    this.realmResults = value != null ? value.second : null;
  }

  /**
   * Takes a raw Pair and passes it straight to setSafely.
   */
  public static final <T extends RealmModel> void update(RealmResultsLiveData<T> liveData,
      Pair pair) {
    liveData.setSafely(pair);
  }

}
