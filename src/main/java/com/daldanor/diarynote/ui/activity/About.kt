/*
 * Shows the about list with the user's saved theme and locale. Its fields arrive through
 * AppInjector because the class implements HasActivityInjector. onCreate reads the preference
 * repository right after super.onCreate, which is where that injection runs. The list is built
 * wholly by AboutAdapter in a vertical RecyclerView.
 */
package com.daldanor.diarynote.ui.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daldanor.diarynote.R
import com.daldanor.diarynote.drive2.SharedPrefRepository
import com.daldanor.diarynote.ui.adapter.AboutAdapter
import com.daldanor.diarynote.utils.LocaleUtils
import com.daldanor.diarynote.utils.setAppTheme
import com.daldanor.diarynote.utils.toHexColor
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasActivityInjector
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import javax.inject.Inject

/**
 * The about screen: the rows of AboutAdapter (version, privacy policy, feedback, rating, sharing,
 * protected apps).
 */
class About : AppCompatActivity(), HasActivityInjector {

    @Inject
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Activity>

    @Inject
    lateinit var sharedPrefRepository: SharedPrefRepository

    /**
     * sharedPrefRepository is a lateinit field, so reading it before super.onCreate would throw,
     * since injection happens inside that call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView so the chosen theme applies to the inflated layout.
        setAppTheme(sharedPrefRepository.appTheme, sharedPrefRepository.primaryColor?.toHexColor(),
                sharedPrefRepository.accentColor?.toHexColor())
        setContentView(R.layout.activity_about)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setTitle(R.string.about)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val recycler = findViewById<RecyclerView>(R.id.about_recycler)
        recycler.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recycler.adapter = AboutAdapter(this)
    }

    override fun attachBaseContext(newBase: Context) {
        // ViewPump wraps the base first and the locale wrapper wraps the result, so views inflate
        // through ViewPump under the chosen locale.
        super.attachBaseContext(LocaleUtils.wrapContext(ViewPumpContextWrapper.wrap(newBase)))
    }

    /**
     * Makes the activity pass AppInjector's HasActivityInjector check, which is what gets it
     * injected.
     */
    override fun activityInjector(): AndroidInjector<Activity> {
        return dispatchingAndroidInjector
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes the screen, but the item still goes to super, so the
        // return value comes from there.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
