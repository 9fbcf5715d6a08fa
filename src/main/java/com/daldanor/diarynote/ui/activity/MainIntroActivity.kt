/*
 * Builds the intro screen in code: a ViewPager over the titles and descriptions arrays, above a
 * full-width button. The pager adapter inflates one data-bound slide per position, and a page
 * listener relabels the button so it reads OK on the last page and Skip elsewhere. The button and
 * back both end in finish, which records that the first start is over before closing.
 */
package com.daldanor.diarynote.ui.activity

import android.content.Context
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.daldanor.diarynote.R
import com.daldanor.diarynote.databinding.IntroItemBinding
import com.daldanor.diarynote.drive2.SharedPrefRepository
import com.daldanor.diarynote.utils.LocaleUtils
import com.daldanor.diarynote.utils.setAppTheme
import com.daldanor.diarynote.utils.toHexColor
import io.github.inflationx.viewpump.ViewPumpContextWrapper

/**
 * The intro shown on the first start: one intro_slide page per entry of the parallel arrays
 * intro_titles / intro_descriptions, and a button that skips (OK on the last page). Leaving it,
 * by that button or by back, ends the first start.
 */
class MainIntroActivity : AppCompatActivity() {

    /**
     * Built by hand in onCreate, since this activity has no injector interface and AppInjector
     * skips it.
     */
    private lateinit var sharedPrefRepository: SharedPrefRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedPrefRepository = SharedPrefRepository(PreferenceManager.getDefaultSharedPreferences(this))
        setAppTheme(sharedPrefRepository.appTheme, sharedPrefRepository.primaryColor?.toHexColor(),
                sharedPrefRepository.accentColor?.toHexColor())

        val titles = resources.getStringArray(R.array.intro_titles)
        val descriptions = resources.getStringArray(R.array.intro_descriptions)

        // A generated id lets the ViewPager save and restore its current page.
        val pager = ViewPager(this).apply { id = View.generateViewId() }
        val button = Button(this).apply {
            // The label for page 0 is set here rather than by the listener: with three titles it
            // shows Skip; with one title the first page is also the last, so it shows OK.
            setText(if (titles.size > 1) R.string.skip else R.string.ok)
            setOnClickListener { finish() }
        }
        pager.adapter = object : PagerAdapter() {
            // descriptions must hold at least as many entries as titles, or instantiateItem throws
            // on a missing index.
            override fun getCount() = titles.size

            // Each page's key object is its root view, as instantiateItem returns it.
            override fun isViewFromObject(view: View, item: Any) = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val binding: IntroItemBinding = DataBindingUtil.inflate(LayoutInflater.from(container.context),
                        R.layout.intro_slide, container, false)
                binding.title.text = titles[position]
                binding.description.text = descriptions[position]
                binding.image.setImageResource(R.mipmap.ic_launcher)
                container.addView(binding.root)
                return binding.root
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                container.removeView(item as View)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // With three titles, positions 0 and 1 show Skip and position 2 shows OK; paging
                // back relabels to Skip.
                button.setText(if (position == titles.size - 1) R.string.ok else R.string.skip)
            }
        })

        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // Height 0 with weight 1 gives the pager all the height the button leaves.
            addView(pager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(button, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        })
    }

    override fun finish() {
        // Both the button and back run through finish, so the flag is written whether the user
        // finished, skipped or left.
        sharedPrefRepository.setFirstStart(false)
        super.finish()
    }

    override fun attachBaseContext(newBase: Context) {
        // Same wrapping order as the other screens: ViewPump inside, locale outside.
        super.attachBaseContext(LocaleUtils.wrapContext(ViewPumpContextWrapper.wrap(newBase)))
    }
}
