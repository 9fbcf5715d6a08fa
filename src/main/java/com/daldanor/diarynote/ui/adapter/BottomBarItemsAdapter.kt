/*
 * Backs a bottom-bar spinner whose closed view shows only an icon, while its dropdown rows show
 * text with an icon, a font preview or themed text colour, depending on selectedId. Both views
 * reuse the incoming convertView and keep a holder in its tag, so each layout is looked up once
 * per inflated row. The context must be an Activity, because the layout inflater is taken from it.
 */
package com.daldanor.diarynote.ui.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.daldanor.diarynote.R
import com.daldanor.diarynote.utils.AppUtils

class BottomBarItemsAdapter(context: Context, resource: Int,
                            private val iconIds: List<Int>?, private val itemsText: Array<String>,
                            private var selectedId: Int?)
    : ArrayAdapter<String>(context, resource, itemsText) {

    override fun getDropDownView(position: Int, convertView: View?,
                                 parent: ViewGroup): View {
        return createDropDownView(position, convertView, parent)
    }

    override fun getView(position: Int, convertView: View?,
                         parent: ViewGroup): View {
        val rowView: View
        val holder: MyViewHolder
        if (convertView == null) {
            // Casting to Activity throws if the adapter was built with a non-Activity context such
            // as the application context.
            val inflater = (context as Activity).layoutInflater
            rowView = inflater.inflate(R.layout.bottom_bar_spinner_item,
                    parent, false)
            holder = MyViewHolder(rowView)
            rowView.tag = holder
        } else {
            rowView = convertView
            holder = rowView.tag as MyViewHolder
        }

        // Per-position icons are used only when iconIds holds the align-right icon. In every other
        // case each position shows the same selectedId drawable, or nothing when selectedId is
        // null.
        if (iconIds != null && iconIds.contains(R.drawable.ic_format_align_right_white_24dp)) {
            holder.imageView.setImageDrawable(
                    AppUtils.getDrawable(context, iconIds[position])
            )
        } else {
            holder.imageView.setImageDrawable(if (selectedId != null) AppUtils.getDrawable(context, selectedId!!) else null)
        }
        return rowView
    }

    private fun createDropDownView(position: Int, convertView: View?,
                                   parent: ViewGroup): View {
        val rowView: View
        val holder: MyDropViewHolder
        if (convertView == null) {
            val inflater = (context as Activity).layoutInflater
            rowView = inflater.inflate(R.layout.bottom_bar_spinner_item_dropdown,
                    parent, false)
            holder = MyDropViewHolder(rowView)
            rowView.tag = holder
        } else {
            rowView = convertView
            holder = rowView.tag as MyDropViewHolder
        }

        // selectedId doubles as a mode switch: the font icon means font preview, and the
        // colour-lens icon below means themed text colour.
        if (selectedId == R.drawable.format_font) {
            // Each entry is a font asset path, previewed with a sample text
            val typeFace = Typeface.createFromAsset(context.assets,
                    itemsText[position])
            holder.textView.typeface = typeFace
            holder.textView.text = context.getString(R.string.test_text)
        } else {
            // The icon is tinted with the theme's primary icon colour and placed on the right side
            // of the text. A null iconIds list gives a row with text only.
            AppUtils.setTextDrawable(holder.textView, if (iconIds != null) AppUtils.getDrawable(context, iconIds[position])?.let {
                AppUtils.tintDrawable(it, context,
                        R.attr.material_drawer_primary_icon)
            } else null, 40, toRight = true, isTop = false)
            holder.textView.text = itemsText[position]
        }
        // This runs after either branch, so colour mode recolours the text whichever branch set
        // it.
        if (selectedId == R.drawable.ic_color_lens_white_24dp) {
            holder.textView.setTextColor(AppUtils.getThemeColor(context, R.attr.material_drawer_primary_text))
        }
        return rowView
    }

    /**
     * Caches the image view so a reused row needs no new findViewById.
     */
    internal class MyViewHolder(v: View) {
        val imageView: AppCompatImageView = v.findViewById(R.id.bar_spinner_image_view)
    }

    internal class MyDropViewHolder(v: View) {
        val textView: TextView = v.findViewById(R.id.bar_spinner_text)
    }

}
