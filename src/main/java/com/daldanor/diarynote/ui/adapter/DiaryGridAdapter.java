/*
 * Shows diary entries as grid cards on top of MultiChoiceAdapter: the base class calls the untyped
 * hooks, which cast to DiaryCardBinding and DiaryEntry and forward to the typed methods here. A
 * DiffUtil callback decides which entries are the same and whether they changed when the list
 * updates. A tap hands the tapped entry to MainActivityViewModel, each card gets a tape icon
 * tinted from the entry's colour, and getSelectedIds turns checked adapter positions into the
 * entries' getPosition() values.
 */
package com.daldanor.diarynote.ui.adapter;

import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.DiffUtil;

import com.daldanor.diarynote.R;
import com.daldanor.diarynote.databinding.DiaryCardBinding;
import com.daldanor.diarynote.db.models.DiaryEntry;
import com.daldanor.diarynote.ui.adapter2.MultiChoiceAdapter;
import com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel;
import com.daldanor.diarynote.utils.AppExecutors;
import com.daldanor.diarynote.utils.AppUtils;
import com.daldanor.diarynote.utils.MultiChoiceHelper;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public final class DiaryGridAdapter extends MultiChoiceAdapter {

    private final MainActivityViewModel viewModel;

    // Untyped base callbacks forward to the typed methods below
    @Override
    public void onItemClicked(ViewDataBinding binding, int position) {
        onDiaryClicked((DiaryCardBinding) binding, position);
    }

    @Override
    public void bindItem(ViewDataBinding binding, Object item, int position, int adapterPosition) {
        bindDiary((DiaryCardBinding) binding, (DiaryEntry) item, position, adapterPosition);
    }

    @Override
    public void applySelectionState(boolean selected, ViewDataBinding binding) {
        applyDiarySelection(selected, (DiaryCardBinding) binding);
    }

    @Override
    public ViewDataBinding createBinding(ViewGroup parent) {
        return inflateBinding(parent);
    }

    public DiaryGridAdapter(@NotNull AppExecutors appExecutors,
                            @NotNull MultiChoiceHelper myMultiChoiceHelper,
                            @NotNull MainActivityViewModel mainActivityViewModel) {
        // Entries count as the same item when getPosition() matches, so that value is the identity
        // key for diffing and for getSelectedIds.
        super(myMultiChoiceHelper, appExecutors, new DiffUtil.ItemCallback<DiaryEntry>() {
            @Override
            public boolean areContentsTheSame(DiaryEntry oldItem, DiaryEntry newItem) {
                return isSameContent(oldItem, newItem);
            }

            @Override
            public boolean areItemsTheSame(DiaryEntry oldItem, DiaryEntry newItem) {
                return isSameItem(oldItem, newItem);
            }

            public boolean isSameItem(@NotNull DiaryEntry oldItem, @NotNull DiaryEntry newItem) {
                return oldItem.getPosition() == newItem.getPosition();
            }

            public boolean isSameContent(@NotNull DiaryEntry oldItem, @NotNull DiaryEntry newItem) {
                // Title and content are compared by equality, but tags, pinned tags and records
                // only by size, so swapping one tag for another leaves the card unchanged. A null
                // old created date skips the date check; otherwise the two dates must compare
                // equal.
                return java.util.Objects.equals(oldItem.getTitle(), newItem.getTitle()) && java.util.Objects.equals(oldItem.getContent(), newItem.getContent()) &&
                        oldItem.hasReminder() == newItem.hasReminder() &&
                        oldItem.hasPassword() == newItem.hasPassword() &&
                        (oldItem.getTags().size() == newItem.getTags().size()) &&
                        (oldItem.getPinnedTags().size() == newItem.getPinnedTags().size()) &&
                        (oldItem.getRecords().size() == newItem.getRecords().size()) &&
                        ((oldItem.getCreatedDate() == null) || (oldItem.getCreatedDate().compareTo(newItem.getCreatedDate()) == 0)) &&
                        ((oldItem.getMoodIndex() == newItem.getMoodIndex()));

            }
        });
        viewModel = mainActivityViewModel;
    }

    protected void onDiaryClicked(DiaryCardBinding binding, int position) {
        // The position is the adapter position given by the base click hook, and the entry found
        // there becomes the view model's selection.
        viewModel.selectDiary((DiaryEntry) getItem(position));
    }

    protected void applyDiarySelection(boolean selected, DiaryCardBinding binding) {
        binding.setSelected(selected);
    }

    protected DiaryCardBinding inflateBinding(@NotNull ViewGroup parent) {
        DiaryCardBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.diary_item_grid, parent, false);
        // The view model is set on each new binding so the card layout's expressions can reach it.
        binding.setViewModel(viewModel);
        return binding;
    }

    protected void bindDiary(@NotNull DiaryCardBinding binding, @NotNull DiaryEntry item, int position, int adapterPosition) {
        binding.setDiary(item);
        Drawable tape = AppUtils.getDrawable(binding.getRoot().getContext(), R.drawable.ic_tape);
        // The tape icon is tinted with getBackgroundColor() when that value is non-zero, and with
        // the theme's primary colour otherwise. If the drawable can't be loaded, the icon is left
        // empty.
        binding.iconView.setImageDrawable(tape != null ? AppUtils.applyColorMatrixFilter(
                        tape,
                        binding.getRoot().getContext(),
                        item.getBackgroundColor() != 0 ? item.getBackgroundColor() :
                                AppUtils.getColorPrimary(binding.getRoot().getContext())
                        , true) : null);

    }


    @NotNull
    public final ArrayList<Integer> getSelectedIds(@NotNull SparseBooleanArray checkStates) {
        // checkStates maps adapter positions to checked flags; only true entries are kept, in
        // ascending key order. For example, keys {2:true, 5:false, 7:true} give the getPosition()
        // values of the items at 2 and 7.
        ArrayList<Integer> checkedItemIds = new ArrayList<>();
        int i = 0;
        for (int size = checkStates.size(); i < size; ++i) {
            if (checkStates.valueAt(i)) {
                checkedItemIds.add(((DiaryEntry) getItem(checkStates.keyAt(i))).getPosition());
            }
        }
        return checkedItemIds;
    }


}
