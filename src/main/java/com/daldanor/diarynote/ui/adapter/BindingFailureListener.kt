/*
 * Replaces a drive tile's video image with the broken-image icon when a Play Services task fails,
 * whatever the exception was; VideoListAdapter attaches it to Drive queries.
 */
package com.daldanor.diarynote.ui.adapter

import com.daldanor.diarynote.R
import com.daldanor.diarynote.databinding.DriveItemBinding
import com.daldanor.diarynote.utils.GlideAccess
import com.google.android.gms.tasks.OnFailureListener

internal class BindingFailureListener(private val binding: DriveItemBinding) : OnFailureListener {
    override fun onFailure(it: Exception) {
        GlideAccess.with(binding.root.context)
                .load(R.drawable.ic_broken_image_black_24dp).into(binding.video)
    }
}
