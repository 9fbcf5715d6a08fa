/*
 * RecyclerView adapter that lists diary entries with reminders, showing the title, reminder time
 * and date, a repeat label and a clear button. Rows are bound by position straight from a
 * RealmResults list. Clearing asks for confirmation in a MaterialDialog, then cancels the reminder
 * through AlarmScheduler and tells the list the row was removed.
 */
package com.daldanor.diarynote.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.daldanor.diarynote.R
import com.daldanor.diarynote.db.models.DiaryEntry
import com.daldanor.diarynote.drive2.AlarmScheduler
import com.daldanor.diarynote.utils.formatDate
import com.afollestad.materialdialogs.MaterialDialog

import io.realm.RealmResults

class ReminderAdapter(private val mContext:Context, private val diaries: RealmResults<DiaryEntry>,private val alarmRepository:AlarmScheduler) :RecyclerView.Adapter<ReminderAdapter.ReminderViewHolder>(){
    /**
     * The date shows the full weekday, day, full month name and four-digit year. The time uses a
     * 12-hour clock with an AM/PM marker.
     */
    private var dateFormat = "EEEE,d MMMM yyyy"
    private var timeFormat = "h:mm a"

    override fun getItemCount(): Int {
        return diaries.size
    }

    /**
     * Returning the position gives every row its own view type, so a row view is never reused for
     * a different position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: ReminderViewHolder, position: Int) {

        // The !! throws if the results hold null at this position.
        val diary = diaries[position]!!

        //title
        holder.nameView.text = diary.title

        //time/date
        holder.timeView.text = diary.reminderDate?.let{
            // An entry without a reminder date gets null here, which leaves the text empty.
            it.formatDate(timeFormat)
        }

        holder.dateView.text = diary.reminderDate?.let{
            it.formatDate(dateFormat)
        }

        val stringArray = mContext.resources.getStringArray(R.array.repeat_spinner_array)
        // A reminderMinutes value of 0 to 3 picks the matching label from repeat_spinner_array and
        // appends it to the repeat prefix; for example, 2 shows the prefix followed by
        // stringArray[2]. Any other value leaves repeatView as it was inflated.
        if (diary.reminderMinutes == 0){
            holder.repeatView.text = mContext.resources.getString(R.string.reminder_dialog_repeat) + stringArray[0]
        } else if (diary.reminderMinutes == 1){
            holder.repeatView.text = mContext.resources.getString(R.string.reminder_dialog_repeat) + stringArray[1]
        } else if (diary.reminderMinutes == 2){
            holder.repeatView.text = mContext.resources.getString(R.string.reminder_dialog_repeat) + stringArray[2]
        }else if (diary.reminderMinutes == 3){
            holder.repeatView.text = mContext.resources.getString(R.string.reminder_dialog_repeat) + stringArray[3]
        }


        //Remove Alarm
        holder.clearButton.setOnClickListener {
            MaterialDialog(mContext)
                .title(R.string.clear_reminder)
                .message(R.string.clear_reminder_msg)
                .negativeButton(R.string.cancel)
                .positiveButton(R.string.ok){
                    // The reminder is cancelled first, then removal is signalled at the position
                    // captured when this row was bound.
                    alarmRepository.cancelDiaryReminder(diary)
                    notifyItemRemoved(position)
                }
                .show()
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReminderViewHolder {
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.reminder,parent,false)
            .run{
                ReminderViewHolder(this)
            }
    }

    inner class ReminderViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        val nameView:TextView = itemView.findViewById<View>(R.id.remind_name) as TextView
        val timeView:TextView= itemView.findViewById<View>(R.id.remind_time) as TextView
        val dateView:TextView = itemView.findViewById<View>(R.id.remind_date) as TextView
        val repeatView:TextView = itemView.findViewById<View>(R.id.remind_repeat) as TextView
        val clearButton:ImageButton = itemView.findViewById<View>(R.id.remind_clear) as ImageButton
    }
}
