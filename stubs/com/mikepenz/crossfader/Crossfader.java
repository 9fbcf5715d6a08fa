// Stand-in for the crossfader library: puts the content next to a sliding side panel that crossfades from the second (mini) view to the first (full) view as it opens.
package com.mikepenz.crossfader;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.mikepenz.crossfader.view.CrossFadeSlidingPaneLayout;

/**
 * Builder options of the crossfader library, such as Gmail-style swiping and resizing the content
 * panel, are absent here.
 */
public class Crossfader<T extends SlidingPaneLayout> {
    private static final String BUNDLE_CROSS_FADED = "bundle_crossfader_cross_faded";

    private View content;
    private View first;
    private int firstWidth;
    private View second;
    private int secondWidth;
    private Bundle savedInstance;
    private SlidingPaneLayout.PanelSlideListener panelSlideListener;
    private CrossFadeSlidingPaneLayout layout;

    public Crossfader() {
    }

    public Crossfader<T> withContent(View content) {
        this.content = content;
        return this;
    }

    /** The full view, shown when the panel is open. */
    public Crossfader<T> withFirst(View first, int width) {
        this.first = first;
        this.firstWidth = width;
        return this;
    }

    /** The mini view, shown at the side while the panel is closed. */
    public Crossfader<T> withSecond(View second, int width) {
        this.second = second;
        this.secondWidth = width;
        return this;
    }

    public Crossfader<T> withSavedInstance(Bundle savedInstance) {
        this.savedInstance = savedInstance;
        return this;
    }

    public Crossfader<T> withPanelSlideListener(SlidingPaneLayout.PanelSlideListener listener) {
        this.panelSlideListener = listener;
        return this;
    }

    /** Puts a sliding pane layout where the content was: side panel (first over second), then the content. */
    public Crossfader<T> build() {
        ViewGroup parent = (ViewGroup) content.getParent();
        int index = -1;
        ViewGroup.LayoutParams contentParams = content.getLayoutParams();
        if (parent != null) {
            index = parent.indexOfChild(content);
            parent.removeViewAt(index);
        }
        layout = new CrossFadeSlidingPaneLayout(content.getContext());

        FrameLayout panel = new FrameLayout(content.getContext());
        detach(first);
        detach(second);
        panel.addView(first, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        panel.addView(second, new FrameLayout.LayoutParams(secondWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(panel, new SlidingPaneLayout.LayoutParams(firstWidth, ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout contentHolder = new FrameLayout(content.getContext());
        contentHolder.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        SlidingPaneLayout.LayoutParams holderParams = new SlidingPaneLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        holderParams.leftMargin = secondWidth;
        layout.addView(contentHolder, holderParams);

        layout.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                fade(slideOffset);
                if (panelSlideListener != null) panelSlideListener.onPanelSlide(panel, slideOffset);
            }

            @Override
            public void onPanelOpened(View panel) {
                fade(1f);
                if (panelSlideListener != null) panelSlideListener.onPanelOpened(panel);
            }

            @Override
            public void onPanelClosed(View panel) {
                fade(0f);
                if (panelSlideListener != null) panelSlideListener.onPanelClosed(panel);
            }
        });

        if (parent != null) {
            if (contentParams != null) parent.addView(layout, index, contentParams);
            else parent.addView(layout, index);
        }

        boolean crossFaded = savedInstance != null && savedInstance.getBoolean(BUNDLE_CROSS_FADED, false);
        if (crossFaded) layout.openPane();
        fade(crossFaded ? 1f : 0f);
        return this;
    }

    private static void detach(View view) {
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
    }

    private void fade(float offset) {
        first.setAlpha(offset);
        first.setVisibility(offset > 0f ? View.VISIBLE : View.INVISIBLE);
        second.setAlpha(1f - offset);
        second.setVisibility(offset < 1f ? View.VISIBLE : View.GONE);
    }

    @SuppressWarnings("unchecked")
    public T getCrossFadeSlidingPaneLayout() {
        return (T) layout;
    }

    /** True while the first (full) view shows. */
    public boolean isCrossFaded() {
        return layout != null && layout.isOpen();
    }

    public void crossFade() {
        if (isCrossFaded()) layout.closePane();
        else layout.openPane();
    }

    public Bundle saveInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) savedInstanceState.putBoolean(BUNDLE_CROSS_FADED, isCrossFaded());
        return savedInstanceState;
    }
}
