/*
 * Exposes one Realm object as LiveData and republishes it whenever Realm reports a change to it. A
 * change listener is attached to the stored object when the LiveData gains its first active
 * observer and is removed when it loses the last. Every value that is set or posted is also kept
 * in currentRealmObject, so those two callbacks know which object to watch.
 */
package com.daldanor.diarynote.db;

import androidx.lifecycle.MutableLiveData;

import io.realm.RealmChangeListener;
import io.realm.RealmObject;

public final class RealmObjectLiveData<T extends RealmObject> extends MutableLiveData<T> {
  public static final class Factory {
    private Factory() {
    }

    public final <E extends RealmObject> RealmObjectLiveData<E> create(E t) {
      return new RealmObjectLiveData<>(t);
    }
  }
  {
    // Assigned in an instance initializer, which runs before the constructor body, so the listener
    // exists before any value is stored.
    listener = new RealmChangeListener<T>() {
      /** {@inheritDoc} */
      public final void onChange(T t) {
        // LiveData does not skip equal values, so passing back the same object still notifies
        // observers.
        update(RealmObjectLiveData.this, t);
      }
    };
  }
  public static final Factory companion = new Factory();
  private final RealmChangeListener<T> listener;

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
      this.currentRealmObject.addChangeListener(listener);
    }
  }

  protected void onInactive() {
    super.onInactive();
    // Called when the last active observer goes (an inactive one may stay registered and
    // never reports again), mirroring the attach in onActive.
    if (this.currentRealmObject != null) {
      this.currentRealmObject.removeChangeListener(this.listener);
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
    super.setValue(value);
    this.currentRealmObject = value;
  }

  public void postValueAndStore(T value) {
    super.postValue(value);
    // Stored at once, even though postValue hands the value to observers later on the main thread.
    this.currentRealmObject = value;
  }

  public static final void update(RealmObjectLiveData liveData, RealmObject realmObject) {
    liveData.setSafely(realmObject);
  }

}
