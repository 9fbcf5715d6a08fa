/*
 * Adapts RealmRecord lists to data-bound record rows inside MultiChoiceAdapter, which owns
 * selection mode and is handed the executors and the diff callback. This class only supplies the
 * pieces: the diff callback, the row binding, how selection shows, and what a click outside
 * selection mode does. Each bound row receives the record, its position and the shared view model.
 */
package com.daldanor.diarynote.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import com.daldanor.diarynote.R
import com.daldanor.diarynote.databinding.RecordItemBinding
import com.daldanor.diarynote.db.models.RealmRecord
import com.daldanor.diarynote.ui.adapter2.MultiChoiceAdapter
import com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel
import com.daldanor.diarynote.utils.AppExecutors
import com.daldanor.diarynote.utils.MultiChoiceHelper

/**
 * Rows of the recordings gallery. A tap outside selection mode hands the row's view, record and
 * position to onClick; each row also gets its position and the view model, so it can show
 * whether it is the record playing.
 */
class RecordListAdapter(appExecutors: AppExecutors, multiChoiceHelper: MultiChoiceHelper,
                        private val onClick: (View?, RealmRecord, Int) -> Unit,
                        private val mainActivityViewModel: MainActivityViewModel) :
        MultiChoiceAdapter<RealmRecord, RecordItemBinding>(multiChoiceHelper, appExecutors,
                object : DiffUtil.ItemCallback<RealmRecord>() {
                    // A record is its file; a rename changes only its title.
                    override fun areItemsTheSame(oldItem: RealmRecord, newItem: RealmRecord) =
                            oldItem.path == newItem.path

                    override fun areContentsTheSame(oldItem: RealmRecord, newItem: RealmRecord) =
                            oldItem.title == newItem.title
                }) {

    init {
        // Stable ids must be set before an observer is attached; the init block runs during
        // construction, before the adapter can be set on a list.
        setHasStableIds(true)
    }

    override fun applySelectionState(isSelect: Boolean, binding: RecordItemBinding) {
        // The selected flag goes into the binding, so the layout decides how a chosen row looks.
        binding.setSelected(isSelect)
    }

    override fun createBinding(parent: ViewGroup): RecordItemBinding =
            DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.record, parent, false)

    override fun onItemClicked(binding: RecordItemBinding, adapterPosition: Int) {
        // The position is read at click time, so the record is the one at that row when tapped.
        onClick(binding.root, getItem(adapterPosition), adapterPosition)
    }

    override fun bindItem(binding: RecordItemBinding, record: RealmRecord, position: Int, adapterPosition: Int) {
        binding.setRecord(record)
        binding.setPosition(position)
        binding.setViewModel(mainActivityViewModel)
    }
}
