package com.daldanor.diarynote.utils;

/**
 * Told by SnapScrollListener which position the snap helper settled on.
 */
public interface OnScrollStateListener {
    void notifySelected(int position);
}
