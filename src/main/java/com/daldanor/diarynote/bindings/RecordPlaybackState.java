package com.daldanor.diarynote.bindings;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.Delegates;
import kotlin.properties.ObservableProperty;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class RecordPlaybackState extends BaseObservable {

    private final ReadWriteProperty itemClickedDelegate;
    private final ReadWriteProperty positionDelegate;
    private final ReadWriteProperty lengthDelegate;
    private final ReadWriteProperty playingDelegate;
    private final ReadWriteProperty pausedDelegate;
    /**
     * Order is fixed: 0 clicked, 1 position, 2 length, 3 playing, 4 paused. Each getter and setter
     * picks its entry by index, so reordering this array breaks them.
     */
    static final KProperty[] properties = {
            (KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(RecordPlaybackState.class), "isRecordItemClicked", "isRecordItemClicked()Z")),
            (KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(RecordPlaybackState.class), "lastRecordClickedPosition", "getLastRecordClickedPosition()I")),
            (KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(RecordPlaybackState.class), "recordLength", "getRecordLength()J")),
            (KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(RecordPlaybackState.class), "isPlaying", "isPlaying()Z")),
            (KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(RecordPlaybackState.class), "isPaused", "isPaused()Z"))
    };

    // Each delegate notifies its data binding field id when the value changes.
    public RecordPlaybackState() {
        Delegates clickedDelegates = Delegates.INSTANCE;
        boolean initialValue = false;
        itemClickedDelegate = new ObservableProperty<Object>(initialValue) {
            @Override
            protected void afterChange(KProperty<?> property, Object oldValue, Object newValue) {
                Intrinsics.checkParameterIsNotNull(property, "property");
                ((Boolean) newValue).booleanValue();
                ((Boolean) oldValue).booleanValue();
                // Each delegate passes a different field id (9, 8, 2, 12, 1). A copied block needs
                // its own id, or the wrong bound property refreshes.
                notifyPropertyChanged(9);
            }
        };
        Delegates positionDelegates = Delegates.INSTANCE;
        // -1 is both the starting and the reset value, below any zero-based position.
        int initialValue2 = -1;
        positionDelegate = new ObservableProperty<Object>(initialValue2) {
            @Override
            protected void afterChange(KProperty<?> property, Object oldValue, Object newValue) {
                Intrinsics.checkParameterIsNotNull(property, "property");
                ((Number) newValue).intValue();
                ((Number) oldValue).intValue();
                notifyPropertyChanged(8);
            }
        };
        Delegates lengthDelegates = Delegates.INSTANCE;
        long initialValue3 = 0;
        lengthDelegate = new ObservableProperty<Object>(initialValue3) {
            @Override
            protected void afterChange(KProperty<?> property, Object oldValue, Object newValue) {
                Intrinsics.checkParameterIsNotNull(property, "property");
                ((Number) newValue).longValue();
                ((Number) oldValue).longValue();
                notifyPropertyChanged(2);
            }
        };
        Delegates playingDelegates = Delegates.INSTANCE;
        boolean playingDefault = false;
        playingDelegate = new ObservableProperty<Object>(playingDefault) {
            @Override
            protected void afterChange(KProperty<?> property, Object oldValue, Object newValue) {
                Intrinsics.checkParameterIsNotNull(property, "property");
                ((Boolean) newValue).booleanValue();
                ((Boolean) oldValue).booleanValue();
                notifyPropertyChanged(12);
            }
        };
        Delegates pausedDelegates = Delegates.INSTANCE;
        boolean pausedDefault = false;
        pausedDelegate = new ObservableProperty<Object>(pausedDefault) {
            @Override
            protected void afterChange(KProperty<?> property, Object oldValue, Object newValue) {
                Intrinsics.checkParameterIsNotNull(property, "property");
                ((Boolean) newValue).booleanValue();
                ((Boolean) oldValue).booleanValue();
                notifyPropertyChanged(1);
            }
        };
    }

    /**
     * Restores exactly the constructor's starting values: false, -1, 0, false, false. A new field
     * needs its default added in both places.
     */
    public final void reset() {
        setRecordItemClicked(false);
        setLastRecordClickedPosition(-1);
        setRecordLength(0);
        setPlaying(false);
        setPaused(false);
    }

    public final void setLastRecordClickedPosition(int p) {
        positionDelegate.setValue(this, properties[1], Integer.valueOf(p));
    }

    public final void setRecordLength(long p) {
        lengthDelegate.setValue(this, properties[2], Long.valueOf(p));
    }

    public final void setRecordItemClicked(boolean p) {
        itemClickedDelegate.setValue(this, properties[0], Boolean.valueOf(p));
    }


    /**
     * The getter uses the same delegate and properties entry as its setter; the two must stay
     * paired.
     */
    @Bindable
    public final boolean isRecordItemClicked() {
        return ((Boolean) itemClickedDelegate.getValue(this, properties[0])).booleanValue();
    }

    @Bindable
    public final int getLastRecordClickedPosition() {
        return ((Number) positionDelegate.getValue(this, properties[1])).intValue();
    }

    public final void setPlaying(boolean p) {
        playingDelegate.setValue(this, properties[3], Boolean.valueOf(p));
    }


    @Bindable
    public final long getRecordLength() {
        return ((Number) lengthDelegate.getValue(this, properties[2])).longValue();
    }

    public final void setPaused(boolean p) {
        pausedDelegate.setValue(this, properties[4], Boolean.valueOf(p));
    }

    @Bindable
    public final boolean isPlaying() {
        return ((Boolean) playingDelegate.getValue(this, properties[3])).booleanValue();
    }

    @Bindable
    public final boolean isPaused() {
        return ((Boolean) pausedDelegate.getValue(this, properties[4])).booleanValue();
    }


}
