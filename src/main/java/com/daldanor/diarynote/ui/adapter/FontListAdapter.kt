/*
 * Lists the bundled font assets, and each row previews a sample text in its font. The font array
 * is picked once at construction by DeviceUtils.supportsNewFonts, and binding makes the same check
 * to choose which saved index gets highlighted. Tapping a row stores its position in
 * SharedPrefRepository and offers to restart the app. Each holder keeps the background its row was
 * inflated with, so a reused row can drop the highlight left by another position.
 */
package com.daldanor.diarynote.ui.adapter

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.daldanor.diarynote.R
import com.daldanor.diarynote.drive2.SharedPrefRepository
import com.daldanor.diarynote.utils.AppUtils
import com.daldanor.diarynote.utils.DeviceUtils
import com.afollestad.materialdialogs.MaterialDialog

class FontListAdapter(private val context: Context, private val sharedPrefRepository: SharedPrefRepository) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var fontNames: Array<String>?

    init {
        // The choice is fixed for the adapter's lifetime. Changing the array contents or order
        // changes which font a saved index points to.
        fontNames = if (DeviceUtils.supportsNewFonts()) context.resources.getStringArray(R.array.new_fonts) else context.resources.getStringArray(R.array.old_fonts)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createFontViewHolder(parent, viewType)
    }

    fun createFontViewHolder(parent: ViewGroup, viewType: Int): FontViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.font_item, parent, false)
        return FontViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        bindFontViewHolder(holder as FontViewHolder, position)

    }

    fun bindFontViewHolder(holder: FontViewHolder, position: Int) {
        // fontNames is set in init and getItemCount follows its size, so every bound position is a
        // valid index.
        val fontName = fontNames?.get(position)
        val typeFace = Typeface.createFromAsset(context.assets,
                fontName)
        holder.fontText.typeface = typeFace
        holder.fontText.setText(R.string.test_text)
        holder.fontText.setOnClickListener {
            // Only the row index is saved, not the font name, so it maps back to the same font
            // only while the array keeps its order.
            sharedPrefRepository.setDefaultFontSelected(position)
            // The new font only takes effect after the app restarts
            MaterialDialog(context)
                    .title(R.string.restart)
                    .message(R.string.restart_msg)
                    .negativeButton(R.string.later)
                    .positiveButton(R.string.ok) {
                        AppUtils.restartApp(
                                context)
                    }.show()
        }
        // Only the saved row gets the highlight. Every other row gets its plain background back.
        if (DeviceUtils.supportsNewFonts()) {
            // The boolean argument follows the same supportsNewFonts result that picked fontNames,
            // so the saved index is compared against the list that is on screen.
            if (position == sharedPrefRepository.getDefaultFontSelected(true)) {
                holder.fontRoot.setBackgroundColor(ContextCompat.getColor(context, R.color.material_drawer_primary_transparent))
            } else holder.fontRoot.background = holder.plainBackground
        } else {
            // With old fonts the stored index is read with false. A value saved under the other
            // list may therefore highlight a different row here.
            if (position == sharedPrefRepository.getDefaultFontSelected(false)) {
                holder.fontRoot.setBackgroundColor(ContextCompat.getColor(context, R.color.material_drawer_primary_transparent))
            } else holder.fontRoot.background = holder.plainBackground
        }
    }

    override fun getItemCount(): Int {
        return fontNames?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // Returning the position as the view type gives each row its own type, so RecyclerView
        // only recycles a holder back into the same position.
        return position
    }

    inner class FontViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var fontText: TextView
        var fontRoot: LinearLayout
        val plainBackground: Drawable?

        init {
            fontText = itemView.findViewById(R.id.font_text)
            fontRoot = itemView.findViewById(R.id.font_root)
            // Read when the holder is created, before any highlight is applied, so this is the
            // layout's own background.
            plainBackground = fontRoot.background
        }
    }

}
