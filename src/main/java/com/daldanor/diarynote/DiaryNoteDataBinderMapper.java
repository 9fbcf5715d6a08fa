/*
 * Maps layout resource ids to data-binding objects for fourteen layouts, and offers two reverse
 * lookups: from a view tag string to a layout id, and from a numeric binding-property id to its
 * name. getDataBinder turns the layout id into a local code from 1 to 14 through layoutCodes,
 * checks that the root view's tag is the exact string expected for that layout, and builds the
 * matching binding class. getLayoutId reads LayoutIdHolder and convertBrIdToString reads
 * BrIdHolder, so the tag strings checked in getDataBinder must stay identical to the keys in
 * LayoutIdHolder. collectDependencies hands back the library's base-adapters mapper as the single
 * dependency.
 */
package com.daldanor.diarynote;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import com.daldanor.diarynote.databinding.DriveItemBindingImpl;
import com.daldanor.diarynote.databinding.DiaryCardBindingImpl;
import com.daldanor.diarynote.databinding.DiaryListItemBinding;
import com.daldanor.diarynote.databinding.DiaryDetailBinding;
import com.daldanor.diarynote.databinding.DrawingFragmentBindingImpl;
import com.daldanor.diarynote.databinding.EditFragmentBinding;
import com.daldanor.diarynote.databinding.MainFragmentBindingImpl;
import com.daldanor.diarynote.databinding.GalleryRecordedBindingImpl;
import com.daldanor.diarynote.databinding.ImageItemBindingImpl;
import com.daldanor.diarynote.databinding.IntroItemBindingImpl;
import com.daldanor.diarynote.databinding.ChangePasswordBinding;
import com.daldanor.diarynote.databinding.RecordItemBinding;
import com.daldanor.diarynote.databinding.SecurityBinding;
import com.daldanor.diarynote.databinding.ImageViewerBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiaryNoteDataBinderMapper extends DataBinderMapper {
    /**
     * SparseIntArray.get returns 0 for a missing key, so local codes start at 1 and 0 means the
     * layout is not handled here; for example R.layout.fragment_home maps to 7.
     */
    private static final SparseIntArray layoutCodes = new SparseIntArray(14);

    static {
        layoutCodes.put(R.layout.backdrop_image, 1);
        layoutCodes.put(R.layout.diary_item_grid, 2);
        layoutCodes.put(R.layout.diary_item_linear, 3);
        layoutCodes.put(R.layout.fragment_diary, 4);
        layoutCodes.put(R.layout.fragment_drawing, 5);
        layoutCodes.put(R.layout.fragment_edit, 6);
        layoutCodes.put(R.layout.fragment_home, 7);
        layoutCodes.put(R.layout.gallery_recorded, 8);
        layoutCodes.put(R.layout.image, 9);
        layoutCodes.put(R.layout.intro_slide, 10);
        layoutCodes.put(R.layout.lock_dialog, 11);
        layoutCodes.put(R.layout.record, 12);
        layoutCodes.put(R.layout.security_fragment, 13);
        layoutCodes.put(R.layout.video, 14);
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // An unregistered layout id yields 0, skips the whole block and ends in the null return
        // below.
        int localizedLayoutId = layoutCodes.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            // A registered layout whose root view has no tag cannot be matched, so this fails with
            // a RuntimeException rather than returning null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case accepts only the tag "layout/<name>_0" for its layout; for example code 7
            // needs "layout/fragment_home_0" and yields MainFragmentBindingImpl, while any other
            // tag throws IllegalArgumentException naming the received tag.
            switch (localizedLayoutId) {
                case 1:
                    if (!"layout/backdrop_image_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for backdrop_image is invalid. Received: " + tag);
                    }
                    return new ImageViewerBindingImpl(component, view);
                case 2:
                    if (!"layout/diary_item_grid_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for diary_item_grid is invalid. Received: " + tag);
                    }
                    return new DiaryCardBindingImpl(component, view);
                case 3:
                    if (!"layout/diary_item_linear_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for diary_item_linear is invalid. Received: " + tag);
                    }
                    return new DiaryListItemBinding(component, view);
                case 4:
                    if (!"layout/fragment_diary_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for fragment_diary is invalid. Received: " + tag);
                    }
                    return new DiaryDetailBinding(component, view);
                case 5:
                    if (!"layout/fragment_drawing_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for fragment_drawing is invalid. Received: " + tag);
                    }
                    return new DrawingFragmentBindingImpl(component, view);
                case 6:
                    if (!"layout/fragment_edit_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for fragment_edit is invalid. Received: " + tag);
                    }
                    return new EditFragmentBinding(component, view);
                case 7:
                    if (!"layout/fragment_home_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
                    }
                    return new MainFragmentBindingImpl(component, view);
                case 8:
                    if (!"layout/gallery_recorded_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for gallery_recorded is invalid. Received: " + tag);
                    }
                    return new GalleryRecordedBindingImpl(component, view);
                case 9:
                    if (!"layout/image_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for image is invalid. Received: " + tag);
                    }
                    return new ImageItemBindingImpl(component, view);
                case 10:
                    if (!"layout/intro_slide_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for intro_slide is invalid. Received: " + tag);
                    }
                    return new IntroItemBindingImpl(component, view);
                case 11:
                    if (!"layout/lock_dialog_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for lock_dialog is invalid. Received: " + tag);
                    }
                    return new ChangePasswordBinding(component, view);
                case 12:
                    if (!"layout/record_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for record is invalid. Received: " + tag);
                    }
                    return new RecordItemBinding(component, view);
                case 13:
                    if (!"layout/security_fragment_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for security_fragment is invalid. Received: " + tag);
                    }
                    return new SecurityBinding(component, view);
                case 14:
                    if (!"layout/video_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for video is invalid. Received: " + tag);
                    }
                    return new DriveItemBindingImpl(component, view);
            }
        }
        // Reached only when the layout id is not one of the fourteen in layoutCodes.
        return null;
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Returns null for a null or empty array, an unregistered layout, or a tagged first view;
        // it throws only when the layout is registered and views[0] has no tag, and this overload
        // never builds a binding.
        if (views == null || views.length == 0 || layoutCodes.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override // androidx.databinding.DataBinderMapper
    public int getLayoutId(String tag) {
        Integer tmpVal;
        // A null tag or one missing from the map gives 0, the same "not found" value layoutCodes
        // uses; "layout/record_0" gives R.layout.record.
        if (tag == null || (tmpVal = LayoutIdHolder.layoutIds.get(tag)) == null) {
            return 0;
        }
        return tmpVal.intValue();
    }

    @Override // androidx.databinding.DataBinderMapper
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for any id outside the registered 0 to 14.
        return BrIdHolder.brNames.get(localId);
    }

    @Override // androidx.databinding.DataBinderMapper
    public List<DataBinderMapper> collectDependencies() {
        // Sized for exactly the one dependency added below.
        List<DataBinderMapper> deps = new ArrayList<>(1);
        deps.add(new DataBinderMapperImpl());
        return deps;
    }

    /**
     * The map is filled in this nested class's static block, so Java builds it only when
     * getLayoutId first touches the class.
     */
    private static class LayoutIdHolder {
        static final HashMap<String, Integer> layoutIds = new HashMap<>(14);

        /**
         * The private constructor keeps this lookup-only holder from being instantiated.
         */
        private LayoutIdHolder() {
        }

        static {
            layoutIds.put("layout/backdrop_image_0", Integer.valueOf((int) R.layout.backdrop_image));
            layoutIds.put("layout/diary_item_grid_0", Integer.valueOf((int) R.layout.diary_item_grid));
            layoutIds.put("layout/diary_item_linear_0", Integer.valueOf((int) R.layout.diary_item_linear));
            layoutIds.put("layout/fragment_diary_0", Integer.valueOf((int) R.layout.fragment_diary));
            layoutIds.put("layout/fragment_drawing_0", Integer.valueOf((int) R.layout.fragment_drawing));
            layoutIds.put("layout/fragment_edit_0", Integer.valueOf((int) R.layout.fragment_edit));
            layoutIds.put("layout/fragment_home_0", Integer.valueOf((int) R.layout.fragment_home));
            layoutIds.put("layout/gallery_recorded_0", Integer.valueOf((int) R.layout.gallery_recorded));
            layoutIds.put("layout/image_0", Integer.valueOf((int) R.layout.image));
            layoutIds.put("layout/intro_slide_0", Integer.valueOf((int) R.layout.intro_slide));
            layoutIds.put("layout/lock_dialog_0", Integer.valueOf((int) R.layout.lock_dialog));
            layoutIds.put("layout/record_0", Integer.valueOf((int) R.layout.record));
            layoutIds.put("layout/security_fragment_0", Integer.valueOf((int) R.layout.security_fragment));
            layoutIds.put("layout/video_0", Integer.valueOf((int) R.layout.video));
        }
    }

    private static class BrIdHolder {
        /**
         * Holds ids 0 through 14, fifteen entries, in capacity 16; id 0 is "_all" and the rest are
         * property names.
         */
        static final SparseArray<String> brNames = new SparseArray<>(16);

        /**
         * The private constructor keeps this lookup-only holder from being instantiated.
         */
        private BrIdHolder() {
        }

        static {
            brNames.put(0, "_all");
            brNames.put(1, "paused");
            brNames.put(2, "recordLength");
            brNames.put(3, "media");
            brNames.put(4, "isChecked");
            brNames.put(5, "mainViewModel");
            brNames.put(6, "diary");
            brNames.put(7, "fragment");
            brNames.put(8, "lastRecordClickedPosition");
            brNames.put(9, "recordItemClicked");
            brNames.put(10, "isSelected");
            brNames.put(11, "viewModel");
            brNames.put(12, "playing");
            brNames.put(13, "state");
            brNames.put(14, "position");
        }
    }
}
