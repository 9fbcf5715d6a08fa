/*
 * Shows the current diary entry's pinned videos in a two-span grid and lets the user select
 * several of them for deletion or open one in another app. The activity-scoped
 * MainActivityViewModel supplies the entry through currentResults and holds the checked positions
 * and count. The activity's MultiChoiceHelper carries the selection; it is cleared only when the
 * fragment starts without saved state. The action-mode callback reads the selection back from the
 * view model to title the bar, delete the chosen videos or build a chooser intent for the first
 * checked one.
 */
package com.daldanor.diarynote.ui.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.view.ActionMode
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daldanor.diarynote.R
import com.daldanor.diarynote.ResourceIds
import com.daldanor.diarynote.di.BaseInjector
import com.daldanor.diarynote.ui.activity.MainActivity
import com.daldanor.diarynote.ui.adapter.VideoListAdapter
import com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel
import com.daldanor.diarynote.utils.AppExecutors
import com.daldanor.diarynote.utils.AppUtils
import com.daldanor.diarynote.utils.MultiChoiceHelper
import com.afollestad.materialdialogs.MaterialDialog
import io.realm.Realm
import java.io.File
import javax.inject.Inject

/**
 * Dependencies are injected through the BaseInjector contract and must be set before
 * onActivityCreated runs, because all setup uses them there.
 */
class GalleryVideos : Fragment(), BaseInjector
{

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var appExecutors: AppExecutors


    // Used only to detach the observed entry with copyFromRealm before its list is handed to the
    // adapter.
    @Inject
    lateinit var realm: Realm

    private lateinit var mainActivityViewModel: MainActivityViewModel
    private lateinit var adapter: VideoListAdapter
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // Makes the fragment take part in the options menu.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        return inflater.inflate(R.layout.gallery_videos, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?)
    {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to the activity, so the checked positions and current results
        // are the same objects the activity and its other fragments see.
        mainActivityViewModel = ViewModelProviders.of(activity as MainActivity, viewModelFactory).get(MainActivityViewModel::class.java)
        // Reset the selection only on a fresh start, not after a configuration change
        if (savedInstanceState?.getBoolean("from_orientation") == null)
        {
            (activity as MainActivity).multiChoiceHelper.reset()
        }
        // The grid always has 2 spans: in portrait that gives 2 columns that scroll vertically,
        // and in landscape 2 rows that scroll horizontally.
        val orientation = resources.configuration.orientation
        val gridLayoutManager = GridLayoutManager(activity, 2)
        gridLayoutManager.orientation = if (orientation == Configuration.ORIENTATION_PORTRAIT) GridLayoutManager.VERTICAL else GridLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(ResourceIds.ViewIds.videos_recycler).layoutManager = gridLayoutManager
        adapter = VideoListAdapter(appExecutors, mainActivityViewModel, (activity as MainActivity).multiChoiceHelper)
        requireView().findViewById<RecyclerView>(ResourceIds.ViewIds.videos_recycler).adapter = adapter
        // The observer follows this fragment's lifecycle; null entries are ignored, and an entry
        // with zero pinned videos shows the not-found text and an empty list.
        mainActivityViewModel.currentResults?.observe(this, Observer { diaryEntry ->
            if (diaryEntry != null)
            {
                // copyFromRealm gives an unmanaged snapshot, so the adapter gets a plain list that
                // is not tied to the live Realm object.
                adapter.submitList(realm.copyFromRealm(diaryEntry).pinnedTags.toList())
                requireView().findViewById<TextView>(ResourceIds.ViewIds.video_not_found).visibility = if (diaryEntry.pinnedTags.size == 0) View.VISIBLE else View.GONE
            }
        })

        if (!AppUtils.hasReadStoragePermission(requireActivity()))
        {
            // Request code 1 is asked for only while read access is missing; the answer comes back
            // in onRequestPermissionsResult.
            requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 1)
        }
        (activity as MainActivity).multiChoiceHelper.setActionModeCallback(object : MultiChoiceHelper.ActionModeCallback
        {
            override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean
            {
                mode.menuInflater.inflate(R.menu.gallery_videos_context_menu, menu)
                return true
            }

            override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean
            {
                updateTitle(mode)
                return true
            }

            override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean
            {
                var intent: Intent? = null
                when (item.itemId)
                {
                    R.id.remove_video ->
                    {
                        // Nothing is deleted until the user confirms; the deletion then uses every
                        // checked position and ends the action mode.
                        MaterialDialog(requireActivity())
                                .title(R.string.are_you_sure)
                                .message(R.string.are_you_sure2)
                                .positiveButton(R.string.yes_delete) {
                                    mainActivityViewModel.deleteVideos(mainActivityViewModel.checkedPositions)
                                    mode.finish()
                                }
                                .negativeButton(R.string.cancel)
                                .show()
                        // Returns at once, while the dialog is still open, so the click counts as
                        // handled.
                        return true
                    }
                    R.id.open_with ->
                    {
                        intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        // Only the first checked position is opened, even when several videos are
                        // selected.
                        val tag = mainActivityViewModel.currentResults?.value?.pinnedTags?.get(mainActivityViewModel.checkedPositions.keyAt(0))
                        // The tag's name is used as the file path, and the provider authority is
                        // the package name followed by ".fileprovider".
                        intent.setDataAndType(FileProvider.getUriForFile(requireActivity(), "${activity?.packageName}.fileprovider", File(tag?.name)), "video/*")
                        // Lets the chosen app read the content URI without holding storage
                        // permission itself.
                        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        activity?.startActivity(Intent.createChooser(intent, resources.getString(R.string.open_with)))
                        return true
                    }
                }
                return false
            }

            override fun onItemCheckedStateChanged(mode: ActionMode, position: Int, id: Long, checked: Boolean)
            {
                updateTitle(mode)
            }

            override fun onDestroyActionMode(mode: ActionMode)
            {
                // Rebinds every item when selection mode ends so that the checked states are
                // redrawn.
                adapter.notifyDataSetChanged()
            }

            private fun updateTitle(mode: ActionMode)
            {
                val count = mainActivityViewModel.checkedCount
                // The plural form and the number both come from count, so a count of 3 picks the
                // plural entry and formats 3 into it.
                mode.title = resources.getQuantityString(R.plurals.selected, count, count)
            }

        })
    }

    override fun onSaveInstanceState(outState: Bundle)
    {
        // Any saved value keeps the restored bundle non-null, and that is all the check in
        // onActivityCreated tests.
        outState.putBoolean("from_orientation", true)
        super.onSaveInstanceState(outState)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked; a granted read permission rebinds the grid so its
        // items can load from storage.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            adapter.notifyDataSetChanged()
        }
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
    }

}
