/*
 * Hosts a drawing canvas with five brush tools, a brush-size seek bar, undo and redo buttons and a
 * collapsible tool sheet. onActivityCreated does all the setup: it gets the activity-scoped
 * MainActivityViewModel, subscribes this fragment to its itemEvents, seeds the canvas colors from
 * the view model's current entry, and reads the image path and source screen from the navigation
 * arguments. The color dialog sends picked colors to the view model, not to the canvas. The
 * ItemEvents callbacks here apply colors, toggle the sheet and save. Saving either adds a new
 * image or replaces the opened one, depending on the source screen.
 */
package com.daldanor.diarynote.ui.fragment

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.daldanor.diarynote.R
import com.daldanor.diarynote.databinding.DrawingFragmentBinding
import com.daldanor.diarynote.db.models.DiaryEntry
import com.daldanor.diarynote.di.BaseInjector
import com.daldanor.diarynote.ui.activity.MainActivity
import com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel
import com.daldanor.diarynote.utils.AppExecutors
import com.daldanor.diarynote.utils.AppUtils
import com.daldanor.diarynote.utils.ColorPalette
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.color.colorChooser
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.raed.drawingview.DrawingView
import com.raed.drawingview.brushes.BrushSettings
import java.io.File
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * Serves as the seek bar listener and as the view model's ItemEvents receiver, so the view model
 * can drive the pen color, background color, tool sheet and saving.
 */
class DrawingFragment : Fragment(), SeekBar.OnSeekBarChangeListener, BaseInjector,
    MainActivityViewModel.ItemEvents {

    // DATA Binding
    lateinit var binding: DrawingFragmentBinding

    /**
     * Must be injected before onActivityCreated, because ViewModelProviders.of uses it there.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var appExecutors: AppExecutors

    private lateinit var mainActivityViewModel: MainActivityViewModel
    /**
     * Stays null until onActivityCreated, so toggleBottomSheet does nothing before that.
     */
    private var bottomSheet: BottomSheetBehavior<LinearLayout>? = null
    /**
     * Comes from the canvas; every brush call goes through ?., so the calls do nothing until it is
     * set.
     */
    private var brushSettings: BrushSettings? = null


    /**
     * A snapshot of the view model's current result, taken once and used only for the starting
     * colors; it is null when there is no result.
     */
    private var note: DiaryEntry? = null
    /**
     * Chooses the branch in saveDrawing; while it is null, saving does nothing.
     */
    private var cameFrom: SourceScreen? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_drawing,
            container,
            false
        )
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The orientation stays locked while drawing and is unlocked only in onDestroy.
        activity?.let { AppUtils.lockOrientationToDisplay(it) }

        (activity as MainActivity).let {
            mainActivityViewModel = ViewModelProviders.of(it, viewModelFactory)
                .get(MainActivityViewModel::class.java)
            // The observer is tied to this fragment's lifecycle, so the ItemEvents callbacks stop
            // once it is destroyed.
            mainActivityViewModel.itemEvents.observe(this, this)
        }

        binding.fragment = this

        note = mainActivityViewModel.currentResults?.value

        // The sheet starts expanded, so toolsShown is set to true on the next line to match.
        bottomSheet = BottomSheetBehavior.from(binding.toolBox).also {
            it.state = BottomSheetBehavior.STATE_EXPANDED
        }
        mainActivityViewModel.toolsShown.set(true)

        // Must run before any brushSettings call below, or those calls would silently be skipped.
        brushSettings = binding.scratchPad.brushSettings

        // Attach the drawing view to the brush preview
        binding.brushView.setDrawingView(binding.scratchPad)

        // Enable undo and redo
        binding.scratchPad.setUndoAndRedoEnable(true)

        // Tint the text color icon with the primary icon color
        val buttonIcon = AppUtils.getDrawable(requireActivity(),
            R.drawable.ic_format_color_text_white_24dp
        )?.let {
            AppUtils.applyColorMatrixFilter(
                it, requireActivity(),
                R.color.material_drawer_primary_icon
            )
        }
        binding.penColorTool.setImageDrawable(buttonIcon)

        // Set the drawing view background color
        binding.scratchPad.setDrawingBackground(
            if (note != null && note!!.backgroundColor == 0)
                AppUtils.getThemeColor(requireActivity(), R.attr.material_drawer_background)
            else note?.backgroundColor ?: 0
        )

        // textColor holds the pen color, with 0 meaning none saved, so the theme text color is
        // used; with no note the color is 0.
        brushSettings?.setColor(
            if (note != null && note!!.textColor == 0)
                AppUtils.getThemeColor(
                    requireActivity(),
                    R.attr.material_drawer_primary_text
                ) else note?.textColor ?: 0
        )


        // Set the drawing brush type
        brushSettings?.setSelectedBrush(0)

        // Set the brush size
        brushSettings?.setSelectedBrushSize(0.1f)

        // Progress is brush size times 100, so 10 matches the 0.1 selected above. It is set before
        // the listener is attached, so it does not feed back into the brush.
        binding.toolSeekBar.progress = 10
        binding.toolSeekBar.setOnSeekBarChangeListener(this)

        // Set the default brush size for all the tools
        brushSettings?.setBrushSize(0, 0.1f)
        // Tool indexes are 0 pen, 1 pencil, 2 feather, 3 brush, 4 eraser, the same ones the select
        // methods use.
        brushSettings?.setBrushSize(1, 0.1f)
        brushSettings?.setBrushSize(3, 0.1f)
        brushSettings?.setBrushSize(2, 0.1f)
        // The eraser starts larger, so selecting it moves the seek bar to 0.5 × 100 = 50.
        brushSettings?.setBrushSize(4, 0.5f)



        binding.scratchPad.setOnDrawListener(object : DrawingView.OnDrawListener {
            override fun onDraw() {
                // Every new stroke enables undo and disables redo; undo() and redo() then reset
                // both from the canvas stacks.
                binding.undo.isEnabled = true
                binding.redo.isEnabled = false
            }

        })


        // A blank or whitespace-only path loads no background image.
        val path = DrawingFragmentArgs.fromBundle(arguments).path
        if (path.trim().isNotEmpty()) {
            loadBackgroundImage(path)
        }


        DrawingFragmentArgs.fromBundle(arguments).cameFrom.let {
            // valueOf throws IllegalArgumentException unless the argument exactly matches one of
            // the SourceScreen names.
            cameFrom = SourceScreen.valueOf(it)
        }

    }

    /**
     * Load an image bitmap into drawing view as a background.
     */
    private fun loadBackgroundImage(imagePath: String) {
        // Decodes the whole file at its original size, with no sampling options.
        val bitmap = BitmapFactory.decodeFile(imagePath)
        binding.scratchPad.setBackgroundImage(bitmap)
    }


    /**
     * Select the pen drawing tool.
     */
    fun selectPen() {
        // The brush is selected before the progress is set. A changed progress triggers
        // onProgressChanged, which writes progress/100 back to the selected brush, so the other
        // order would resize the previous tool.
        brushSettings?.setSelectedBrush(0)
        // For example, a stored size of 0.1 gives progress 10. The 0.1 fallback is used only when
        // brushSettings is null.
        binding.toolSeekBar.progress =
            ((brushSettings?.getBrushSize(0) ?: 0.1f) * 100).toInt()
        binding.currentTool.setImageDrawable(
            AppUtils.getDrawable(
                requireActivity(),
                R.drawable.pen
            )
        )
    }

    /**
     * Select the pencil drawing tool.
     */
    fun selectPencil() {
        brushSettings?.setSelectedBrush(1)
        binding.toolSeekBar.progress =
            ((brushSettings?.getBrushSize(1) ?: 0.1f) * 100).toInt()
        binding.currentTool.setImageDrawable(
            AppUtils.getDrawable(
                requireActivity(),
                R.drawable.lead_pencil
            )
        )
    }

    /**
     * Select the brush drawing tool.
     */
    fun selectBrush() {
        brushSettings?.setSelectedBrush(3)
        binding.toolSeekBar.progress =
            ((brushSettings?.getBrushSize(3) ?: 0.1f) * 100).toInt()
        binding.currentTool.setImageDrawable(
            AppUtils.getDrawable(
                requireActivity(),
                R.drawable.ic_brush_black_24dp
            )
        )
    }

    /**
     * Select the feather drawing tool.
     */
    fun selectFeather() {
        brushSettings?.setSelectedBrush(2)
        binding.toolSeekBar.progress =
            ((brushSettings?.getBrushSize(2) ?: 0.1f) * 100).toInt()
        binding.currentTool.setImageDrawable(
            AppUtils.getDrawable(requireActivity(),
                R.drawable.feather
            )
        )
    }

    /**
     * Select the eraser drawing tool.
     */
    fun selectEraser() {
        brushSettings?.setSelectedBrush(4)
        // With the eraser's default of 0.5 this sets progress 50, and onProgressChanged writes
        // 50/100 = 0.5 back unchanged.
        binding.toolSeekBar.progress =
            ((brushSettings?.getBrushSize(4) ?: 0.1f) * 100).toInt()
        binding.currentTool.setImageDrawable(
            AppUtils.getDrawable(
                requireActivity(),
                R.drawable.eraser_variant
            )
        )
    }

    /**
     * Show pick color dialog to select the drawing pen color.
     */
    fun pickPenColor() {
        showColorPicker("PEN_COLOR_TAG")
    }

    /**
     * Show pick color dialog to select the drawing background color.
     */
    fun pickBackgroundColor() {
        showColorPicker("DRAWING_BACKGROUND_COLOR_TAG")
    }

    /**
     * Un-do the last drawing operation.
     */
    fun undo() {
        binding.scratchPad.undo()
        // Both buttons follow the view's state after the step, disabled when isUndoStackEmpty() or
        // isRedoStackEmpty() return true.
        binding.undo.isEnabled = !binding.scratchPad.isUndoStackEmpty()
        binding.redo.isEnabled = !binding.scratchPad.isRedoStackEmpty()

    }

    /**
     * Re-do the last un-done drawing operation.
     */
    fun redo() {
        binding.scratchPad.redo()
        // Same stack check as in undo, after the redo step.
        binding.undo.isEnabled = !binding.scratchPad.isUndoStackEmpty()
        binding.redo.isEnabled = !binding.scratchPad.isRedoStackEmpty()
    }

    /**
     * Expand and collapse the bottom sheet.
     */
    fun toggleBottomSheet() {
        // Computed from the state before the toggle, so expanded gives false and then collapses.
        // Any other state, collapsed or otherwise, gives true and then expands.
        mainActivityViewModel.toolsShown.set(bottomSheet?.state != BottomSheetBehavior.STATE_EXPANDED)
        bottomSheet?.state = if (bottomSheet?.state == BottomSheetBehavior.STATE_EXPANDED)
            BottomSheetBehavior.STATE_COLLAPSED
        else
            BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Called when the current brush progress is changed, Modify the value of current brush size.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // fromUser is ignored, so changes made in code also resize the brush. For example, 25
        // becomes 0.25, applied only to the selected brush.
        brushSettings?.setSelectedBrushSize(progress.div(100f))
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {


    }

    /**
     * Sets the brush color.
     */
    override fun setPenColor(color: Int) {
        // Changes only the brush color; the saved entry is not touched here.
        brushSettings?.setColor(color)
    }


    /**
     * Toggles the bottom sheet.
     */
    override fun toggleTools() {
        toggleBottomSheet()

    }

    /**
     * Saves the drawing, as a new image or in place of the opened one.
     */
    override fun saveDrawing() {
        // Both branches build the target path as filesDir/drawing/ followed by a
        // yyyy_MM_dd_HH_mm_ss timestamp with no extension. Locale.ENGLISH keeps the digits in
        // Western form.
        when (cameFrom) {
            // Coming from the edit screen, the exported drawing is added as a new image.
            SourceScreen.FromEditFragment ->
                mainActivityViewModel.addImage(
                    binding.scratchPad.exportDrawing(), StringBuilder()
                        .append(activity?.filesDir?.path).append(File.separator)
                        .append("drawing").append(File.separator)
                        .append(
                            AppUtils.formatDate(
                                Date(), "yyyy_MM_dd_HH_mm_ss",
                                Locale.ENGLISH
                            )
                        ).toString()
                )
            // Coming from the diary or the gallery, replaceImage gets the opened image's path from
            // the arguments along with the new path.
            SourceScreen.FromDiaryFragment, SourceScreen.FromGallery ->
                mainActivityViewModel.replaceImage(binding.scratchPad.exportDrawing(),
                    DrawingFragmentArgs.fromBundle(arguments).path,
                    StringBuilder()
                        .append(activity?.filesDir?.path).append(File.separator)
                        .append("drawing")
                        .append(File.separator)
                        .append(
                            AppUtils.formatDate(
                                Date(), "yyyy_MM_dd_HH_mm_ss",
                                Locale.ENGLISH
                            )
                        ).toString()
                )
            null -> {}
        }


    }

    /**
     * Sets the drawing background color.
     */
    override fun setDrawingBackgroundColor(color: Int) {
        binding.scratchPad.setDrawingBackground(color)
    }

    /**
     * Show the color picker dialog for the pen or the drawing background.
     */
    private fun showColorPicker(tag: String) {
        // The starting color comes from the view model's selected diary, not from note. An unknown
        // tag yields 0.
        val selectedColor: Int? = when (tag) {
            "PEN_COLOR_TAG" -> mainActivityViewModel.selectedDiary.value?.textColor
            "DRAWING_BACKGROUND_COLOR_TAG" -> mainActivityViewModel.selectedDiary.value?.backgroundColor
            else -> 0
        }

        // A null or 0 color both count as not saved and make the dialog start on the preset
        // fallback color.
        val isEmpty = selectedColor == 0

        // The cast throws if the fragment is hosted by any activity other than MainActivity.
        val context: Context = activity as MainActivity

        // Falls back to a red color when no color was saved
        MaterialDialog(context)
            .title(R.string.color_palette)
            .colorChooser(
                ColorPalette.primaryColors(),
                ColorPalette.subColors(),
                if (!isEmpty && selectedColor != null) selectedColor else -769226,
                true,
                true,
                true
            ) { _, color ->
                when (tag) {
                    "DRAWING_BACKGROUND_COLOR_TAG" ->
                        mainActivityViewModel.setDrawingBackgroundColor(color)
                    "PEN_COLOR_TAG" -> mainActivityViewModel.setPenColor(color)
                }
            }
            .positiveButton(R.string.select)
            .show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the orientation lock taken in onActivityCreated.
        activity?.let { AppUtils.unlockOrientation(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resets the flag set to true in onActivityCreated, because the tool sheet goes away with
        // the view.
        mainActivityViewModel.toolsShown.set(false)

    }






    /**
     * Enum to indicate from what screen this fragment was opened.
     */
    enum class SourceScreen {
        /**
         * The constant names are matched against the cameFrom argument string. This screen and
         * FromGallery replace the image on save, and FromEditFragment adds one.
         */
        FromDiaryFragment,
        FromEditFragment,
        FromGallery
    }
}
