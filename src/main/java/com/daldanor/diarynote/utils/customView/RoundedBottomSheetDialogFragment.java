/*
 * Restyles the sheet container in onStart, once the dialog and its views exist, replacing its
 * background with a rounded drawable built from the theme. If the dialog or the container is
 * missing, nothing is changed.
 */
package com.daldanor.diarynote.utils.customView;

import android.app.Dialog;
import android.view.View;

import com.daldanor.diarynote.R;
import com.daldanor.diarynote.utils.AppUtilsKt;
import com.daldanor.diarynote.utils.GradientDrawableBuilder;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * A bottom sheet whose top corners are rounded, filled with the theme's background colour.
 * Subclasses that cache their views clear them in clearViewCache.
 */
public class RoundedBottomSheetDialogFragment extends BottomSheetDialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        View sheet = dialog != null ? dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet) : null;
        if (sheet != null) {
            float radius = AppUtilsKt.dpToPx(16, requireContext());
            // The eight values pair up per corner. With four radii followed by four zeros, only
            // the first two corners are rounded.
            sheet.setBackground(new GradientDrawableBuilder()
                    .cornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0})
                    .color(AppUtilsKt.getThemeColor(requireContext(), R.attr.material_drawer_background))
                    .build());
        }
    }

    public void clearViewCache() {
    }
}
