package com.daldanor.diarynote.db;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.daldanor.diarynote.ui.viewmodel.DiaryQuery;

import io.realm.ab;
import io.realm.ah;
import io.realm.r;
import io.realm.s;

public final class RealmResultsLiveData<T extends ab> extends MutableLiveData<Pair<DiaryQuery, ah<T>>> {
  public static final class Factory {
    private Factory() {
    }

    public final <T extends ab> MutableLiveData<Pair<DiaryQuery, ah<T>>> create(
        ah<T> realmResults, DiaryQuery query) {
      return new RealmResultsLiveData<>(realmResults, query);
    }
  }
  public static final Factory companion = new Factory();
  private final s<ah<T>> listener;

  private ah<T> realmResults;

  public void postValue(Pair<DiaryQuery, ah<T>> value) {
    postValueAndStore(value);
  }

  public void setValue(Pair<DiaryQuery, ah<T>> value) {
    setValueAndStore(value);
  }

  protected void onActive() {
    super.onActive();
    // Nothing is attached while no results are stored; the listener is added on each activation
    // and removed in onInactive.
    if (this.realmResults != null && this.realmResults.a()) {
      if (this.realmResults != null) {
        this.realmResults.a(this.listener);
      }
    }
  }

  protected void onInactive() {
    super.onInactive();
    if (this.realmResults != null && this.realmResults.a()) {
      if (this.realmResults != null) {
        this.realmResults.b(this.listener);
      }
    }
  }

  public RealmResultsLiveData(ah<T> realmResults, DiaryQuery query) {
    // Captures query, so every change notification republishes the new results paired with the
    // same query.
    listener = new s<ah<T>>() {
      @Override public final void a(ah<T> results, r changeSet) {
        RealmResultsLiveData.update(RealmResultsLiveData.this, new Pair<>(query, results));
      }
    };
    this.setSafely(new Pair<>(query, realmResults));
  }

  // setValue fails off the main thread, so fall back to postValue there
  private final void setSafely(Pair<DiaryQuery, ah<T>> value) {
    try {
      this.setValueAndStore(value);
    } catch (IllegalStateException ex) {
      this.postValueAndStore(value);
    }
  }

  public void setValueAndStore(Pair<DiaryQuery, ah<T>> value) {
    super.setValue(value);
    // A null pair clears the stored results, so onActive and onInactive then skip attaching and
    // detaching.
    this.realmResults = value != null ? value.second : null;
  }

  public void postValueAndStore(Pair<DiaryQuery, ah<T>> value) {
    super.postValue(value);
    this.realmResults = value != null ? value.second : null;
  }

  /**
   * Raw Pair: callers must pass a Pair of DiaryQuery and results, or observers receive the wrong
   * element types.
   */
  public static final <T extends ab> void update(RealmResultsLiveData<T> liveData,
      Pair pair) {
    liveData.setSafely(pair);
  }

}
