/*
 * Shows the images stored as tags on the current diary entry in a two-span staggered grid, and
 * lets the user select them for opening or deletion. Each emission of the shared currentResults is
 * copied out of Realm and submitted to ImageAdapter, and a placeholder shows when there are no
 * images. Selection state lives in MainActivity's multiChoiceHelper and in the view model's
 * checkedPositions and checkedCount. The action-mode callback reads these to build its title and
 * to act on the chosen images. Tapping an image opens the gallery view at that position, and
 * granting storage permission redraws the grid.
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
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.daldanor.diarynote.GalleryViewDirections
import com.daldanor.diarynote.R
import com.daldanor.diarynote.ResourceIds
import com.daldanor.diarynote.di.BaseInjector
import com.daldanor.diarynote.ui.activity.MainActivity
import com.daldanor.diarynote.ui.adapter.ImageAdapter
import com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel
import com.daldanor.diarynote.utils.AppExecutors
import com.daldanor.diarynote.utils.AppUtils
import com.daldanor.diarynote.utils.MultiChoiceHelper
import com.daldanor.diarynote.utils.customView.MyStaggeredGridLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import io.realm.Realm
import java.io.File
import javax.inject.Inject

class GalleryImages : Fragment(), BaseInjector {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var appExecutors: AppExecutors

    @Inject
    lateinit var realm: Realm

    private lateinit var mainActivityViewModel: MainActivityViewModel
    /**
     * Created in onActivityCreated; onRequestPermissionsResult and onDestroyActionMode call it, so
     * they rely on that having happened.
     */
    private lateinit var adapter: ImageAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.gallery_images, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mainActivityViewModel = ViewModelProviders.of(activity as MainActivity, viewModelFactory).get(MainActivityViewModel::class.java)

        // Keep the selection when recreated after a configuration change
        if (savedInstanceState == null)
            (activity as MainActivity).multiChoiceHelper.clearCheckStates()

        // Portrait scrolls vertically with two columns; landscape scrolls horizontally with two
        // rows.
        val layoutManager = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
            MyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        else
            MyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL)

        // Lets the manager move items between spans to close gaps left by images of differing
        // heights.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS

        requireView().findViewById<RecyclerView>(ResourceIds.ViewIds.images_recycler).layoutManager = layoutManager

        // The click ignores its first argument and passes only the adapter position to the
        // full-screen gallery view.
        adapter = ImageAdapter(appExecutors, mainActivityViewModel, (activity as MainActivity).multiChoiceHelper) { _, position ->
            findNavController().navigate(GalleryViewDirections.actionGlobalGalleryView(position))
        }
        mainActivityViewModel.currentResults?.observe(this, Observer {
            it ?: return@Observer
            // copyFromRealm yields unmanaged objects, and toList snapshots the tags, so the
            // adapter diffs a fixed list instead of live Realm data.
            adapter.submitList(realm.copyFromRealm(it).tags.toList())

            // The placeholder shows only when the entry has zero images, for example a new entry
            // with an empty tag list.
            requireView().findViewById<TextView>(ResourceIds.ViewIds.image_not_found).visibility = if (it.tags.size != 0) View.GONE else View.VISIBLE
        })

        requireView().findViewById<RecyclerView>(ResourceIds.ViewIds.images_recycler).adapter = adapter

        val context = requireActivity()

        if (!AppUtils.hasReadStoragePermission(context))
            // Asks for read access with request code 1; the outcome arrives in
            // onRequestPermissionsResult.
            requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 1)

        (activity as MainActivity).multiChoiceHelper.setActionModeCallback(object : MultiChoiceHelper.ActionModeCallback {
            override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                mode.menuInflater.inflate(R.menu.gallery_images_context_menu, menu)

                // Returning true is what lets the action mode start.
                return true
            }

            private fun updateTitle(mode: ActionMode) {
                // checkedCount is used both to pick the plural form and as the format argument.
                mode.title = resources.getQuantityString(R.plurals.selected, mainActivityViewModel.checkedCount, mainActivityViewModel.checkedCount)
            }

            override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
                updateTitle(mode)

                return true
            }

            override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.open_with -> {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        // Opens only the image at the first key of checkedPositions, even when
                        // several are checked; the file path comes from that tag's name, and the
                        // authority is the package name plus ".fileprovider".
                        intent.setDataAndType(FileProvider.getUriForFile(requireActivity(), "${activity?.packageName}.fileprovider", File((mainActivityViewModel.currentResults?.value?.tags?.get(mainActivityViewModel.checkedPositions.keyAt(0)))?.name)), "image/*")
                        // Grants the chosen app read access to the content URI, which it could not
                        // open otherwise.
                        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        activity?.startActivity(Intent.createChooser(intent, resources.getString(R.string.open_with)))

                        return true
                    }

                    R.id.remove_image -> {
                        MaterialDialog(requireActivity()).show {
                            title(R.string.are_you_sure)

                            message(R.string.are_you_sure2)

                            positiveButton(R.string.yes_delete) {
                                // Deletion happens only on the positive button, and finishing the
                                // mode afterwards triggers onDestroyActionMode, which redraws the
                                // grid.
                                mainActivityViewModel.deleteImages(mainActivityViewModel.checkedPositions)

                                mode.finish()
                            }
                            negativeButton(R.string.cancel)
                        }
                        // The click counts as handled at once, even though deletion waits for the
                        // dialog.
                        return true
                    }

                    else -> return false
                }
            }

            override fun onItemCheckedStateChanged(mode: ActionMode, position: Int, id: Long, checked: Boolean) {
                // Each toggle rebuilds the title from the view model's count.
                updateTitle(mode)
            }

            override fun onDestroyActionMode(mode: ActionMode) {
                // Redraws every item so check marks from the ended selection disappear.
                adapter.notifyDataSetChanged()
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Writing any value makes the bundle non-null on recreation, which is what keeps the
        // selection in onActivityCreated.
        outState.putBoolean("from_orientation", true)
        super.onSaveInstanceState(outState)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only one permission is requested, so the first result decides; a granted read permission
        // triggers a redraw of the images.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            adapter.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
