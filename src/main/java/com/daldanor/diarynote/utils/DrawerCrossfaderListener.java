/*
 * Adapts a Crossfader to the drawer library's ICrossfader interface: crossfade and isCrossfaded
 * forward to the wrapped instance, which must be non-null before either is called.
 */
package com.daldanor.diarynote.utils;

import com.mikepenz.crossfader.Crossfader;

public class DrawerCrossfaderListener implements com.mikepenz.materialdrawer.interfaces.ICrossfader {
    private Crossfader crossfader;

    public DrawerCrossfaderListener(Crossfader crossfader) {
        this.crossfader = crossfader;
    }

    @Override
    public void crossfade() {
        crossfader.crossFade();
    }

    @Override
    public boolean isCrossfaded() {
        return crossfader.isCrossFaded();
    }
}
