/*
 * Shows diary entries as list rows on top of MultiChoiceAdapter: the base class calls the untyped
 * hooks, which cast to DiaryItemBinding and DiaryEntry and forward to the typed methods here. A
 * DiffUtil callback judges item identity by getPosition() and content by a set of field checks. A
 * tap passes the entry to MainActivityViewModel, and getSelectedIds maps checked adapter positions
 * to entry positions. Binding only sets the entry on the row, with no icon tinting.
 */
package com.daldanor.diarynote.ui.adapter;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.DiffUtil;

import com.daldanor.diarynote.R;
import com.daldanor.diarynote.databinding.DiaryItemBinding;
import com.daldanor.diarynote.db.models.DiaryEntry;
import com.daldanor.diarynote.ui.adapter2.MultiChoiceAdapter;
import com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel;
import com.daldanor.diarynote.utils.AppExecutors;
import com.daldanor.diarynote.utils.MultiChoiceHelper;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public final class DiaryLinearAdapter extends MultiChoiceAdapter {

    private final MainActivityViewModel viewModel;

    // Untyped base callbacks forward to the typed methods below
    @Override
    public void onItemClicked(ViewDataBinding binding, int position) {
        onDiaryClicked((DiaryItemBinding) binding, position);
    }

    @Override
    public void bindItem(ViewDataBinding binding, Object item, int position, int adapterPosition) {
        bindDiary((DiaryItemBinding) binding, (DiaryEntry) item, position, adapterPosition);
    }

    @Override
    public void applySelectionState(boolean selected, ViewDataBinding binding) {
        applyDiarySelection(selected, (DiaryItemBinding) binding);
    }

    @Override
    public ViewDataBinding createBinding(ViewGroup parent) {
        return inflateBinding(parent);
    }

    public DiaryLinearAdapter(@NotNull AppExecutors appExecutors,
                              @NotNull MultiChoiceHelper myMultiChoiceHelper,
                              @NotNull MainActivityViewModel mainActivityViewModel) {
        // Same-item means equal getPosition(); this key is also what getSelectedIds returns.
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
                // Tags, pinned tags and records are compared by count only, so a same-sized
                // replacement is not seen as a change; the date check is skipped when the old
                // created date is null.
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

    protected void onDiaryClicked(DiaryItemBinding binding, int position) {
        // The entry at the clicked adapter position becomes the view model's selected diary.
        viewModel.selectDiary((DiaryEntry) getItem(position));
    }

    protected void applyDiarySelection(boolean selected, DiaryItemBinding binding) {
        binding.setSelected(selected);
    }

    protected DiaryItemBinding inflateBinding(@NotNull ViewGroup parent) {
        DiaryItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.diary_item_linear, parent, false);
        // Each inflated row gets the view model so its layout expressions can call into it.
        binding.setViewModel(viewModel);
        return binding;
    }

    protected void bindDiary(@NotNull DiaryItemBinding binding, @NotNull DiaryEntry item, int position, int adapterPosition) {
        // Only the entry is set; the row layout binds its fields from it.
        binding.setDiary(item);
    }


    @NotNull
    public final ArrayList<Integer> getSelectedIds(@NotNull SparseBooleanArray checkStates) {
        // Walks only the stored keys of checkStates and keeps those flagged true. For example,
        // {0:true, 3:true} yields the getPosition() values of the items at 0 and 3.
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
