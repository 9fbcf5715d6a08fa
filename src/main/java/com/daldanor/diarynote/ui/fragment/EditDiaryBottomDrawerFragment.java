/*
 * Rounded bottom sheet that shows the menu from the edit_diary_bottom_sheet_navigation layout and
 * forwards selections to the hosting activity. onCreateView inflates the menu and hides the
 * hand-draw entry when DeviceUtils reports that hand drawing is unsupported. It then attaches the
 * activity as the selection listener. A view-cache map is emptied after the base class destroys
 * the view.
 */
package com.daldanor.diarynote.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.daldanor.diarynote.R;
import com.daldanor.diarynote.ui.activity.MainActivity;
import com.daldanor.diarynote.utils.DeviceUtils;
import com.daldanor.diarynote.utils.customView.RoundedBottomSheetDialogFragment;
import com.google.android.material.navigation.NavigationView;

import java.util.HashMap;

public final class EditDiaryBottomDrawerFragment extends RoundedBottomSheetDialogFragment {

    /**
     * Stays null when the framework re-creates the sheet with the no-argument constructor.
     */
    private final MainActivity mainActivity;
    private HashMap viewCache;

    public EditDiaryBottomDrawerFragment(MainActivity mainActivity) {
        super();
        this.mainActivity = mainActivity;
    }

    /**
     * Used by the framework to re-create the sheet (rotation, process restore).
     */
    public EditDiaryBottomDrawerFragment() {
        this(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.edit_diary_bottom_sheet_navigation, container, false);


        NavigationView navigationView =  view.findViewById(R.id.navigation_view);
        // Checked on every view creation, because each inflation produces a fresh menu in which
        // the item is visible again.
        if(!DeviceUtils.isHandDrawSupported()){
            MenuItem menuItem = navigationView.getMenu().findItem(R.id.nav_hand_draw);
            menuItem.setVisible(false);
        }
        // The host activity (MainActivity, also after re-creation) must implement
        // OnNavigationItemSelectedListener, or this cast fails when the view is created.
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
