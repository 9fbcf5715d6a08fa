/*
 * Base RecyclerView list adapter that pairs each row with a data-binding object. Items are diffed
 * by ListAdapter on the background executor taken from AppExecutors. Subclasses supply only
 * createBinding, which builds a binding for a parent, and bindItem, which fills it.
 * onCreateViewHolder wraps the new binding in a BindingViewHolder. onBindViewHolder forwards to
 * bindHolder, which looks up the item, hands it to bindItem and then flushes the binding.
 */
package com.daldanor.diarynote.ui.adapter2;

import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.daldanor.diarynote.utils.AppExecutors;

public abstract class BaseBindingAdapter<T,V extends ViewDataBinding> extends ListAdapter<T, BindingViewHolder<V>> {
    public BaseBindingAdapter(AppExecutors appExecutors, DiffUtil.ItemCallback<T> diffCallback) {
        // Diff computation runs on the background executor from AppExecutors rather than on the
        // differ's default one.
        super(new AsyncDifferConfig.Builder<T>(diffCallback)
                .setBackgroundThreadExecutor(appExecutors.backgroundExecutor())
                .build());
    }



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

    public void bindHolder(BindingViewHolder<? extends V> holder, int position){
        // Passes both the bind-time position and the holder's current adapter position, since the
        // two can differ while updates are still pending.
        bindItem(holder.getBinding(),getItem(position),position,holder.getAdapterPosition());

        // Applies the binding's pending changes now, so the row shows the new item before it is
        // drawn rather than on a later frame.
        holder.getBinding().executePendingBindings();
    }

    protected abstract void bindItem(V binding,T activeNote, int position,int adapterPosition);

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
