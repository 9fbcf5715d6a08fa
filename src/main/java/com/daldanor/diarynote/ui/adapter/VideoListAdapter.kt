/*
 * Shows video tiles in a multi-select list built on MultiChoiceAdapter, which calls the
 * createBinding, bindItem, onItemClicked and applySelectionState hooks. Each hook casts the
 * binding to DriveItemBinding. When binding, a file on the device gets a Glide thumbnail and the
 * Drive indicator is hidden; a missing file is looked up on Drive, its bytes are loaded into the
 * tile and the indicator is shown. A click plays a local file full screen, or offers to download
 * it into a chosen folder, export the tag and refresh the tile. The async callbacks compare
 * binding.media's path with the item's path so that results for a reused tile are dropped.
 */
package com.daldanor.diarynote.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import com.daldanor.diarynote.R
import com.daldanor.diarynote.databinding.DriveItemBinding
import com.daldanor.diarynote.db.models.Tag
import com.daldanor.diarynote.ui.activity.MainActivity
import com.daldanor.diarynote.ui.adapter2.MultiChoiceAdapter
import com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel
import com.daldanor.diarynote.utils.AppExecutors
import com.daldanor.diarynote.utils.AppUtils
import com.daldanor.diarynote.utils.GlideAccess
import com.daldanor.diarynote.utils.MultiChoiceHelper
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.files.folderChooser
import com.khizar1556.mkvideoplayer.MKPlayerActivity
import java.io.File

class VideoListAdapter(appExecutors: AppExecutors, private var mainActivityViewModel: MainActivityViewModel,
                       myMultiChoiceHelper: MultiChoiceHelper) :
        MultiChoiceAdapter<Tag, ViewDataBinding>(myMultiChoiceHelper, appExecutors,
                object : DiffUtil.ItemCallback<Tag>() {
                    /**
                     * Identity and contents are both judged by path alone, so a Tag whose other
                     * fields change but whose path stays the same is treated as unchanged and not
                     * rebound.
                     */
                    override fun areItemsTheSame(oldItem: Tag,
                                                 newItem: Tag): Boolean {

                        return oldItem.path == newItem.path
                    }

                    override fun areContentsTheSame(oldItem: Tag,
                                                    newItem: Tag): Boolean {

                        return oldItem.path == newItem.path
                    }
                }) {

    init {
        setHasStableIds(true)
    }

    // The cast holds because every binding here comes from inflateVideoBinding.
    override fun applySelectionState(selected: Boolean, binding: ViewDataBinding) {
        (binding as DriveItemBinding).selected = selected
    }

    override fun onItemClicked(binding: ViewDataBinding, position: Int) {

        openVideo(binding as DriveItemBinding, position)
    }

    override fun bindItem(binding: ViewDataBinding, item: Tag, position: Int, adapterPosition: Int) {

        bindVideoItem(binding as DriveItemBinding, item, position, adapterPosition)
    }

    override fun createBinding(parent: ViewGroup): ViewDataBinding {

        return inflateVideoBinding(parent)
    }

    protected fun inflateVideoBinding(parent: ViewGroup): DriveItemBinding {
        // The binding type is inferred from the declared DriveItemBinding, so the video layout
        // must generate that binding class or this fails at runtime.
        val binding: DriveItemBinding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.video,
                parent,
                false)


        return binding
    }

    protected fun openVideo(binding: DriveItemBinding, position: Int) {
        val item = getItem(position)
        // Existence is checked again at click time, so a file deleted since it was bound takes the
        // download branch.
        if (File(item.path).exists()) {
            // The player is configured with the context cast to MainActivity, so the list must be
            // hosted in MainActivity.
            MKPlayerActivity.configPlayer(binding.root.context as MainActivity)
                    .setFullScreenOnly(true)
                    .play(item.path)
        } else {
            // Missing locally: offer to download it from Drive into a chosen folder
            MaterialDialog(binding.root.context)
                    .message(R.string.file_not_exist_download_it)
                    .negativeButton(R.string.cancel)
                    .positiveButton(R.string.ok) {
                        // A second dialog lets the user pick or create the target folder, which is
                        // handed in as file.
                        MaterialDialog(binding.root.context)
                                .positiveButton(R.string.download_here)
                                .folderChooser(binding.root.context, allowFolderCreation = true) { _, file ->
                                    val name = File(item.path).name
                                    // The download keeps the local file's name, so the refreshed
                                    // path below is chosenFolder/name. For example, /x/clip.mp4
                                    // into /sdcard/Movies gives /sdcard/Movies/clip.mp4.
                                    mainActivityViewModel.downloadFile(name, file) {
                                        // The export runs before the stale-tile check, so it
                                        // happens even if the tile now shows another item.
                                        mainActivityViewModel.exportTag(item, file, 2)
                                        // The tile may have been rebound during the download. The
                                        // image is only replaced when it still shows this item.
                                        if (binding.media?.path != item.path) return@downloadFile
                                        GlideAccess.with(binding.root.context)
                                                .load(
                                                        file.path + File.separator + File(item.path).name
                                                )
                                                .centerCrop()
                                                .error(R.drawable.ic_broken_image_black_24dp)
                                                .placeholder(
                                                        AppUtils.createLoadingDrawable(binding.root.context)
                                                )
                                                .into(binding.video)
                                        // The file is now local, so the Drive marker is hidden.
                                        binding.driveIndicator.visibility = View.GONE
                                    }
                                }.show()
                    }.show()

        }
    }

    protected fun bindVideoItem(binding: DriveItemBinding, item: Tag,
                                position: Int, adapterPosition: Int) {

        // Assigned first so that the async callbacks below can tell whether this binding still
        // shows this item.
        binding.media = item

        if (File(item.path).exists()) {
            GlideAccess.with(binding.root.context)
                    .load(item.path)
                    .centerCrop()
                    .error(R.drawable.ic_broken_image_black_24dp)
                    .placeholder(
                            AppUtils.createLoadingDrawable(binding.root.context)
                    )
                    .into(binding.video)
            // Reset explicitly because a reused binding may still show the indicator from a Drive
            // item.
            binding.driveIndicator.visibility = View.GONE
        } else {
            // Not on the device: look the file up on Drive and show its contents
            val name = File(item.path).name
            // Only the file name is searched on Drive, not the local folder path.
            val metadata = mainActivityViewModel.queryDriveFiles(name)
            // A null task attaches no listeners, so the tile keeps whatever image it had before.
            metadata?.addOnSuccessListener { mb ->
                // A tile rebound to another item meanwhile keeps what that item shows.
                if (binding.media?.path != item.path) return@addOnSuccessListener
                if (mb != null && mb.toList().isNotEmpty()) {
                    // When several Drive files share the name, only the first result is shown.
                    val metadataFile = mb[0]
                    val file = metadataFile.driveId.asDriveFile()
                    val content = mainActivityViewModel.openDriveFile(file)
                    content?.addOnSuccessListener {
                        if (binding.media?.path != item.path) return@addOnSuccessListener
                        GlideAccess.with(binding.root.context)
                                .load(
                                        it.inputStream.use { stream -> stream.readBytes() }

                                )
                                .error(R.drawable.ic_broken_image_black_24dp)
                                .centerCrop()
                                .placeholder(
                                        AppUtils.createLoadingDrawable(binding.root.context)
                                )
                                .into(binding.video)
                        // The indicator is visible only when the image came from Drive contents.
                        binding.driveIndicator.visibility = View.VISIBLE
                    }?.addOnFailureListener {
                        // A failure to open the contents shows the broken-image icon.
                        GlideAccess.with(binding.root.context)
                                .load(R.drawable.ic_broken_image_black_24dp).into(binding.video)
                    }
                } else {
                    // An empty or null result means no Drive file has this name, so the broken
                    // icon is shown.
                    GlideAccess.with(binding.root.context)
                            .load(R.drawable.ic_broken_image_black_24dp).into(binding.video)
                }

            }?.addOnFailureListener(BindingFailureListener(binding))


        }
    }

}
