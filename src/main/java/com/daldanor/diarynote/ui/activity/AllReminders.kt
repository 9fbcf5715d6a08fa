/*
 * Screen listing every diary entry that has a reminder and letting the user clear each one. On
 * creation it applies the stored theme colors, sets up the toolbar with an up arrow, and fills a
 * vertical list from the store's alarm query through ReminderAdapter. The adapter also gets the
 * alarm scheduler so that rows can cancel their reminders. When the query returns nothing, no
 * adapter is set and a placeholder view is shown instead.
 */
package com.daldanor.diarynote.ui.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.daldanor.diarynote.R
import com.daldanor.diarynote.db.model.DiaryStore
import com.daldanor.diarynote.drive2.AlarmScheduler
import com.daldanor.diarynote.drive2.SharedPrefRepository
import com.daldanor.diarynote.ui.adapter.ReminderAdapter
import com.daldanor.diarynote.utils.LocaleUtils
import com.daldanor.diarynote.utils.setAppTheme
import com.daldanor.diarynote.utils.toHexColor

import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasActivityInjector

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_all_reminders.*

class AllReminders:AppCompatActivity(),HasActivityInjector{
    @Inject lateinit var dispatchingAndroidInjector:DispatchingAndroidInjector<Activity>
    @Inject lateinit var diaryDao: DiaryStore
    @Inject lateinit var sharedPrefRepository: SharedPrefRepository
    @Inject lateinit var alarmRepository: AlarmScheduler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appTheme = sharedPrefRepository.appTheme
        val primaryColor = sharedPrefRepository.primaryColor
        val accentColor = sharedPrefRepository.accentColor
        // The theme is applied before setContentView so that the views inflate with it; a null
        // color is passed on as null.
        setAppTheme(appTheme,primaryColor?.toHexColor(),accentColor?.toHexColor())
        setContentView(R.layout.activity_all_reminders)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        toolbar.setTitle(R.string.all_reminders)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        all_reminder_recycler.setHasFixedSize(true)
        all_reminder_recycler.layoutManager = linearLayoutManager
        val diaries = diaryDao.findWithAlarm()
        // An empty result leaves the list without an adapter and makes the no_reminder message
        // visible.
        if(diaries.size > 0){
            all_reminder_recycler.adapter = ReminderAdapter(this,diaries,alarmRepository)

        }else{
            no_reminder.visibility = View.VISIBLE
        }
    }
    // The locale wrapper goes outermost, around the view-pump wrapper.
    override fun attachBaseContext(newBase: Context) {
         super.attachBaseContext(
             LocaleUtils.wrap(
                ViewPumpContextWrapper.wrap(newBase)
             )
         )
    }

    override fun activityInjector(): AndroidInjector<Activity> {
        return dispatchingAndroidInjector
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId){
            android.R.id.home ->{
                // The toolbar's up arrow behaves like the back button and consumes the event.
                onBackPressed()
                true
            }
            else->super.onOptionsItemSelected(item)
        }
    }

}
