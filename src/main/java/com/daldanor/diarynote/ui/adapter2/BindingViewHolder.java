/*
 * Holds a data-binding object and uses its root view as the RecyclerView row, so adapters reach
 * the row's views through getBinding.
 */
package com.daldanor.diarynote.ui.adapter2;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public final class BindingViewHolder<T extends ViewDataBinding> extends RecyclerView.ViewHolder {
    private final T binding;

    public BindingViewHolder(T binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public final T getBinding() {
        return binding;
    }
}
