/*
 * Spinner adapter that shows each mood name with an emoji icon beside it. It uses the same row
 * layout for the closed spinner and for its drop-down list. Rows are reused through a holder
 * stored in the view's tag.
 */
package com.daldanor.diarynote.ui.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.daldanor.diarynote.R
import com.daldanor.diarynote.utils.setTextDrawable

class MoodSpinnerAdapter(context:Context,resource:Int,private val moods:List<String>):ArrayAdapter<String>(context,resource,moods) {

    /**
     * Icons match moods by index, so moodIcons[i] belongs to moods[i]. If the moods list is longer
     * than this array, binding the extra positions throws.
     */
    val moodIcons:IntArray
    init {
        moodIcons = intArrayOf(R.drawable.emoji_google_1f610,R.drawable.emoji_google_1f603,R.drawable.emoji_google_1f622,
                R.drawable.emoji_google_1f621,R.drawable.emoji_google_1f60d,R.drawable.emoji_google_1f614,
                R.drawable.emoji_google_1f615,R.drawable.emoji_google_1f629,R.drawable.emoji_google_1f60c,
                R.drawable.emoji_google_263a,R.drawable.emoji_google_1f604,R.drawable.emoji_google_1f637,
                R.drawable.emoji_google_1f623,R.drawable.emoji_google_1f60b,R.drawable.emoji_google_1f634,
                R.drawable.emoji_google_1f61b,R.drawable.emoji_google_1f60a,R.drawable.emoji_google_1f62d,
                R.drawable.emoji_google_1f608,R.drawable.emoji_google_1f631,R.drawable.emoji_google_1f60e,
                R.drawable.emoji_google_1f606,R.drawable.emoji_google_1f630)
    }
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return this.bindView(position, convertView, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return this.bindView(position, convertView, parent)
    }
    private fun bindView(position:Int,convertView: View?, parent: ViewGroup):View{
        val holder:MyViewHolder
        var rowView = convertView
        if(rowView == null){
            // Inflation uses the context's layout inflater, so the adapter must be built with an
            // Activity context or this cast fails.
            rowView = (context as Activity).layoutInflater.inflate(R.layout.mood_item,parent,false)
            holder= MyViewHolder(rowView)
            rowView.tag = holder

        }else{
            // For a recycled row, reuse the holder saved at inflation instead of looking up the
            // view again.
            holder = rowView.tag as MyViewHolder
        }
        holder.textView.text = moods[position]
        holder.textView.setTextDrawable(moodIcons[position],20,true)
        return rowView!!
    }
    class MyViewHolder(v:View){
        val textView:TextView
        init {
            textView = v.findViewById(R.id.mood_item)
        }
    }
}
