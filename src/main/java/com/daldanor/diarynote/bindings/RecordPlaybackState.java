/*
 * Observable state for record playback that data binding layouts read: whether a record item was
 * clicked, the last clicked position, the record length, and the playing and paused flags. Each
 * value lives in an ObservableProperty delegate whose afterChange calls notifyPropertyChanged with
 * a fixed field id, so every setter refreshes bound views. Getters and setters reach their
 * delegate with the matching KProperty from properties. reset returns all five values to their
 * start values.
 */
package com.daldanor.diarynote.bindings;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ObservableProperty;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class RecordPlaybackState extends BaseObservable {

    /**
     * Delegates hold values as Objects that the getters cast back, so the clicked, playing and
     * paused values must stay Boolean and the position and length values numeric.
     */
    private final ReadWriteProperty itemClickedDelegate;
    private final ReadWriteProperty positionDelegate;
    private final ReadWriteProperty lengthDelegate;
    private final ReadWriteProperty playingDelegate;
    private final ReadWriteProperty pausedDelegate;
    /**
     * KProperty handles passed on each delegate call, indexed 0 clicked, 1 position, 2 length, 3
     * playing, 4 paused. Each getter and setter must use the index of its own value.
     */
    static final KProperty[] properties = {
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(RecordPlaybackState.class), "isRecordItemClicked", "isRecordItemClicked()Z")),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(RecordPlaybackState.class), "lastRecordClickedPosition", "getLastRecordClickedPosition()I")),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(RecordPlaybackState.class), "recordLength", "getRecordLength()J")),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(RecordPlaybackState.class), "isPlaying", "isPlaying()Z")),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(RecordPlaybackState.class), "isPaused", "isPaused()Z"))
    };

    // Each delegate notifies its data binding field id when the value changes.
    public RecordPlaybackState() {
        // ObservableProperty calls afterChange after every set, even when the value is unchanged,
        // so setting the same value again still sends a notification.
        itemClickedDelegate = new ObservableProperty<Object>(false) {
            @Override
            protected void afterChange(KProperty<?> property, Object oldValue, Object newValue) {
                Intrinsics.checkParameterIsNotNull(property, "property");
                notifyPropertyChanged(9);
            }
        };
        // Starts at -1, below any list index, and reset puts it back there.
        positionDelegate = new ObservableProperty<Object>(-1) {
            @Override
            protected void afterChange(KProperty<?> property, Object oldValue, Object newValue) {
                Intrinsics.checkParameterIsNotNull(property, "property");
                notifyPropertyChanged(8);
            }
        };
        // Starts as 0L so the delegate holds a Long from the first read.
        lengthDelegate = new ObservableProperty<Object>(0L) {
            @Override
            protected void afterChange(KProperty<?> property, Object oldValue, Object newValue) {
                Intrinsics.checkParameterIsNotNull(property, "property");
                notifyPropertyChanged(2);
            }
        };
        playingDelegate = new ObservableProperty<Object>(false) {
            @Override
            protected void afterChange(KProperty<?> property, Object oldValue, Object newValue) {
                Intrinsics.checkParameterIsNotNull(property, "property");
                notifyPropertyChanged(12);
            }
        };
        pausedDelegate = new ObservableProperty<Object>(false) {
            @Override
            protected void afterChange(KProperty<?> property, Object oldValue, Object newValue) {
                Intrinsics.checkParameterIsNotNull(property, "property");
                notifyPropertyChanged(1);
            }
        };
    }

    /**
     * Restores the constructor start values in this order, sending five notifications, one per
     * field id.
     */
    public final void reset() {
        setRecordItemClicked(false);
        setLastRecordClickedPosition(-1);
        // The int 0 widens to a long and is boxed as a Long.
        setRecordLength(0);
        setPlaying(false);
        setPaused(false);
    }

    public final void setLastRecordClickedPosition(int p) {
        // Boxes the value and passes the position property, and the delegate's afterChange then
        // sends the notification.
        positionDelegate.setValue(this, properties[1], Integer.valueOf(p));
    }

    public final void setRecordLength(long p) {
        lengthDelegate.setValue(this, properties[2], Long.valueOf(p));
    }

    public final void setRecordItemClicked(boolean p) {
        itemClickedDelegate.setValue(this, properties[0], Boolean.valueOf(p));
    }


    @Bindable
    public final boolean isRecordItemClicked() {
        // Casts the delegate's Object back to Boolean; a value of any other type would throw
        // ClassCastException.
        return ((Boolean) itemClickedDelegate.getValue(this, properties[0])).booleanValue();
    }

    @Bindable
    public final int getLastRecordClickedPosition() {
        // Reads the value as a Number, so the stored Integer converts through intValue.
        return ((Number) positionDelegate.getValue(this, properties[1])).intValue();
    }

    public final void setPlaying(boolean p) {
        playingDelegate.setValue(this, properties[3], Boolean.valueOf(p));
    }


    @Bindable
    public final long getRecordLength() {
        // Reads the value as a Number and converts it with longValue, matching the Long stored by
        // the setter.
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
