/*
 * Edits one diary entry held by the activity-scoped MainActivityViewModel: onActivityCreated loads
 * the entry by the id navigation argument, binds it to the layout and wires every control to it.
 * Each control writes straight into the Diary held by selectedDiary, and many then reassign that
 * same object to selectedDiary so its observer rebinds the layout. The fragment reports
 * emoji-popup and soft-keyboard state to the view model through notifyDialogOptions, and
 * bindEditor registers it so the view model can call showSheet and hideSheet back. After setup,
 * the navigation arguments may redirect to the security or drawing screen, and a Drive sync starts
 * when none is running and the network is connected.
 */
package com.daldanor.diarynote.ui.fragment

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatSpinner
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.daldanor.diarynote.R
import com.daldanor.diarynote.databinding.EditFragmentBaseBinding
import com.daldanor.diarynote.db.models.Category
import com.daldanor.diarynote.db.models.Diary
import com.daldanor.diarynote.di.BaseInjector
import com.daldanor.diarynote.ui.activity.MainActivity
import com.daldanor.diarynote.ui.adapter.MoodSpinnerAdapter
import com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel
import com.daldanor.diarynote.utils.AppExecutors
import com.daldanor.diarynote.utils.AppUtils
import com.daldanor.diarynote.utils.ColorPalette
import com.daldanor.diarynote.utils.DeviceUtils
import com.daldanor.diarynote.utils.ThemeHelper
import com.daldanor.diarynote.utils.customView.DelegatingEmojiEditText
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.color.colorChooser
import com.afollestad.materialdialogs.input.input
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment
import com.google.android.material.chip.Chip
import com.vanniktech.emoji.EmojiEditText
import com.vanniktech.emoji.EmojiPopup
import java.util.Calendar
import java.util.Date
import javax.inject.Inject

/**
 * One instance acts as listener for every spinner, every tag chip and the view model's sheet
 * events. viewModelFactory must be injected before onActivityCreated reads it, or the lateinit
 * access throws.
 */
class EditFragment : Fragment(), AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, BaseInjector, MainActivityViewModel.SheetEvents {

    /**
     * Set in onCreateView; every other method reaches its views through it, so none of them may
     * run before onCreateView.
     */
    lateinit var binding: EditFragmentBaseBinding
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var appExecutors: AppExecutors

    /**
     * Obtained against MainActivity in onActivityCreated, so it is the same instance any other
     * fragment of that activity gets from the same factory.
     */
    private lateinit var mainActivityViewModel: MainActivityViewModel

    /**
     * Stays null until onActivityCreated builds it; showSheet does nothing while it is null.
     */
    private var emojiPopup: EmojiPopup? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_edit, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mainActivityViewModel = ViewModelProviders.of(activity as MainActivity, viewModelFactory)[MainActivityViewModel::class.java]
        // The id comes from the navigation arguments; the observer registered next pushes whatever
        // selectedDiary holds into the layout.
        mainActivityViewModel.loadResults(EditFragmentArgs.fromBundle(arguments).id)
        // LiveData dispatches every assignment, even of the same object, so the repeated
        // self-assignments elsewhere in this class land here. executePendingBindings applies them
        // at once rather than on the next frame.
        mainActivityViewModel.selectedDiary.observe(this, Observer<Diary> {
            binding.note = it
            binding.executePendingBindings()
        })
        mainActivityViewModel.dialogEvents.observe(this, this)
        binding.viewModel = mainActivityViewModel
        binding.fragment = this
        // Both setup methods read selectedDiary.value once, at this point. If no entry is loaded
        // yet, the spinner starts at position 0 and only the chips' default states show.
        setupMoodSpinner()
        setupTagChips()
        mainActivityViewModel.bindEditor(this)

        AppUtils.setBackgroundCompat(binding.title, ThemeHelper.getBackground(requireActivity(), null))
        // Emoji keyboard
        val delegatingEditText = DelegatingEmojiEditText(requireActivity())
        // The popup is built on one DelegatingEmojiEditText. The focus listeners below retarget it
        // with setOtherEmojiEditText, so the popup serves whichever of title and subject last
        // gained focus, starting with subject.
        delegatingEditText.setOtherEmojiEditText(binding.subject as EmojiEditText)
        emojiPopup = EmojiPopup.Builder.fromRootView(binding.root)
            .setOnEmojiPopupShownListener {
                // While the popup is shown the toggle icon becomes the keyboard; after dismissal
                // it returns to the emoji icon.
                mainActivityViewModel.notifyDialogOptions(
                    false, true,
                    R.drawable.ic_keyboard
                )
            }
            .setOnEmojiPopupDismissListener {
                mainActivityViewModel.notifyDialogOptions(
                    false, true,
                    R.drawable.ic_emoji
                )
            }
            .build(delegatingEditText)

        binding.title.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                delegatingEditText.setOtherEmojiEditText(binding.title)
            }
        }
        binding.subject.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                delegatingEditText.setOtherEmojiEditText(binding.subject as EmojiEditText)
            }
        }
        // Keyboard Open/Close Detection
        val visibleFrameDiff = Rect()
        // Starts as null, so the first layout pass always reports a state; after that only changes
        // in the state are reported.
        var keyboardOpen: Boolean? = null
        binding.root.viewTreeObserver.addOnGlobalLayoutListener {
            binding.root.getWindowVisibleDisplayFrame(visibleFrameDiff)
            // The part of the window hidden below the visible frame counts as keyboard when it
            // exceeds 15% of the root height. For example, root 2000 and visible 1200 give a
            // difference of 800, which is above 300, so the keyboard is open. Visible 1950 gives
            // 50, so it is closed.
            val heightDiff = binding.root.rootView.height - visibleFrameDiff.height()
            val opening = heightDiff > binding.root.rootView.height * 0.15
            // Global layout fires on every layout pass, so unchanged states return early instead
            // of notifying repeatedly.
            if (keyboardOpen == opening) {
                return@addOnGlobalLayoutListener
            }
            keyboardOpen = if (opening) {
                mainActivityViewModel.notifyDialogOptions(true, false, 0)
                true
            } else {
                mainActivityViewModel.notifyDialogOptions(false, false, 0)
                false
            }
        }
        // Text Watchers
        binding.title.addTextChangedListener(
            createTextWatcher { text ->
                mainActivityViewModel.selectedDiary.value?.title = text
            }
        )
        // Both watchers write into the current Diary without reassigning selectedDiary, so typing
        // never triggers the observer's rebinding. Nothing is stored while no entry is loaded.
        binding.subject.addTextChangedListener(
            createTextWatcher { text ->
                mainActivityViewModel.selectedDiary.value?.content = text
            }
        )

        // The security redirect needs all three conditions: the view model is not expanded, the
        // entry was opened from a link, and isSecure is set. The return skips the redirects and
        // sync below.
        if (!mainActivityViewModel.isExpanded) {
            if (EditFragmentArgs.fromBundle(arguments).fromLink == 1) {
                if (mainActivityViewModel.isSecure) {
                    findNavController().navigate(
                        EditFragmentDirections.actionToSecurityFragment(
                            R.id.edit_fragment
                        )
                    )
                    return
                }
            }
        }
        // isPendingSync becomes true after the first pass, so the drawing or record redirect runs
        // only while the flag is still false. Returning to this screen does not repeat it.
        if (!mainActivityViewModel.isPendingSync) {
            if (EditFragmentArgs.fromBundle(arguments).fromLink == 1) {
                if (EditFragmentArgs.fromBundle(arguments).hand == 1) {
                    findNavController().navigate(
                        EditFragmentDirections.actionToDrawingFragment(
                            DrawingFragment.SourceScreen.FromEditFragment.name
                        )
                    )
                } else if (EditFragmentArgs.fromBundle(arguments).record == 1) {
                    // The hand flag takes precedence: record is only checked when hand is not 1.
                    mainActivityViewModel.requestPicker()
                }
            }
            mainActivityViewModel.isPendingSync = true
        }
        if (!mainActivityViewModel.isSyncing) {
            // Sync starts only when the fragment is attached to an activity and that activity
            // reports a network connection.
            activity?.takeIf { AppUtils.isNetworkConnected(it) }?.let {
                mainActivityViewModel.syncWithDrive()
            }
        }
    }

    /**
     * Wraps the lambda so each field's watcher receives the full current text on every change.
     */
    private fun createTextWatcher(textChangeListener: (String) -> Unit): TextWatcher {
        return TextChangeWatcher(callback = textChangeListener)
    }

    /**
     * Called through SheetEvents once bindEditor has registered this fragment; it opens the popup
     * when closed and closes it when open.
     */
    override fun showSheet() {
        emojiPopup?.toggle()
    }

    fun showDatePicker() {
        val dateDialogFrag = CalendarDatePickerDialogFragment()
            .setOnDateSetListener { _, year, month, day ->
                val calendar = Calendar.getInstance()
                val bundleCalendar = Calendar.getInstance()
                bundleCalendar.time = mainActivityViewModel.selectedDiary.value?.createdDate
                calendar[Calendar.YEAR] = year
                calendar[Calendar.MONTH] = month
                calendar[Calendar.DAY_OF_MONTH] = day
                calendar[Calendar.HOUR_OF_DAY] = bundleCalendar[Calendar.HOUR_OF_DAY]
                calendar[Calendar.MINUTE] = bundleCalendar[Calendar.MINUTE]
                mainActivityViewModel.selectedDiary.value?.createdDate = calendar.time
                // Reassigning the same object re-dispatches it so the observer shows the new date.
                mainActivityViewModel.selectedDiary.value = mainActivityViewModel.selectedDiary.value
            }
            .setFirstDayOfWeek(Calendar.SUNDAY)
            .setDoneText(resources.getString(R.string.ok))
            .setCancelText(resources.getString(R.string.cancel))
            .setThemeDark()
        dateDialogFrag.show(requireActivity().supportFragmentManager, "FRAG_TAG_DATE_PICKER")
    }

    fun showTimePicker() {
        // Mirrors showDatePicker: the date part of createdDate is kept, and only hour and minute
        // come from the dialog. The dialog opens on the current clock time, not on the entry's
        // time.
        val onTimeSetListener = RadialTimePickerDialogFragment()
            .setOnTimeSetListener { _, hourOfDay, minute: Int ->
                val calendar = Calendar.getInstance()
                val bundleCalendar = Calendar.getInstance()
                bundleCalendar.time = mainActivityViewModel.selectedDiary.value?.createdDate
                calendar[Calendar.YEAR] = bundleCalendar[Calendar.YEAR]
                calendar[Calendar.MONTH] = bundleCalendar[Calendar.MONTH]
                calendar[Calendar.DAY_OF_MONTH] = bundleCalendar[Calendar.DAY_OF_MONTH]
                calendar[Calendar.HOUR_OF_DAY] = hourOfDay
                calendar[Calendar.MINUTE] = minute
                mainActivityViewModel.selectedDiary.value?.createdDate = calendar.time
                mainActivityViewModel.selectedDiary.value = mainActivityViewModel.selectedDiary.value
            }
            .setStartTime(Date().hours, Date().minutes)
            .setDoneText(resources.getString(R.string.ok))
            .setCancelText(resources.getString(R.string.cancel))
            .setThemeDark()
        onTimeSetListener.show(requireActivity().supportFragmentManager, "TIME_PICKER")
    }

    override fun hideSheet() {
        // Removes every observer this fragment registered on selectedDiary, so later changes no
        // longer reach binding.note.
        mainActivityViewModel.selectedDiary.removeObservers(this)
    }


    private fun setupMoodSpinner() {
        val moods = resources.getStringArray(R.array.moods_array)
        val moodAdapter = MoodSpinnerAdapter(
            requireActivity(),
            R.layout.mood_item, moods.asList()
        )
        binding.moodSpinner.adapter = moodAdapter
        // A missing entry selects position 0. Setting the selection before the listener is
        // attached does not stop the spinner's own later first-layout callback.
        binding.moodSpinner.setSelection(mainActivityViewModel.selectedDiary.value?.moodIndex ?: 0)
        binding.moodSpinner.onItemSelectedListener = this
    }

    private fun setupTagChips() {
        val items = resources.getStringArray(R.array.tag_items)
        val inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Clears existing chips so that calling this method again does not add duplicates.
        binding.chipGroup.removeAllViews()
        for (i in items.indices) {
            // Only the first array item becomes an action chip that opens the add-tag dialog;
            // every other item becomes a filter chip.
            val res = if (i == 0) R.layout.action_chip else R.layout.filter_chip
            val chip = inflater.inflate(res, null) as Chip
            // Tag and text hold the same string: the dialog finds chips by tag while
            // onCheckedChanged reads the category name from text.
            chip.tag = items[i]
            chip.text = items[i]
            if (DeviceUtils.isLollipop()) {
                chip.elevation = 5f
            }
            if (i == 0) {
                chip.setOnClickListener {
                    MaterialDialog(requireActivity())
                        .title(R.string.add_tag)
                        .message(R.string.add_tag_msg)
                        .input(inputType = InputType.TYPE_CLASS_TEXT) { _, input ->
                            if (mainActivityViewModel.allTags.contains(input.toString())) {
                                // Checking the existing chip adds the category through
                                // onCheckedChanged (an already checked chip has it).
                                val item = binding.chipGroup.findViewWithTag<Chip>(input.toString())
                                item.isChecked = true
                            } else {
                                // The new chip is checked before its listener is attached, so no
                                // onCheckedChanged call happens for it; the category is therefore
                                // added directly at the end of this branch.
                                val addedBtn = inflater.inflate(R.layout.filter_chip, null) as Chip
                                addedBtn.tag = input.toString()
                                addedBtn.text = input.toString()
                                addedBtn.isChecked = true
                                if (DeviceUtils.isLollipop()) {
                                    addedBtn.elevation = 5f
                                }
                                addedBtn.setOnCheckedChangeListener(this)
                                binding.chipGroup.addView(addedBtn)
                                mainActivityViewModel.selectedDiary.value?.categories?.add(Category(input.toString()))
                            }
                        }
                        .show()
                }
            }
            // The chip is checked before its listener is set at the end of the loop, so restoring
            // a saved category does not add it to the entry a second time.
            val hasCat = mainActivityViewModel.selectedDiary.value?.categories?.filter { it.name == items[i] }
            if (!hasCat.isNullOrEmpty()) {
                chip.isChecked = true
            }
            chip.setOnCheckedChangeListener(this)
            binding.chipGroup.addView(chip)
        }

        // add chips of custom categories
        mainActivityViewModel.allTags.filterNot { tag ->
            items.contains(tag)
        }.forEach { tag ->
            val addedBtn = inflater.inflate(R.layout.filter_chip, null) as Chip
            addedBtn.tag = tag
            addedBtn.text = tag
            if (DeviceUtils.isLollipop()) {
                addedBtn.elevation = 5f
            }
            // Tags in allTags that are not in the fixed array get plain filter chips, checked when
            // the entry already has a category with that name.
            val hasCat = mainActivityViewModel.selectedDiary.value?.categories?.firstOrNull { it.name == tag }
            if (hasCat != null && mainActivityViewModel.selectedDiary.value?.categories?.contains(hasCat) == true) {
                addedBtn.isChecked = true
            }
            addedBtn.setOnCheckedChangeListener(this)
            binding.chipGroup.addView(addedBtn)
        }
    }

    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            // The category is built from the chip's text. Checking adds a new Category and
            // unchecking removes the first one with that name; both reassign selectedDiary to
            // notify the observer.
            mainActivityViewModel.selectedDiary.value?.let { it.categories.add(Category(button?.text.toString())) }
            mainActivityViewModel.selectedDiary.value = mainActivityViewModel.selectedDiary.value
        } else {
            val cat = mainActivityViewModel.selectedDiary.value?.categories?.first { it.name == button?.text.toString() }
            mainActivityViewModel.selectedDiary.value?.let { it.categories.remove(cat) }
            mainActivityViewModel.selectedDiary.value = mainActivityViewModel.selectedDiary.value
        }
    }

    override fun onNothingSelected(view: AdapterView<*>?) {}

    override fun onItemSelected(parent: AdapterView<*>?, selectedView: View?, position: Int, id: Long) {
        // One listener serves every spinner, and the spinner's view tag string selects the branch.
        // These tags must match the layout, and a spinner with any other tag is ignored.
        when(parent?.tag) {
            "mood_spinner" -> {
                mainActivityViewModel.selectedDiary.value?.moodIndex = position
                mainActivityViewModel.selectedDiary.value = mainActivityViewModel.selectedDiary.value
                // moodIcon stores the resource entry name of the icon at the same position as the
                // mood.
                mainActivityViewModel.selectedDiary.value?.moodIcon = activity?.resources?.getResourceEntryName((parent as AppCompatSpinner).adapter.let { it as MoodSpinnerAdapter }.moodIcons[position])
                mainActivityViewModel.selectedDiary.value = mainActivityViewModel.selectedDiary.value
            }
            "align_spinner" -> {
                setAlignment(position)
            }
            "font_size_spinner" -> {
                setFontSize(position)
            }
            "colors_edit_spinner" -> {
                // Positions 0 to 2 open the picker for background, text or line colour; any other
                // position opens nothing.
                when(position) {
                    0 -> {
                        showColorPicker("BACKGROUND_COLOR_TAG")
                    }
                    1 -> {
                        showColorPicker("TEXT_COLOR_TAG")
                    }
                    2 -> {
                        showColorPicker("LINES_COLOR_TAG")
                    }
                }
            }
            "font_type_spinner" -> {
                // The array depends on device font support, and the spinner position indexes into
                // it, so the spinner entries must follow that array's order.
                val fonts = if (DeviceUtils.supportsNewFonts()) resources.getStringArray(R.array.new_fonts) else resources.getStringArray(R.array.old_fonts)
                mainActivityViewModel.selectedDiary.value?.font = fonts[position]
                mainActivityViewModel.selectedDiary.value = mainActivityViewModel.selectedDiary.value
            }
        }
    }

    private fun showColorPicker(tag: String) {
        // A saved colour of 0 or null counts as unset, and the picker then starts at a fixed
        // default.
        var currentColor: Int? = 0
        currentColor = when(tag) {
            "BACKGROUND_COLOR_TAG" -> {
                mainActivityViewModel.selectedDiary.value?.backgroundColor
            }
            "TEXT_COLOR_TAG" -> {
                mainActivityViewModel.selectedDiary.value?.textColor
            }
            "LINES_COLOR_TAG" -> {
                mainActivityViewModel.selectedDiary.value?.lineColor
            }
            else -> 0
        }
        val hasSavedColor = currentColor != 0 && currentColor != null
        val initialColor = if (hasSavedColor) currentColor!! else -769226
        // Material Dialog Color picker
        val colorPicker: (MaterialDialog, Int) -> Unit = { _, color ->
            when(tag) {
                "BACKGROUND_COLOR_TAG" -> {
                    // The colour is stored first because ThemeHelper builds the container
                    // background from the entry passed to it.
                    mainActivityViewModel.selectedDiary.value?.backgroundColor = color
                    AppUtils.setBackgroundCompat(
                        binding.noteSubjectContainer,
                        ThemeHelper.getBackground(
                            requireActivity(),
                            mainActivityViewModel.selectedDiary.value
                        )
                    )
                }
                "TEXT_COLOR_TAG" -> {
                    // The view and the entry are updated separately, without reassigning
                    // selectedDiary, so no rebinding follows.
                    binding.subject.setTextColor(color)
                    mainActivityViewModel.selectedDiary.value?.textColor = color
                }
                "LINES_COLOR_TAG" -> {
                    // The line colour is applied by drawing, so invalidate forces a redraw with
                    // the new colour.
                    binding.subject.setLineColor(color)
                    binding.subject.invalidate()
                    mainActivityViewModel.selectedDiary.value?.lineColor = color
                }
            }
        }
        // waitForPositiveButton means the selection lambda runs only when Select is pressed, not
        // on each tap in the palette.
        MaterialDialog(activity as MainActivity)
            .title(R.string.color_palette)
            .colorChooser(
                ColorPalette.primaryColors(),
                ColorPalette.subColors(),
                initialSelection = initialColor,
                waitForPositiveButton = true,
                allowCustomArgb = true,
                showAlphaSelector = true,
                selection = colorPicker)
            .positiveButton(R.string.select)
            .show()
    }

    private fun setFontSize(index: Int) {
        // Positions 0 to 3 map to sizes 14, 18, 22 and 24. Any other position leaves textSize
        // unchanged.
        when(index) {
            0 -> {
                mainActivityViewModel.selectedDiary.value?.textSize = 14f
                mainActivityViewModel.selectedDiary.value = mainActivityViewModel.selectedDiary.value
            }
            1 -> {
                mainActivityViewModel.selectedDiary.value?.textSize = 18f
                mainActivityViewModel.selectedDiary.value = mainActivityViewModel.selectedDiary.value
            }
            2 -> {
                mainActivityViewModel.selectedDiary.value?.textSize = 22f
                mainActivityViewModel.selectedDiary.value = mainActivityViewModel.selectedDiary.value
            }
            3 -> {
                mainActivityViewModel.selectedDiary.value?.textSize = 24f
                mainActivityViewModel.selectedDiary.value = mainActivityViewModel.selectedDiary.value
            }
        }
    }

    private fun setAlignment(position: Int) {
        // The stored value is the spinner position plus one, so position 0 stores 1 and position 2
        // stores 3.
        mainActivityViewModel.selectedDiary.value?.align = position + 1
        mainActivityViewModel.selectedDiary.value = mainActivityViewModel.selectedDiary.value
    }

    class TextChangeWatcher(private val callback: (String) -> Unit) : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {}

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        /**
         * Only onTextChanged forwards the text; the other two callbacks do nothing. The whole
         * sequence is passed on each time, not just the changed range.
         */
        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            callback.invoke(p0.toString())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both the background property and the setBackgroundDrawable setter are set to null, which
        // detaches the drawable from the container.
        binding.noteSubjectContainer.background = null
        binding.noteSubjectContainer.setBackgroundDrawable(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
