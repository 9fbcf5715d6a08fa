/*
 * List adapter built like the plain binding adapter, with multi-selection added. A shared
 * MultiChoiceHelper records which adapter positions are checked, and every bind installs click and
 * long-click listeners on the row root. A long press while nothing is checked checks that row and
 * starts selection mode. While anything is checked, a tap toggles the tapped row; otherwise the
 * tap goes to onItemClicked. After each change, and on every bind, applySelectionState receives
 * the row's checked state so subclasses can restyle it.
 */
package com.daldanor.diarynote.ui.adapter2;

import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.daldanor.diarynote.utils.AppExecutors;
import com.daldanor.diarynote.utils.MultiChoiceHelper;

public abstract class MultiChoiceAdapter<T, V extends ViewDataBinding> extends ListAdapter<T, BindingViewHolder<V>> {
    public MultiChoiceAdapter(MultiChoiceHelper multiChoiceHelper,AppExecutors appExecutors, DiffUtil.ItemCallback<T> diffCallback) {
        super(new AsyncDifferConfig.Builder<T>(diffCallback)
                .setBackgroundThreadExecutor(appExecutors.backgroundExecutor())
                .build());
        this.multiChoiceHelper = multiChoiceHelper;
    }

    /**
     * Shared selection store; its checked positions decide both how a tap is handled and how each
     * row looks.
     */
    private MultiChoiceHelper multiChoiceHelper;

    public final MultiChoiceHelper getMultiChoiceHelper() {
        return multiChoiceHelper;
    }






    protected abstract void applySelectionState(boolean isSelect,V binding);

    protected abstract V createBinding(ViewGroup parent);

    @Override
    public void onBindViewHolder(BindingViewHolder<V> holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public BindingViewHolder<V> onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BindingViewHolder<V> createHolder(ViewGroup parent, int viewType){
        V binding = createBinding(parent);
        return new BindingViewHolder<V>(binding);
    }

    public void bindHolder(final BindingViewHolder<? extends V> holder, int position){
        bindItem(holder.getBinding(),getItem(position),position,holder.getAdapterPosition());

        // Listeners are replaced on each bind and read holder.getAdapterPosition() when the event
        // fires, so they act on the row's current position rather than the one it was bound at.
        holder.getBinding().getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (hasSelectedItems()){
                    // NO_POSITION means the holder is not bound to an item right now, so the
                    // toggle and restyle are skipped.
                    if(holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        MultiChoiceAdapter.this.getMultiChoiceHelper().toggleItemChecked(holder.getAdapterPosition());
                        applySelection(holder.getAdapterPosition(),holder.getBinding());
                    }
                } else {
                    // Outside selection mode the adapter position is passed as read, which can be
                    // RecyclerView.NO_POSITION.
                    onItemClicked(holder.getBinding(),holder.getAdapterPosition());
                }
            }
        });


        holder.getBinding().getRoot().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View it) {
                if (hasSelectedItems()){
                    // Returning false reports the long press as unhandled once selection mode is
                    // on; a long press only ever makes the first selection.
                    return false;
                }

                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION){
                    MultiChoiceAdapter.this.getMultiChoiceHelper().setItemChecked(holder.getAdapterPosition(), true);
                    applySelection(holder.getAdapterPosition(),holder.getBinding());
                }

                // Consumes the long press even when the position was unavailable and nothing was
                // checked.
                return true;
            }
        });

        // Restores the look of a reused row for its new position; without this a recycled view
        // would keep the previous item's selection state.
        applySelection(position,holder.getBinding());

        holder.getBinding().executePendingBindings();
    }

    private final boolean hasSelectedItems() {
        // Selection mode is on exactly when the helper reports at least one checked position.
        return multiChoiceHelper.getCheckedItemPositions().size() > 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    private void applySelection(int listPosition, V binding){
        boolean isSelected = multiChoiceHelper.isItemChecked(listPosition);
        applySelectionState(isSelected,binding);
    }


    public final T getItemAt(int position){
        return getItem(position);
    }

    protected abstract void onItemClicked(V binding,int adapterPosition);


    protected abstract void bindItem(V binding,T activeNote, int position,int adapterPosition);
}
