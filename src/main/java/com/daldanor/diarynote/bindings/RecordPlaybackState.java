package com.daldanor.diarynote.bindings;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import kotlin.e.b.j;
import kotlin.e.b.n;
import kotlin.e.b.r;
import kotlin.f.a;
import kotlin.f.b;
import kotlin.f.c;
import kotlin.h.g;

public final class RecordPlaybackState extends BaseObservable {

    private final c itemClickedDelegate;
    private final c positionDelegate;
    private final c lengthDelegate;
    private final c playingDelegate;
    private final c pausedDelegate;
    /**
     * Order is fixed: 0 clicked, 1 position, 2 length, 3 playing, 4 paused. Each getter and setter
     * picks its entry by index, so reordering this array breaks them.
     */
    static final g[] properties = {
            (g) r.a(new n(r.a(RecordPlaybackState.class), "isRecordItemClicked", "isRecordItemClicked()Z")),
            (g) r.a(new n(r.a(RecordPlaybackState.class), "lastRecordClickedPosition", "getLastRecordClickedPosition()I")),
            (g) r.a(new n(r.a(RecordPlaybackState.class), "recordLength", "getRecordLength()J")),
            (g) r.a(new n(r.a(RecordPlaybackState.class), "isPlaying", "isPlaying()Z")),
            (g) r.a(new n(r.a(RecordPlaybackState.class), "isPaused", "isPaused()Z"))
    };

    // Each delegate notifies its data binding field id when the value changes.
    public RecordPlaybackState() {
        a clickedDelegates = a.a;
        boolean initialValue = false;
        itemClickedDelegate = new b(initialValue) {
            @Override
            protected void a(g property, Object oldValue, Object newValue) {
                j.b(property, "property");
                ((Boolean) newValue).booleanValue();
                ((Boolean) oldValue).booleanValue();
                // Each delegate passes a different field id (9, 8, 2, 12, 1). A copied block needs
                // its own id, or the wrong bound property refreshes.
                notifyPropertyChanged(9);
            }
        };
        a positionDelegates = a.a;
        // -1 is both the starting and the reset value, below any zero-based position.
        int initialValue2 = -1;
        positionDelegate = new b(initialValue2) {
            @Override
            protected void a(g property, Object oldValue, Object newValue) {
                j.b(property, "property");
                ((Number) newValue).intValue();
                ((Number) oldValue).intValue();
                notifyPropertyChanged(8);
            }
        };
        a lengthDelegates = a.a;
        long initialValue3 = 0;
        lengthDelegate = new b(initialValue3) {
            @Override
            protected void a(g property, Object oldValue, Object newValue) {
                j.b(property, "property");
                ((Number) newValue).longValue();
                ((Number) oldValue).longValue();
                notifyPropertyChanged(2);
            }
        };
        a playingDelegates = a.a;
        boolean playingDefault = false;
        playingDelegate = new b(playingDefault) {
            @Override
            protected void a(g property, Object oldValue, Object newValue) {
                j.b(property, "property");
                ((Boolean) newValue).booleanValue();
                ((Boolean) oldValue).booleanValue();
                notifyPropertyChanged(12);
            }
        };
        a pausedDelegates = a.a;
        boolean pausedDefault = false;
        pausedDelegate = new b(pausedDefault) {
            @Override
            protected void a(g property, Object oldValue, Object newValue) {
                j.b(property, "property");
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
        positionDelegate.a(this, properties[1], Integer.valueOf(p));
    }

    public final void setRecordLength(long p) {
        lengthDelegate.a(this, properties[2], Long.valueOf(p));
    }

    public final void setRecordItemClicked(boolean p) {
        itemClickedDelegate.a(this, properties[0], Boolean.valueOf(p));
    }


    /**
     * The getter uses the same delegate and properties entry as its setter; the two must stay
     * paired.
     */
    @Bindable
    public final boolean isRecordItemClicked() {
        return ((Boolean) itemClickedDelegate.a(this, properties[0])).booleanValue();
    }

    @Bindable
    public final int getLastRecordClickedPosition() {
        return ((Number) positionDelegate.a(this, properties[1])).intValue();
    }

    public final void setPlaying(boolean p) {
        playingDelegate.a(this, properties[3], Boolean.valueOf(p));
    }


    @Bindable
    public final long getRecordLength() {
        return ((Number) lengthDelegate.a(this, properties[2])).longValue();
    }

    public final void setPaused(boolean p) {
        pausedDelegate.a(this, properties[4], Boolean.valueOf(p));
    }

    @Bindable
    public final boolean isPlaying() {
        return ((Boolean) playingDelegate.a(this, properties[3])).booleanValue();
    }

    @Bindable
    public final boolean isPaused() {
        return ((Boolean) pausedDelegate.a(this, properties[4])).booleanValue();
    }


}
