package com.daldanor.diarynote.listener;

import android.view.View;

/**
 * Click listener that reports a fixed index together with the clicked view to a {@link Callback}.
 */
public final class IconClickListener implements View.OnClickListener {
  final Callback callback;
  /**
   * Fixed at construction, so each icon position needs its own listener; the clicked view is
   * passed on unchanged.
   */
  final int iconIndex;

  public IconClickListener(final Callback callback,
      final int iconIndex) {
    this.callback = callback;
    this.iconIndex = iconIndex;
  }

  @Override
  public void onClick(View v) {
    callback.onItemClick(iconIndex, v);
  }

  public interface Callback {
    void onItemClick(int iconIndex, View v);
  }
}
