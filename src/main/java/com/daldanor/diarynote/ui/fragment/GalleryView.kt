/*
 * Shows the tags of the activity-scoped view model's current diary entry in a horizontal list and
 * keeps one selected index, position, which drives drawing editing and attachment download. All
 * setup happens in onActivityCreated: the shared view model is fetched first, because the adapter,
 * the observers and the event handlers all read its currentResults and write its selectedTag.
 * Position starts from the "position" argument, is replaced by saved state, is updated by clicks
 * and is saved again in onSaveInstanceState. Each emission of currentResults is copied out of
 * Realm, submitted to the adapter, and re-applies position as both the scroll target and
 * selectedTag.
 */
package com.daldanor.diarynote.ui.fragment

import android.Manifest
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daldanor.diarynote.R
import com.daldanor.diarynote.ResourceIds
import com.daldanor.diarynote.di.BaseInjector
import com.daldanor.diarynote.ui.activity.MainActivity
import com.daldanor.diarynote.ui.adapter.BackdropImageAdapter
import com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel
import com.daldanor.diarynote.utils.AppExecutors
import com.daldanor.diarynote.utils.AppUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.files.folderChooser
import io.realm.Realm
import java.io.File
import javax.inject.Inject

class GalleryView : Fragment(),BaseInjector,
    MainActivityViewModel.GalleryEvents {
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject  lateinit var appExecutors: AppExecutors
    @Inject lateinit var realm: Realm
    private lateinit var mainActivityViewModel: MainActivityViewModel
    var galleryAdapter: BackdropImageAdapter?=null
    /**
     * Index into the current entry's tags, or null when the fragment has no arguments, which turns
     * off scrolling and selection.
     */
    private var position:Int?=0


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_gallery_view, container, false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mainActivityViewModel = activity.run {
            ViewModelProviders.of(this as MainActivity, viewModelFactory).get(MainActivityViewModel::class.java)
        }
        // This fragment handles editDrawing and downloadAttachment below, for as long as its
        // lifecycle is active.
        mainActivityViewModel.navigationEvents.observe(this,this)
        // getInt yields 0 when the key is missing, but a null arguments bundle leaves position
        // null.
        position=arguments?.getInt("position")
        // Saved state overrides the argument, so after rotation the last clicked index is restored
        // rather than the initial one.
        savedInstanceState?.let{
            position=it.getInt("position",0)
        }
        galleryAdapter = BackdropImageAdapter(
            appExecutors,
            mainActivityViewModel, false,
            {
                // A click selects that tag and remembers its index, so rotation and editDrawing use
                // the same item.
                val itemDetail =  mainActivityViewModel.currentResults?.value?.tags?.get(it)
                mainActivityViewModel.selectedTag = itemDetail
                position=it
            },
            { _, _ -> }
        )
        val mainView = requireView()
        mainView.findViewById<RecyclerView>(ResourceIds.ViewIds.gallery_recycler).apply {
            layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
            adapter = galleryAdapter
        }
        if (!AppUtils.hasReadStoragePermission(requireActivity())) requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),1)
        /** watch the viewmodel live DiaryEntry object  */
        mainActivityViewModel.currentResults?.observe(this, Observer { result ->
            if (result == null) return@Observer
            // An unmanaged copy is handed to the adapter, so the submitted list is not a live
            // Realm collection.
            val detachedEntry= realm.copyFromRealm(result)
            galleryAdapter?.submitList(detachedEntry.tags.toList())
            position?.let {
                requireView().findViewById<RecyclerView>(ResourceIds.ViewIds.gallery_recycler).scrollToPosition(
                    it
                )
                // Reads the live value rather than the copy; position must be a valid index into
                // its tags.
                val itemDetail =  mainActivityViewModel.currentResults?.value?.tags?.get(it)
                mainActivityViewModel.selectedTag = itemDetail
            }
        })

    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        position?.let {
            outState.putInt("position",it)
        }
    }
    /**
     * Opens the drawing screen marked as coming from the gallery, passing the selected tag's path,
     * or an empty path when position or the tag is null.
     */
    override fun editDrawing() {
       findNavController().navigate(
                GalleryViewFragmentDirections.actionToDrawingFragment(DrawingFragment.SourceScreen.FromGallery.name).setPath(
                        position?.let { mainActivityViewModel.currentResults?.value?.tags?.get(it)?.path }?:""
                )
        )

    }
    override fun downloadAttachment() {
        // The tag is resolved once here, so the download uses the item that was selected when the
        // dialog opened.
        val item=position?.let { mainActivityViewModel.currentResults?.value?.tags?.get(it) }

            MaterialDialog(requireActivity()).show {
                positiveButton(R.string.download_here)
                folderChooser(requireActivity(), allowFolderCreation = true) {
                        dialog,folder->
                   val nameOfFile=File(item?.path).name
                    // Only after downloadFile reports completion is the tag exported to the chosen
                    // folder and selected again.
                    mainActivityViewModel.downloadFile(nameOfFile,folder){
                        mainActivityViewModel.exportTag(item,folder,1)
                        mainActivityViewModel.selectedTag = item
                    }

                }
            }

    }
    /**
     * Answers the storage request made with code 1 in onActivityCreated; only the first result is
     * checked.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if(grantResults.isNotEmpty() && grantResults[0]==PERMISSION_GRANTED){
            // Rebinding every item lets the adapter redraw now that storage can be read.
            galleryAdapter?.notifyDataSetChanged()
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
