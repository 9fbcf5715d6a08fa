/*
 * Keeps a set of checked list positions in the view model and drives a support action mode from
 * it. modeCallback forwards the mode's create, prepare and click calls to whichever
 * ActionModeCallback was set last. setItemChecked is the only path that changes a single position.
 * Set the callback before any check: with none set, onCreateActionMode answers false, which
 * cancels the mode.
 */
package com.daldanor.diarynote.utils

import android.util.SparseBooleanArray
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel

/**
 * List selection shared by the home list and the galleries. The checked adapter positions live in
 * the view model (checkedPositions, counted in checkedCount), so they outlive a rotation. Checking
 * the first item starts the support action mode; unchecking the last one, or closing the mode,
 * ends it and clears the selection.
 */
class MultiChoiceHelper(private val activity: AppCompatActivity, private val viewModel: MainActivityViewModel) {

    /**
     * Adds a per-item call. setItemChecked feeds it, passing the adapter position as both position
     * and id.
     */
    interface ActionModeCallback : ActionMode.Callback {
        fun onItemCheckedStateChanged(mode: ActionMode, position: Int, id: Long, checked: Boolean)
    }

    abstract class MultiChoiceModeListener : ActionModeCallback

    private var callback: ActionModeCallback? = null
    private var actionMode: ActionMode? = null

    private val modeCallback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu) =
                callback?.onCreateActionMode(mode, menu) ?: false

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu) =
                callback?.onPrepareActionMode(mode, menu) ?: false

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem) =
                callback?.onActionItemClicked(mode, item) ?: false

        // The stored mode is dropped first, so a later check starts a fresh one. The shared
        // selection is emptied before the callback hears that the mode ended.
        override fun onDestroyActionMode(mode: ActionMode) {
            actionMode = null
            viewModel.checkedPositions.clear()
            viewModel.checkedCount = 0
            callback?.onDestroyActionMode(mode)
        }
    }

    fun setActionModeCallback(callback: ActionModeCallback) {
        this.callback = callback
        // A selection kept through a rotation gets its action mode back.
        if (actionMode == null && viewModel.checkedPositions.size() > 0)
            actionMode = activity.startSupportActionMode(modeCallback)
    }

    fun setMultiChoiceModeListener(listener: MultiChoiceModeListener) = setActionModeCallback(listener)

    fun getCheckedItemPositions(): SparseBooleanArray = viewModel.checkedPositions

    fun isItemChecked(position: Int) = viewModel.checkedPositions.get(position)

    fun setItemChecked(position: Int, checked: Boolean) {
        val checkStates = viewModel.checkedPositions
        // A call that repeats the current state returns here, so the callback never hears of a
        // non-change.
        if (checkStates.get(position) == checked) return
        if (checked) checkStates.put(position, true) else checkStates.delete(position)
        viewModel.checkedCount = checkStates.size()

        // Example: with nothing checked, checking position 4 leaves one entry, so the mode starts
        // and the callback hears (4, 4, true). Unchecking 4 empties the set; the callback hears
        // (4, 4, false), then finish runs onDestroyActionMode.
        if (actionMode == null && checkStates.size() > 0)
            actionMode = activity.startSupportActionMode(modeCallback)
        actionMode?.let {
            callback?.onItemCheckedStateChanged(it, position, position.toLong(), checked)
            if (checkStates.size() == 0) it.finish()
        }
    }

    fun toggleItemChecked(position: Int) = setItemChecked(position, !isItemChecked(position))

    fun clearChoices() {
        viewModel.checkedPositions.clear()
        viewModel.checkedCount = 0
        actionMode?.finish()
    }

    fun clearCheckStates() = clearChoices()

    fun reset() = clearChoices()
}
