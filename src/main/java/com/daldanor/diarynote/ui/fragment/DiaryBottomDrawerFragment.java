/*
 * Rounded bottom sheet that shows the diary navigation menu and forwards item selections to the
 * hosting activity. onCreateView inflates the menu layout and wires the NavigationView listener to
 * requireActivity(), so the listener can only be set once the fragment is attached. The sheet
 * keeps a view-cache map, which onDestroyView empties after the base class has torn down its view.
 */
package com.daldanor.diarynote.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldanor.diarynote.R;
import com.daldanor.diarynote.ui.activity.MainActivity;
import com.daldanor.diarynote.utils.customView.RoundedBottomSheetDialogFragment;
import com.google.android.material.navigation.NavigationView;

import java.util.HashMap;

public final class DiaryBottomDrawerFragment extends RoundedBottomSheetDialogFragment {
    /**
     * Null when the framework re-creates the sheet through the no-argument constructor.
     */
    private final MainActivity mainActivity;
    private HashMap viewCache;

    public DiaryBottomDrawerFragment(MainActivity mainActivity) {
        super();
        this.mainActivity = mainActivity;
    }

    /**
     * Used by the framework to re-create the sheet (rotation, process restore).
     */
    public DiaryBottomDrawerFragment() {
        this(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.diary_bottom_sheet_navigation, container, false);


        NavigationView navigationView =  view.findViewById(R.id.navigation_view);
        // The host activity (MainActivity, also after re-creation) takes the selections; throws
        // ClassCastException unless it implements OnNavigationItemSelectedListener.
        navigationView.setNavigationItemSelectedListener((NavigationView.OnNavigationItemSelectedListener)requireActivity());

        return view;
    }

    @Override
    public void clearViewCache() {
        // The map starts as null and is only cleared if it has been assigned.
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }
}
