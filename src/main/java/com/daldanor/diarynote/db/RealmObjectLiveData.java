package com.daldanor.diarynote.db;

import androidx.lifecycle.MutableLiveData;

import io.realm.ad;
import io.realm.x;

public final class RealmObjectLiveData<T extends ad> extends MutableLiveData<T> {
  public static final class Factory {
    private Factory() {
    }

    public final <E extends ad> RealmObjectLiveData<E> create(E t) {
      return new RealmObjectLiveData<>(t);
    }
  }
  {
    // This instance initializer runs before the constructor body, so listener is already set when
    // setSafely publishes the first value.
    listener = new x<T>() {
      /** {@inheritDoc} */
      public final void a(T t) {
        update(RealmObjectLiveData.this, t);
      }
    };
  }
  public static final Factory companion = new Factory();
  private final x<T> listener;

  private T currentRealmObject;

  public void postValue(T value) {
    postValueAndStore(value);
  }

  public void setValue(T value) {
    setValueAndStore(value);
  }

  protected void onActive() {
    super.onActive();
    if (this.currentRealmObject != null) {
      this.currentRealmObject.a(listener);
    }
  }

  protected void onInactive() {
    super.onInactive();
    // Detaches only after the last observer has gone, mirroring the attach in onActive.
    if (!this.hasObservers() && this.currentRealmObject != null) {
      this.currentRealmObject.b(this.listener);
    }
  }

  public RealmObjectLiveData(T realmObject) {
    setSafely(realmObject);
  }

  // setValue fails off the main thread, so fall back to postValue there
  private final void setSafely(T value) {
    try {
      this.setValueAndStore(value);
    } catch (IllegalStateException ex) {
      this.postValueAndStore(value);
    }
  }

  public void setValueAndStore(T value) {
    // The field is written after super.setValue, so when setValue throws off the main thread it
    // stays unchanged until the post path stores it.
    super.setValue(value);
    this.currentRealmObject = value;
  }

  public void postValueAndStore(T value) {
    super.postValue(value);
    this.currentRealmObject = value;
  }

  public static final void update(RealmObjectLiveData liveData, ad realmObject) {
    liveData.setSafely(realmObject);
  }

}
