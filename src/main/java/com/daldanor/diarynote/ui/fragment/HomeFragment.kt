/*
 * Builds the app's main screen. It shows a diary list that can switch between a single column and
 * a two-column staggered grid. It pairs a full side drawer with a narrow mini drawer through a
 * crossfader, and adds an account header for sign-in and a header that shows the active search.
 * onActivityCreated wires these in a fixed order: view model, drawer and header (which read the
 * saved bundle), layout, then the search observer. Search results flow from the view model into
 * onSearchChanged, which copies them out of Realm into whichever adapter is current and updates
 * title, subtitle and empty state. Drawer and account entries are told apart by numeric
 * identifiers that several methods must keep in agreement.
 */
package com.daldanor.diarynote.ui.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.slidingpanelayout.widget.SlidingPaneLayout
import com.daldanor.diarynote.NavGraphDirections
import com.daldanor.diarynote.R
import com.daldanor.diarynote.databinding.MainFragmentBinding
import com.daldanor.diarynote.db.models.Diary
import com.daldanor.diarynote.di.BaseInjector
import com.daldanor.diarynote.ui.activity.About
import com.daldanor.diarynote.ui.activity.MainActivity
import com.daldanor.diarynote.ui.activity.SettingsActivity
import com.daldanor.diarynote.ui.adapter.DiaryGridAdapter
import com.daldanor.diarynote.ui.adapter.DiaryLinearAdapter
import com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel
import com.daldanor.diarynote.ui.viewmodel.DiaryQuery
import com.daldanor.diarynote.ui.viewmodel.SearchState
import com.daldanor.diarynote.utils.AppExecutors
import com.daldanor.diarynote.utils.DrawerCrossfaderListener
import com.daldanor.diarynote.utils.MultiChoiceHelper
import com.daldanor.diarynote.utils.ThemeHelper
import com.daldanor.diarynote.utils.customView.MyLinearLayoutManager
import com.daldanor.diarynote.utils.customView.MyStaggeredGridLayoutManager
import com.daldanor.diarynote.utils.getDrawableCompat
import com.daldanor.diarynote.utils.getPrimaryTextColor
import com.daldanor.diarynote.utils.getVersionName
import com.daldanor.diarynote.utils.setDate
import com.daldanor.diarynote.utils.setDrawable
import com.daldanor.diarynote.utils.tintWithAttr
import com.daldanor.diarynote.utils.toFormattedString
import com.daldanor.diarynote.utils.toPx
import com.daldanor.diarynote.utils.toast
import com.afollestad.materialdialogs.MaterialDialog
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.mikepenz.crossfader.Crossfader
import com.mikepenz.crossfader.view.CrossFadeSlidingPaneLayout
import com.mikepenz.materialdrawer.AccountHeader
import com.mikepenz.materialdrawer.AccountHeaderBuilder
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.DrawerBuilder
import com.mikepenz.materialdrawer.MiniDrawer
import com.mikepenz.materialdrawer.model.DividerDrawerItem
import com.mikepenz.materialdrawer.model.ExpandableDrawerItem
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.mikepenz.materialdrawer.model.ProfileDrawerItem
import com.mikepenz.materialdrawer.model.ProfileSettingDrawerItem
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import io.reactivex.functions.Consumer
import io.realm.Realm
import io.realm.RealmResults
import java.util.Calendar

/**
 * Home screen of the app. It hosts the diary list or grid, the side drawer with its account
 * header, and the search header. It shares the activity-scoped MainActivityViewModel and serves as
 * its HomeListener.
 */
class HomeFragment : Fragment(), BaseInjector, MainActivityViewModel.HomeListener {


    /**
     * Used by changeLayout to build the adapters, and changeLayout already runs inside
     * onActivityCreated, so this must be assigned before then.
     */
    lateinit var appExecutors: AppExecutors
    /**
     * Assigned first in onActivityCreated because every later setup step and every drawer click
     * reads it.
     */
    private lateinit var mainActivityViewModel: MainActivityViewModel
    /**
     * Created once in setupDrawer and reused each time updateTags rebuilds the drawer, so the
     * add-note entry keeps identifier 1.
     */
    private lateinit var addNoteDrawer: PrimaryDrawerItem
    /**
     * The expandable Tags entry with identifier 2; updateTags collapses it and replaces its
     * sub-items.
     */
    private var tagsItem: ExpandableDrawerItem? = null
    /**
     * Full drawer built by setupDrawerSearch; it is null before that, which is why callers use
     * safe calls.
     */
    private var drawerResult: Drawer? = null
    /**
     * Mini drawer generated from drawerResult. Its createItems is called after changes to the full
     * drawer or the account header so the narrow strip mirrors them.
     */
    private var drawer: MiniDrawer? = null
    private lateinit var headerResult: AccountHeader
    /**
     * Switches between the full drawer slider (300 wide) and the mini drawer (72 wide).
     */
    private var crossFader: Crossfader<CrossFadeSlidingPaneLayout>? = null
    /**
     * Bundle received in onActivityCreated and passed to the header, drawer and crossfader
     * builders so they restore what onSaveInstanceState stored.
     */
    private var savedState: Bundle? = null

    /**
     * At most one of the two adapters is non-null at a time. Other methods treat a null
     * listAdapter as meaning the grid is showing.
     */
    private var listAdapter: DiaryLinearAdapter? = null
    private var gridAdapter: DiaryGridAdapter? = null

    /**
     * Set by requestRefresh and cleared only after the next non-empty result has forced a full
     * rebind.
     */
    private var pendingRefresh: Boolean = false
    /**
     * Read in onActivityCreated to obtain the view model, so it must be set before then.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Used by changeLayout to copy the current results out of Realm into plain objects for the new
     * adapter.
     */
    lateinit var realm: Realm

    lateinit var binding: MainFragmentBinding
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Kept in a field because the setup methods, the observers and the action mode reach views
        // such as recycler, searchTitle and searchLayout through it.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home, container, false)
        return binding.getRoot()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The provider is keyed on the activity, so a recreated fragment gets back the same view
        // model for as long as the activity lives.
        mainActivityViewModel = ViewModelProviders.of(getActivity() as MainActivity, viewModelFactory)
                .get(MainActivityViewModel::class.java)
        // Must be stored before setupDrawer, whose builders pass it to withSavedInstance.
        this.savedState = savedInstanceState
        // Builds the drawer items and account header before anything can trigger updateTags or
        // updateAccount, which touch them.
        setupDrawer()
        // Creates the first adapter before subscribing, so the first search result always has an
        // adapter to land in.
        observeSearchResults()
        setupActionMode()
        // Registered after the drawer, header and adapter exist, because the HomeListener methods
        // of this fragment use them.
        mainActivityViewModel.getHomeListenerEvent().observe(this, this@HomeFragment)
        binding.setViewModel(mainActivityViewModel)

        binding.searchResults.setBackground(ThemeHelper.getBackground(requireActivity()))
        // setCompoundDrawables draws with the drawable's own bounds, so the icon gets square
        // bounds of 50 converted by toPx before tinting. It is placed in the top slot, above the
        // text.
        binding.addNoteEmpty.setCompoundDrawables(null, getActivity()
                ?.getDrawableCompat(R.drawable.ic_note_add_24dp)?.apply {
                    val width = 50.toPx(requireActivity())
                    val height = 50.toPx(requireActivity())
                    this.setBounds(0, 0, width, height)
                }?.let {
                    it.tintWithAttr(requireActivity(), R.attr.material_drawer_primary_icon)
                }, null, null)

        // On first start the login destination is opened instead of showing the action bar.
        if (mainActivityViewModel.isFirstStart())
            findNavController().navigate(NavGraphDirections.actionNavGraphToLoginFragment())
        else {
            (requireActivity() as? AppCompatActivity)?.supportActionBar?.show()
        }
        getActivity()?.let { currentActivity ->
            val versionName = currentActivity.getVersionName()
            if (versionName != null) {
                // checkForUpdate may return null, in which case nothing is subscribed. The empty
                // error consumer swallows failures, so a failed check shows nothing.
                val disposable = mainActivityViewModel.checkForUpdate(versionName)?.subscribe(
                        Consumer<Boolean> { isNewVersion ->
                            if (isNewVersion)
                                // The dialog appears only when the check emits true.
                                MaterialDialog(requireActivity()).show {
                                    title(R.string.new_update)
                                    message(R.string.ask_update)
                                    negativeButton(R.string.not_now)
                                    positiveButton(R.string.ok_update, click =
                                    {
                                        val goMarket = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity()?.packageName))
                                        goMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                                        try {
                                            // Opens the store app's page for this package. If no
                                            // activity handles that scheme, the
                                            // ActivityNotFoundException branch opens the web store
                                            // page for the same package instead.
                                            startActivity(goMarket)
                                        } catch (e: ActivityNotFoundException) {
                                            startActivity(Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity()?.packageName)))
                                        }
                                    })

                                }
                        }, Consumer<Throwable> { })
                // Kept in the composite so onDestroy can dispose the check if it is still running.
                if (disposable != null) {
                    disposables.add(disposable)
                }
            }
        }
    }

    /**
     * Removes the remove-ads entry (identifier 7) from the full drawer, then rebuilds the mini
     * drawer items so both drawers stay in step.
     */
    override fun onAdsRemoved() {
        drawerResult?.removeItem(7L)
        drawer?.createItems()
    }

    /**
     * Installs the contextual action bar callbacks on the activity's MultiChoiceHelper.
     * changeLayout passes the same helper to each adapter, so selection in either layout drives
     * this menu.
     */
    private fun setupActionMode() {
        (getActivity() as MainActivity).multiChoiceHelper
                .setMultiChoiceModeListener(object : MultiChoiceHelper.MultiChoiceModeListener() {
                    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                        mode.menuInflater.inflate(R.menu.diary_context_menu, menu)
                        return true
                    }

                    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
                        // Refreshing the title here makes the count appear as soon as the mode
                        // starts, not only after the next check change.
                        updateTitle(mode)
                        return true
                    }

                    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
                        when (item.itemId) {
                            R.id.remove_diary -> {
                                MaterialDialog(requireActivity()).show {
                                    title(R.string.are_you_sure)
                                    message(R.string.are_you_sure2)
                                    // On confirmation, whichever adapter is current maps the
                                    // checked positions to diary ids for deletion, then the mode
                                    // is finished. Cancelling keeps the selection.
                                    positiveButton(R.string.yes_delete, click =
                                    {
                                        mainActivityViewModel.deleteDiaries(if (listAdapter == null) gridAdapter?.getSelectedIds(mainActivityViewModel.getCheckedPositions()) else listAdapter?.getSelectedIds(mainActivityViewModel.getCheckedPositions()))
                                        mode.finish()
                                    })
                                    negativeButton(R.string.cancel)
                                }
                                return true
                            }
                            R.id.share_diary -> {
                                // Shares a single diary: the one at the first checked position,
                                // looked up in the current search results rather than in the
                                // adapter.
                                mainActivityViewModel.shareDiary(mainActivityViewModel.getSearchResults()?.value?.second?.get(mainActivityViewModel.getCheckedPositions().keyAt(0)))
                                return true
                            }
                        }
                        return false
                    }

                    override fun onItemCheckedStateChanged(mode: ActionMode, position: Int, id: Long, checked: Boolean) {
                        updateTitle(mode)
                    }

                    override fun onDestroyActionMode(mode: ActionMode) {
                        // Rebinds every row once the selection mode ends so checked states are
                        // redrawn. Only the current adapter is non-null, so only one call does
                        // anything.
                        listAdapter?.notifyDataSetChanged()
                        gridAdapter?.notifyDataSetChanged()
                    }

                    private fun updateTitle(mode: ActionMode) {
                        val size = mainActivityViewModel.getCheckedCount()
                        // The count is used both to pick the plural form and as its format
                        // argument. For example, 3 checked items pick the form for 3 and fill in
                        // 3.
                        mode.title = resources.getQuantityString(R.plurals.selected, size, size)
                    }


                })


    }

    override fun closeDrawer() {
        // crossFade toggles between the two widths, so it is called only while isCrossFaded
        // reports true; otherwise closeDrawer does nothing.
        if (crossFader != null && crossFader!!.isCrossFaded()) {
            crossFader!!.crossFade()
        }
    }

    /**
     * Rebuilds the whole drawer: it removes every item and adds them back in the same order
     * setupDrawerSearch uses, with the Tags entry now holding one sub-item per tag.
     */
    override fun updateTags(tags: List<String>) {
        val tagsDrawer = ArrayList<IDrawerItem<*, *>>()
        for (tag in tags)
            // Every tag entry shares identifier 999. The click listener tells them apart only by
            // name, which it passes to searchByTag.
            tagsDrawer.add(SecondaryDrawerItem().withName(tag).withLevel(2)
                    .withIcon(R.drawable.pound).withIdentifier(999L))

        // Collapsed so the Tags entry starts closed with its new children.
        tagsItem?.withIsExpanded(false)
        tagsItem?.withSubItems(tagsDrawer)
        drawerResult?.removeAllItems()
        if (drawerResult != null)
            drawerResult!!.addItems(
                    addNoteDrawer,
                    DividerDrawerItem(),
                    tagsItem,
                    PrimaryDrawerItem().withName(R.string.calender).withIcon(R.drawable.ic_today_white_24dp).withIdentifier(3L).withSelectable(false),
                    PrimaryDrawerItem().withName(R.string.favorite).withIcon(getActivity()?.getDrawableCompat(R.drawable.ic_favorite_white_24dp)?.run {
                        tintWithAttr(requireActivity(), R.attr.material_drawer_primary_icon)
                    }).withIdentifier(4L).withSelectable(false),
                    PrimaryDrawerItem().withName(R.string.title_activity_settings).withIcon(R.drawable.ic_settings_white_24dp).withIdentifier(5L).withSelectable(false)
            )
        // Matches the tail built in setupDrawerSearch: remove-ads (7) comes before About (6) only
        // while isUnlocked is false, otherwise About alone.
        if (!mainActivityViewModel.isUnlocked()) {
            drawerResult?.addItems(PrimaryDrawerItem().withName(R.string.remove_ads).withIcon(R.drawable.ic_remove_ads).withIdentifier(7L).withSelectable(false),
                    PrimaryDrawerItem().withName(R.string.about).withDescription(R.string.about_description).withIcon(R.drawable.ic_info_white_24dp).withIdentifier(6L).withSelectable(false))
        } else {
            drawerResult?.addItems(PrimaryDrawerItem().withName(R.string.about).withDescription(R.string.about_description).withIcon(R.drawable.ic_info_white_24dp).withIdentifier(6L).withSelectable(false))
        }

    }

    /**
     * Swaps both the layout manager and the adapter. Each adapter is built fresh and filled at
     * once from the current results, and the other adapter is cleared.
     */
    override fun changeLayout(useStaggeredList: Boolean, preserve: Boolean) {
        // Read before the manager is replaced; with preserve false the new layout starts at
        // position 0.
        val firstVisiblePosition = if (preserve) getFirstVisibleItemPosition() else 0
        val newLayoutManager: RecyclerView.LayoutManager
        if (useStaggeredList) {
            binding.recycler.setHasFixedSize(false)
            // Two vertical columns. GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS lets the grid move items
            // between columns to close gaps.
            newLayoutManager = MyStaggeredGridLayoutManager(2,
                    StaggeredGridLayoutManager.VERTICAL).apply { setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS) }
            binding.recycler.layoutManager = newLayoutManager
            gridAdapter = DiaryGridAdapter(appExecutors, (getActivity() as MainActivity).multiChoiceHelper, mainActivityViewModel)

            // Copies the current results out of Realm so the adapter holds detached objects. If no
            // result has arrived yet, the adapter stays empty until onSearchChanged fills it.
            mainActivityViewModel.getSearchResults()?.value?.second?.toList()?.let { gridAdapter?.submitList(realm.copyFromRealm(it)) }

            binding.recycler.adapter = gridAdapter
            // Clearing the list adapter keeps the rule that only the current adapter is non-null.
            listAdapter = null
        } else {
            newLayoutManager = MyLinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
            binding.recycler.layoutManager = newLayoutManager
            listAdapter = DiaryLinearAdapter(appExecutors, (getActivity() as MainActivity).multiChoiceHelper, mainActivityViewModel)
            mainActivityViewModel.getSearchResults()?.value?.second?.toList()?.let { listAdapter?.submitList(realm.copyFromRealm(it)) }
            binding.recycler.adapter = listAdapter
            gridAdapter = null
        }
        // For example, if the grid showed item 12 first, the new list scrolls so item 12 sits at
        // the top with offset 0.
        if (preserve) {
            if (newLayoutManager is StaggeredGridLayoutManager)
                newLayoutManager.scrollToPositionWithOffset(firstVisiblePosition, 0)
            else (newLayoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(firstVisiblePosition, 0)
        }
    }

    /**
     * Returns the smallest first-visible index across all grid columns, or the linear manager's
     * first visible index. For example, grid columns reporting [5, 4] give 4.
     */
    private fun getFirstVisibleItemPosition(): Int {
        var positions: Int
        val layoutManager = binding.recycler.layoutManager
        if (layoutManager is StaggeredGridLayoutManager) {
            // findFirstVisibleItemPositions(null) returns a new array with one entry per span,
            // starting from span 0.
            positions = layoutManager.findFirstVisibleItemPositions(null)[0]
            val maxSize = getSpanCount()
            for (i in 1 until maxSize) {
                val item = layoutManager.findFirstVisibleItemPositions(null)[i]
                if (item < positions)
                    positions = item
            }
        } else {
            // Any other manager is cast to LinearLayoutManager, which holds for both managers
            // changeLayout installs.
            positions = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        }
        return positions
    }

    /**
     * For the staggered grid changeLayout installs this yields 2, so the loop above checks the
     * second column.
     */
    private fun getSpanCount(): Int {
        val layoutManager = binding.recycler.layoutManager
        if (layoutManager is GridLayoutManager) {
            return layoutManager.spanCount
        } else if (layoutManager is StaggeredGridLayoutManager) {
            return layoutManager.spanCount
        } else {
            return 1
        }
    }

    /**
     * Only marks the need. The rebind happens in onSearchChanged on the next non-empty result.
     */
    override fun requestRefresh() {
        pendingRefresh = true
    }

    private fun observeSearchResults() {
        // The layout and adapter are set up before observing, because LiveData delivers any value
        // it already holds once the fragment is started.
        changeLayout(mainActivityViewModel.isGridLayout(), false)
        mainActivityViewModel.getSearchResults()?.observe(this@HomeFragment, Observer { onSearchChanged(it) })
    }


    /**
     * Receives the query paired with its Realm results; either may be null, and the pair itself
     * may be null.
     */
    private fun onSearchChanged(searchData: Pair<DiaryQuery, RealmResults<Diary>>?) {
        val searchQuery = searchData?.first
        val diaries = searchData?.second
        // A null query also counts as active, because null differs from SearchState.All.
        mainActivityViewModel.getRefreshing().set(searchQuery?.getSearchState() != SearchState.All)
        // Sets the header icon and title per search state. Any other state, and a null query,
        // leaves the header untouched.
        searchQuery?.run {
            when (getSearchState()) {
                SearchState.DATE -> {
                    binding.searchTitle.setDrawable(R.drawable.ic_today_white_24dp, 20, true)
                    // Uses the pattern EEEE,d MMMM yyyy: full weekday name, day of month, full
                    // month name and year.
                    mainActivityViewModel.getTitleText().set(getFromDate()?.toFormattedString("EEEE,d MMMM yyyy"))
                }
                SearchState.TITLE -> {
                    mainActivityViewModel.getTitleText().set(getWithTitle())
                    binding.searchTitle.setDrawable(R.drawable.ic_search_white_24dp, R.attr.material_drawer_primary_icon, 20, true)
                }
                SearchState.FAVORITE -> {
                    binding.searchTitle.setDrawable(R.drawable.ic_favorite_white_24dp, R.attr.material_drawer_primary_icon, 20, true)
                    mainActivityViewModel.getTitleText().set(getString(R.string.favorite))
                }
                SearchState.TAG -> {
                    binding.searchTitle.setDrawable(R.drawable.pound, 20, true)
                    mainActivityViewModel.getTitleText().set(getWithTag())
                }
                else -> {
                }
            }
        }
        // Non-empty results go to whichever adapter is current, as a detached copy made through
        // the results' own Realm.
        if (diaries != null && diaries.size > 0) {
            if (listAdapter == null)
                gridAdapter?.submitList(diaries.getRealm().copyFromRealm(diaries.toList()))
            else
                listAdapter?.submitList(diaries.getRealm().copyFromRealm(diaries.toList()))
            // A pending refresh forces every row to rebind once, then the flag is cleared. An
            // empty result leaves the flag set.
            if (pendingRefresh) {
                listAdapter?.notifyDataSetChanged()
                gridAdapter?.notifyDataSetChanged()
                pendingRefresh = false
            }
            mainActivityViewModel.onResultsShown()
            // The subtitle is the result count as text; for example, 7 diaries give "7".
            mainActivityViewModel.getSubtitleText().set(diaries.size.toString())
            mainActivityViewModel.getEmptyState().set(false)
        } else {
            if (listAdapter == null)
                gridAdapter?.submitList(emptyList<Diary>())
            else
                listAdapter?.submitList(emptyList<Diary>())
            mainActivityViewModel.getSubtitleText().set(0.toString())
            // With no results, state All shows the empty-state view and TITLE shows nothing. Any
            // other state, including a null query, shows the no-results toast.
            if (searchQuery?.getSearchState() == SearchState.All) {
                mainActivityViewModel.getEmptyState().set(true)
            } else if (searchQuery?.getSearchState() != SearchState.TITLE)
                requireActivity().toast(R.string.no_result_found)
        }

    }


    /**
     * Both items must exist before setupAccountHeader, because that method goes on to build the
     * drawer, which adds them.
     */
    private fun setupDrawer() {
        tagsItem = ExpandableDrawerItem()
                .withName(R.string.tags).withIcon(R.drawable.tag).withIdentifier(2L).withSelectable(false)
        addNoteDrawer = PrimaryDrawerItem()
                .withName(R.string.add_note).withIcon(requireActivity().getDrawableCompat(R.drawable.ic_note_add_24dp)?.run {
                    tintWithAttr(requireActivity(), R.attr.material_drawer_primary_icon)
                }).withIdentifier(1L).withSelectable(false)
        setupAccountHeader()
    }

    private fun setupAccountHeader() {

        // Built before updateAccount and the drawer, both of which use headerResult. Compact style
        // without translucent status bar; savedState restores its selection.
        headerResult = AccountHeaderBuilder()
                .withActivity(requireActivity())
                .withTranslucentStatusBar(false)
                .withCompactStyle(true)
                .withOnAccountHeaderListener(AccountHeader.OnAccountHeaderListener { _, profile, _ ->
                    // identifier 100 is the sign-in entry, 200 the sign-out entry
                    if (profile is IDrawerItem<*, *> && (profile as IDrawerItem<*, *>).identifier.toInt() == 100) {
                        // With Play Services, a sign-in client is requested if missing, and its
                        // intent is launched through the activity with request code 1, so the
                        // result arrives at the activity. Without them, syncWithDrive is called
                        // directly.
                        if (mainActivityViewModel.isPlayServicesAvailable()) {
                            if (mainActivityViewModel.getSignInClient() == null)
                                mainActivityViewModel.requestAuthorize()
                            getActivity()?.startActivityForResult(mainActivityViewModel.getSignInClient()?.getSignInIntent(), 1)
                        } else
                            mainActivityViewModel.syncWithDrive()

                        drawerResult?.closeDrawer()
                    } else if (profile is IDrawerItem<*, *> && (profile as IDrawerItem<*, *>).identifier.toInt() == 200) {
                        // Signs out, swaps the header back to the signed-out pair through
                        // updateAccount, then informs the view model.
                        mainActivityViewModel.getSignInClient()?.signOut()
                        updateAccount(null)
                        mainActivityViewModel.onSignedOut()

                    }
                    // Returning false leaves the event unconsumed so the library still applies its
                    // own handling.
                    false
                })
                .withSavedInstance(savedState)
                .build()
        // Fills the header for the stored account, or the signed-out pair, then builds the drawer
        // that needs this header.
        updateAccount(mainActivityViewModel.getAccount())
        setupDrawerSearch()
    }

    private fun setupDrawerSearch() {
        // withSelectedItem(-1L) starts with nothing selected, and every entry is non-selectable,
        // so clicks act as commands. buildView builds the slider for the crossfader below rather
        // than attaching it to the activity.
        drawerResult = DrawerBuilder()
                .withActivity(requireActivity()).withAccountHeader(headerResult).withTranslucentStatusBar(false).withSelectedItem(-1L)
                .addDrawerItems(addNoteDrawer, DividerDrawerItem(),
                        tagsItem,
                        PrimaryDrawerItem().withName(R.string.calender).withIcon(R.drawable.ic_today_white_24dp).withIdentifier(3L).withSelectable(false),
                        PrimaryDrawerItem().withName(R.string.favorite).withIcon(requireActivity().getDrawableCompat(
                                R.drawable.ic_favorite_white_24dp)?.run {
                            tintWithAttr(requireActivity(),
                                    R.attr.material_drawer_primary_icon)
                        }).withIdentifier(4L).withSelectable(false),
                        PrimaryDrawerItem().withName(R.string.title_activity_settings).withIcon(R.drawable.ic_settings_white_24dp).withIdentifier(5L).withSelectable(false)
                )
                .withOnDrawerItemClickListener(Drawer.OnDrawerItemClickListener { _, _, drawerItem ->
                    // tag items use identifier 999
                    if (drawerItem.identifier >= 999)
                    {
                        // The current search is cleared first, then the clicked item's name is
                        // used as the tag.
                        mainActivityViewModel.clearSearch()
                        mainActivityViewModel.searchByTag((drawerItem as SecondaryDrawerItem).name.toString())
                    }
                    // Identifiers map to actions: 1 new diary, 2 tags, 3 date picker, 4
                    // favourites, 5 settings, 6 about, 7 remove ads. Tag entries (999) match no
                    // branch.
                    when (drawerItem.identifier.toInt()) {
                        1 -> mainActivityViewModel.newDiary()
                        2 -> {
                            // The no_tags toast appears only when tagsItem!!.subItems is non-null and
                            // empty.
                            if (tagsItem != null && tagsItem!!.subItems != null && tagsItem!!.subItems.size == 0)
                                getActivity().toast(R.string.no_tags)
                        }
                        3 -> {
                            mainActivityViewModel.clearSearch()
                            // Clears the search and hides the search header before the picker
                            // opens; a chosen date then starts a new date search.
                            binding.searchLayout.visibility = View.GONE
                            CalendarDatePickerDialogFragment()
                                    .setOnDateSetListener(CalendarDatePickerDialogFragment.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                                        val from = Calendar.getInstance().setDate(dayOfMonth, monthOfYear, year)
                                        val to = Calendar.getInstance().setDate(dayOfMonth, monthOfYear, year).apply {
                                            add(Calendar.DAY_OF_MONTH, 1)
                                        }
                                        mainActivityViewModel.searchByDate(from.time, to.time)

                                    }).setFirstDayOfWeek(1).setDoneText(resources.getString(R.string.ok))
                                    .setCancelText(resources.getString(R.string.cancel))
                                    .show(requireActivity().supportFragmentManager, "FRAG_TAG_DATE_PICKER")
                        }
                        4 -> mainActivityViewModel.showFavorites()
                        5 -> getActivity()?.run { startActivity(Intent(this, SettingsActivity::class.java)) }
                        6 -> getActivity()?.run { startActivity(Intent(this, About::class.java)) }
                        7 -> mainActivityViewModel.removeAds()
                    }
                    // Returning false leaves the click unconsumed.
                    false
                }).withGenerateMiniDrawer(true).withSavedInstance(savedState).buildView()
        // The last items are added after building, in the same way updateTags adds them, so both
        // paths give the same drawer.
        if (!mainActivityViewModel.isUnlocked()) {
            drawerResult?.addItems(PrimaryDrawerItem().withName(R.string.remove_ads).withIcon(R.drawable.ic_remove_ads).withIdentifier(7L).withSelectable(false),
                    PrimaryDrawerItem().withName(R.string.about).withDescription(R.string.about_description).withIcon(R.drawable.ic_info_white_24dp).withIdentifier(6L).withSelectable(false))
        } else {
            drawerResult?.addItems(PrimaryDrawerItem().withName(R.string.about).withDescription(R.string.about_description).withIcon(R.drawable.ic_info_white_24dp).withIdentifier(6L).withSelectable(false))
        }
        // Available because withGenerateMiniDrawer(true) was set on the builder.
        drawer = drawerResult?.miniDrawer

        // The crossfader wraps mainRoot and places the full slider and the built mini drawer side
        // by side, restoring from savedState.
        crossFader = Crossfader()
        crossFader?.withContent(binding.mainRoot)
                ?.withFirst(drawerResult?.slider, 300.toPx(requireActivity()))
                ?.withSecond(drawer?.build(getActivity()), 72.toPx(requireActivity()))
                ?.withSavedInstance(savedState)?.build()
        // DrawerCrossfaderListener connects the mini drawer to the crossfader so the mini drawer
        // can toggle it.
        drawer?.withCrossFader(DrawerCrossfaderListener(crossFader))
        crossFader?.getCrossFadeSlidingPaneLayout()?.setShadowResourceLeft(R.drawable.material_drawer_shadow_left)

        // Mirrors the panel state into the view model's drawerOpen flag; slide progress is
        // ignored.
        crossFader?.withPanelSlideListener(object : SlidingPaneLayout.PanelSlideListener {
            override fun onPanelSlide(view: View, slideOffset: Float) {

            }

            override fun onPanelOpened(view: View) {
                mainActivityViewModel.getDrawerOpen().set(true)
            }

            override fun onPanelClosed(view: View) {
                mainActivityViewModel.getDrawerOpen().set(false)
            }
        })

    }

    /**
     * Removes profiles 1, 100 and 200 before adding, so repeated calls never duplicate them. Slot
     * 0 holds the profile; slot 1 holds sign-in (100) when signed out or sign-out (200) when
     * signed in.
     */
    override fun updateAccount(account: GoogleSignInAccount?) {
        headerResult.removeProfileByIdentifier(1L)
        headerResult.removeProfileByIdentifier(100L)
        headerResult.removeProfileByIdentifier(200L)
        if (account == null) {

            headerResult.addProfile(ProfileDrawerItem().withIcon(R.drawable.ic_account_circle).withIdentifier(1L), 0)
            headerResult.addProfile(ProfileSettingDrawerItem().withName(R.string.login_with_google).withIcon(R.drawable.common_google_signin_btn_icon_dark).withIdentifier(100L), 1)
        } else {
            headerResult.addProfile(ProfileDrawerItem().withNameShown(true).withName(account.displayName as CharSequence?).withEmail(account.email).withIcon(account.photoUrl).withIdentifier(1L).withTextColor(getActivity()?.getPrimaryTextColor() ?: R.attr.material_drawer_primary_text), 0)
            headerResult.addProfile(ProfileSettingDrawerItem().withName(R.string.sign_out).withIcon(R.drawable.ic_close_white_24dp).withIdentifier(200L), 1)
        }
        // Rebuilds the mini drawer items so the narrow strip shows the changed profile.
        drawer?.createItems()
    }

    /**
     * Saves drawer and crossfader state into the bundle that onActivityCreated later stores as
     * savedState for the builders.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (drawerResult != null) {
            drawerResult!!.saveInstanceState(outState)
        }
        if (crossFader != null) {
            crossFader!!.saveInstanceState(outState)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Holds the update-check subscription. It is disposed in onDestroy, and anything added after
     * that is disposed at once.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }
}
