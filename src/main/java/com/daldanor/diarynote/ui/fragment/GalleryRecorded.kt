/*
 * Shows the recorded items in a list, with a playback box whose buttons and seek bar send action
 * intents to PlayRecordService. Playback state comes back through a local broadcast receiver into
 * the PlayListener callbacks, which update the seek bar and the flags in
 * mainActivityViewModel.selection. Those flags (isPlaying, isPaused, isRecordItemClicked,
 * lastRecordClickedPosition) are what playRecord and stopPlayback read to choose an action. The
 * receiver is registered in onCreate and removed in onDestroy. The view model, adapter and action
 * mode listener are only set up in onActivityCreated, so the click handlers depend on that having
 * run. A long-press action mode from the activity's multiChoiceHelper offers delete, rename and
 * open with on the checked rows.
 */
package com.daldanor.diarynote.ui.fragment

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.SeekBar
import androidx.appcompat.view.ActionMode
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.daldanor.diarynote.R
import com.daldanor.diarynote.databinding.GalleryRecordedBinding
import com.daldanor.diarynote.di.BaseInjector
import com.daldanor.diarynote.db.models.RealmRecord
import com.daldanor.diarynote.receiver.PlayRecordReceiver
import com.daldanor.diarynote.service.PlayRecordService
import com.daldanor.diarynote.ui.activity.MainActivity
import com.daldanor.diarynote.ui.adapter.RecordListAdapter
import com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel
import com.daldanor.diarynote.utils.AppExecutors
import com.daldanor.diarynote.utils.AppUtils
import com.daldanor.diarynote.utils.MultiChoiceHelper
import com.daldanor.diarynote.utils.ThemeHelper
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input
import io.realm.Realm
import java.io.File
import javax.inject.Inject

/**
 * A simple [Fragment] subclass.
 */
class GalleryRecorded : Fragment(), SeekBar.OnSeekBarChangeListener, BaseInjector, PlayRecordReceiver.PlayListener {
    /**
     * Assigned in onCreateView and used from onActivityCreated on, so touching it earlier throws.
     */
    lateinit var binding: GalleryRecordedBinding
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var appExecutors: AppExecutors
    @Inject
    lateinit var realm: Realm
    private lateinit var mainActivityViewModel: MainActivityViewModel
    private lateinit var playRecordReceiver: PlayRecordReceiver
    private lateinit var adapter: RecordListAdapter


    /**
     * Registers the receiver here rather than per view, so it lives for the whole fragment and
     * pairs with the unregister in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        playRecordReceiver = PlayRecordReceiver()
        // Only local broadcasts with exactly this action reach playRecordReceiver.
        val intentFilter = IntentFilter("com.daldanor.diarynote.receiver.playrecordreceiver")
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(playRecordReceiver, intentFilter)
        // Routes the receiver's callbacks to this fragment's onPlay, onPlaybackPaused,
        // onPlaybackResumed, onPlaybackStopped and onSeekUpdate.
        playRecordReceiver.setListener(this)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.gallery_recorded, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to MainActivity rather than this fragment, so selection and checkedPositions are
        // shared with the activity and kept across fragment recreation.
        mainActivityViewModel = ViewModelProviders.of((activity as MainActivity), viewModelFactory)[MainActivityViewModel::class.java]
        binding.viewModel = mainActivityViewModel
        // Exposes this fragment to the layout's binding expressions.
        binding.galleryRecorded = this
        binding.recordedRecycler.layoutManager = LinearLayoutManager(activity)
        binding.playbox.background = ThemeHelper.getCardsBackgrounds(requireActivity())
        binding.play.background = ThemeHelper.getButtonBackgrounds(requireActivity())
        binding.stop.background = ThemeHelper.getButtonBackgrounds(requireActivity())
        binding.seekbar.setOnSeekBarChangeListener(this)

        // Checked rows are cleared only on a fresh start, so after a configuration change the
        // saved selection stays.
        if (savedInstanceState == null) {
            (activity as MainActivity).multiChoiceHelper.clearChoices()
        }

        val multiChoiceHelper = (activity as MainActivity).multiChoiceHelper

        adapter = RecordListAdapter(
                appExecutors,
                multiChoiceHelper,
                { _, realmRecord, position ->
                    if (!mainActivityViewModel.selection.isRecordItemClicked){
                        // The slide-up plays only when the playbox was hidden, so tapping a second
                        // row does not replay it.
                        val animation = AnimationUtils.loadAnimation(activity, R.anim.pop_enter_slide_up).apply { duration = 500 }
                        binding.playbox.animation = animation
                    }
                    mainActivityViewModel.selection.isRecordItemClicked = true
                    mainActivityViewModel.selection.lastRecordClickedPosition = position
                    mainActivityViewModel.selection.recordLength = realmRecord.duration
                    // Tapping a row while something plays stops it. The new position and duration
                    // are already stored, but the new record does not start playing.
                    if (mainActivityViewModel.selection.isPlaying){
                        val intent = Intent(requireActivity(), PlayRecordService::class.java).apply { action = "ACTION_STOP" }
                        activity?.startService(intent)
                    }
                },
                mainActivityViewModel
        )
        binding.recordedRecycler.adapter = adapter

        // Each emission is detached with copyFromRealm before submitList, so the adapter holds
        // plain objects rather than live Realm ones.
        mainActivityViewModel.currentResults?.observe(this, Observer {
            it?.let {
                adapter.submitList(realm.copyFromRealm(it).records.toList())
                // Shows the empty-state view when the result holds zero records.
                binding.recordNotFound.visibility = if (it.records.size == 0) View.VISIBLE else View.GONE
            }
        })

        (activity as MainActivity).multiChoiceHelper.setMultiChoiceModeListener(object : MultiChoiceHelper.MultiChoiceModeListener() {
            override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                mode.menuInflater.inflate(R.menu.gallery_records_context_menu, menu)
                return true
            }

            override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
                // Entering selection stops any playback and hides the playbox, so selection and
                // playback are never active together.
                stopPlayback()
                updateTitle(mode)
                return true
            }

            override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.remove_record -> {
                        MaterialDialog(requireActivity()).show {
                            title(R.string.are_you_sure)
                            message(R.string.are_you_sure2)
                            positiveButton(R.string.yes_delete) {
                                // Deletion goes through deleteRecords with the checked positions.
                                // Finishing the mode then runs onDestroyActionMode.
                                mainActivityViewModel.deleteRecords(mainActivityViewModel.checkedPositions)
                                // Finishing the mode runs onDestroyActionMode, which redraws the
                                // rows.
                                mode.finish()
                            }
                            negativeButton(R.string.cancel)
                        }
                        return true
                    }
                    R.id.rename -> {
                        MaterialDialog(requireActivity()).show {
                            title(R.string.rename)
                            message(R.string.rename_msg)
                            // Rename always targets keyAt(0), the first entry of checkedPositions,
                            // used as an index into records. That entry's current name is the
                            // prefill.
                            input(hintRes = R.string.record_name_hint, prefill = mainActivityViewModel.currentResults?.value?.records?.get(mainActivityViewModel.checkedPositions.keyAt(0))?.name, inputType = InputType.TYPE_CLASS_TEXT) { _, text ->
                                mainActivityViewModel.renameRecord(mainActivityViewModel.currentResults?.value?.records?.get(mainActivityViewModel.checkedPositions.keyAt(0)), text.toString())
                                mode.finish()
                                // Resubmits a freshly detached copy of the results so the list
                                // shows the new name.
                                mainActivityViewModel.currentResults?.value?.let {
                                    val searchRealmResults = realm.copyFromRealm(it)
                                    adapter.submitList(searchRealmResults?.records?.toList())
                                }
                            }
                        }
                        return true
                    }
                    R.id.open_with -> {
                        val intent = Intent().apply {
                            action = Intent.ACTION_VIEW
                            // The authority is the package name plus ".fileprovider". It must
                            // match a declared FileProvider for getUriForFile to produce a content
                            // URI.
                            setDataAndType(FileProvider.getUriForFile(requireActivity(), "${activity?.packageName}.fileprovider",
                                    File(mainActivityViewModel.currentResults?.value?.records?.get(mainActivityViewModel.checkedPositions.keyAt(0))?.path)
                            ), "audio/*")
                            // Grants the chosen app read access to that one URI only.
                            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        }
                        activity?.startActivity(Intent.createChooser(intent, resources.getString(R.string.open_with)))
                        return true
                    }
                }
                // Unknown menu items are reported as unhandled.
                return false
            }

            override fun onItemCheckedStateChanged(mode: ActionMode, position: Int, id: Long, checked: Boolean) {
                updateTitle(mode)
            }

            override fun onDestroyActionMode(mode: ActionMode) {
                // Redraws every row so checked-state styling is cleared after the mode ends.
                adapter.notifyDataSetChanged()
            }

            private fun updateTitle(mode: ActionMode) {
                // The count comes from mainActivityViewModel.checkedCount and serves as both the
                // plural quantity and the format argument. With 3 it picks the "3 selected" form.
                val count: Int = mainActivityViewModel.checkedCount
                mode.title = resources.getQuantityString(R.plurals.selected, count, count)
            }
        })

        // If the service is already running, a LastStateBroadcast is sent instead of resetting, so
        // the selection flags are kept while playback continues. Otherwise selection goes back to
        // its idle state.
        if (AppUtils.isServiceRunning(requireActivity(), PlayRecordService::class.java))
            LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(Intent("com.daldanor.diarynote.receiver.LastStateBroadcast"))
        else
            mainActivityViewModel.selection.reset()
    }

    /**
     * Acts on the row stored in lastRecordClickedPosition by the adapter's click handler, so a row
     * must have been tapped first.
     */
    fun playRecord() {
        val realmRecord = adapter.getItemAt(mainActivityViewModel.selection.lastRecordClickedPosition)
        val oldFile = File(realmRecord.path)
        if (oldFile.exists()){
            val intent = Intent(requireActivity(), PlayRecordService::class.java)
            // The action comes from the two flags. Not playing gives ACTION_PLAY with the record
            // and its position. Playing and not paused gives ACTION_PAUSE. Playing and paused
            // gives ACTION_RESUME.
            when {
                !mainActivityViewModel.selection.isPlaying -> {
                    intent.action = "ACTION_PLAY"
                    intent.putExtra("RECORD_ITEM", adapter.getItemAt(mainActivityViewModel.selection.lastRecordClickedPosition))
                    intent.putExtra("ITEM_POSITION", mainActivityViewModel.selection.lastRecordClickedPosition)
                }
                mainActivityViewModel.selection.isPlaying && !mainActivityViewModel.selection.isPaused -> intent.action = "ACTION_PAUSE"
                mainActivityViewModel.selection.isPlaying && mainActivityViewModel.selection.isPaused -> intent.action = "ACTION_RESUME"
            }
            activity?.startService(intent)
        } else {
            // The file is missing locally: fetch it into the files dir, then export the record
            val newFile = File(oldFile.name)
            // The export runs in the completion callback, after the download step.
            mainActivityViewModel.downloadFile(newFile.name, requireActivity().filesDir) {
                mainActivityViewModel.exportRecord(realmRecord, requireActivity().filesDir)
            }
        }
    }

    /**
     * Sends ACTION_STOP only while playing. It plays the exit animation only if the playbox was
     * shown, then clears the tap state with -1 as the no-row marker.
     */
    fun stopPlayback() {
        if (mainActivityViewModel.selection.isPlaying){
            val intent = Intent(requireActivity(), PlayRecordService::class.java).apply { action = "ACTION_STOP" }
            activity?.startService(intent)
        }
        if (mainActivityViewModel.selection.isRecordItemClicked){
            val animation = AnimationUtils.loadAnimation(activity, R.anim.exit_slide_down).apply { duration = 500 }
            binding.playbox.animation = animation
        }
        mainActivityViewModel.selection.isRecordItemClicked = false
        mainActivityViewModel.selection.lastRecordClickedPosition = -1
    }

    /**
     * Sets the seek bar range from the duration reported by the service. The record and position
     * arguments are not used.
     */
    override fun onPlay(record: RealmRecord, position: Int, duration: Int) {
        mainActivityViewModel.selection.isPlaying = true
        mainActivityViewModel.selection.isPaused = false
        binding.seekbar.max = duration
    }

    override fun onPlaybackPaused() { mainActivityViewModel.selection.isPaused = true }

    override fun onPlaybackResumed() { mainActivityViewModel.selection.isPaused = false }

    /**
     * Resets both the bar and its label to zero, so a later play starts from an empty display.
     */
    override fun onPlaybackStopped() {
        mainActivityViewModel.selection.isPlaying = false
        mainActivityViewModel.selection.isPaused = false
        binding.seekbar.progress = 0
        binding.currentProgressTextView.text = AppUtils.formatDuration(0)
    }

    /**
     * The max is refreshed on every update as well as in onPlay, so the bar stays scaled even when
     * onPlay was missed.
     */
    override fun onSeekUpdate(position: Int, progress: Int, max: Int) {
        binding.seekbar.max = max
        binding.seekbar.progress = progress
        binding.currentProgressTextView.text = AppUtils.formatDuration(progress.toLong())
    }

    /**
     * Only user drags send ACTION_SEEK. The progress set in onSeekUpdate arrives with fromUser
     * false, so service updates do not loop back as seeks.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            val intent = Intent(requireActivity(), PlayRecordService::class.java).apply {
                action = "ACTION_SEEK"
                putExtra("SEEK_PROGRESS", progress)
            }
            activity?.startService(intent)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}

    override fun onSaveInstanceState(outState: Bundle) {
        // Puts a value in every saved state. Because of this, onActivityCreated gets a non-null
        // bundle after recreation and skips clearing the checked rows.
        outState.putBoolean("from_orientation", true)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in onCreate, so the receiver stops calling back into this
        // fragment once it is destroyed.
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(playRecordReceiver)
    }
}
