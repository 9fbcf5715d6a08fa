/*
 * Hosts the app's single navigation host and reshapes the shared chrome (collapsing top bar,
 * bottom app bar with its FAB, backdrop image pager and gallery bottom navigation) every time the
 * destination changes. It also acts as the view model's view: through the ViewEvents callbacks,
 * the view model opens dialogs, pickers, sharing and navigation here. onCreate must obtain
 * MainActivityViewModel first, because theme, billing, receivers, backdrop, sign-in and the
 * destination listener all read it. Purchase state flows from the billing client through
 * verifyPurchase into the view model's isUnlocked, which decides whether ads load. Sign-in results
 * return through onActivityResult into showAccount and then initDriveClients.
 */
package com.daldanor.diarynote.ui.activity

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.Navigation
import androidx.navigation.findNavController
import androidx.navigation.ui.NavigationUI
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daldanor.diarynote.R
import com.daldanor.diarynote.databinding.InputFormBinding
import com.daldanor.diarynote.db.models.AttachmentType
import com.daldanor.diarynote.db.models.DiaryEntry
import com.daldanor.diarynote.db.models.RealmRecord
import com.daldanor.diarynote.db.models.Tag
import com.daldanor.diarynote.receiver.RecordCallback
import com.daldanor.diarynote.receiver.RecordReceiver
import com.daldanor.diarynote.receiver.WidgetWithList
import com.daldanor.diarynote.service.PlayRecordService
import com.daldanor.diarynote.service.RecordingService
import com.daldanor.diarynote.ui.adapter.BackdropImageAdapter
import com.daldanor.diarynote.ui.adapter.BottomBarItemsAdapter
import com.daldanor.diarynote.ui.fragment.DiaryBottomDrawerFragment
import com.daldanor.diarynote.ui.fragment.DiaryFragmentDirections
import com.daldanor.diarynote.ui.fragment.DrawingFragment
import com.daldanor.diarynote.ui.fragment.EditDiaryBottomDrawerFragment
import com.daldanor.diarynote.ui.fragment.EditFragment
import com.daldanor.diarynote.ui.fragment.EditFragmentDirections
import com.daldanor.diarynote.ui.fragment.HomeFragmentDirections
import com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel
import com.daldanor.diarynote.ui.viewmodel.SortOrder
import com.daldanor.diarynote.utils.AppExecutors
import com.daldanor.diarynote.utils.MultiChoiceHelper
import com.daldanor.diarynote.utils.ThemeHelper
import com.daldanor.diarynote.utils.applyColorMatrixFilter
import com.daldanor.diarynote.utils.colorPrimary
import com.daldanor.diarynote.utils.customView.DisableableAppBarLayoutBehavior
import com.daldanor.diarynote.utils.formatDate
import com.daldanor.diarynote.utils.getDrawableCompat
import com.daldanor.diarynote.utils.getThemeColor
import com.daldanor.diarynote.utils.hasReadStoragePermission
import com.daldanor.diarynote.utils.hasRecordAudioPermission
import com.daldanor.diarynote.utils.hideKeyboard
import com.daldanor.diarynote.utils.isGooglePlayAvailable
import com.daldanor.diarynote.utils.isMarshmallowOrAbove
import com.daldanor.diarynote.utils.isNetworkConnected
import com.daldanor.diarynote.utils.isServiceRunning
import com.daldanor.diarynote.utils.setAppTheme
import com.daldanor.diarynote.utils.supportsNewFonts
import com.daldanor.diarynote.utils.toHexColor
import com.daldanor.diarynote.utils.toast
import com.daldanor.diarynote.utils.updateLocale
import com.daldanor.diarynote.utils.verifyPurchase
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.checkbox.checkBoxPrompt
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.files.fileChooser
import com.afollestad.materialdialogs.list.isItemChecked
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.drive.Drive
import com.google.android.gms.drive.TransferPreferences
import com.google.android.gms.drive.TransferPreferencesBuilder
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.yanzhenjie.album.Album
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import io.reactivex.disposables.CompositeDisposable
import io.realm.Realm
import io.realm.RealmList
import kotlinx.android.synthetic.main.activity_main.*
import java.io.File
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import javax.inject.Inject

/**
 * Implements the bottom app bar's menu listener (onMenuItemClick), the recording callback, the
 * view model's ViewEvents, billing purchase updates, the drawer sheets' navigation item listener
 * and fragment injection. Most calls into this class therefore come from other components rather
 * than from its own code. The suppression covers parameters that some overrides receive but
 * ignore, such as start in applyTheme and position in clearAccount.
 */
@Suppress("UNUSED_PARAMETER")
class MainActivity : AppCompatActivity(), Toolbar.OnMenuItemClickListener, RecordCallback, MainActivityViewModel.ViewEvents,
    PurchasesUpdatedListener, NavigationView.OnNavigationItemSelectedListener, HasSupportFragmentInjector {


    /**
     * Used only in showAttachments, to copy managed attachment tags out of Realm before they go to
     * the backdrop adapter.
     */
    @Inject
    lateinit var realm: Realm

    /**
     * Returned by supportFragmentInjector; fragments hosted in this activity get their
     * dependencies through it.
     */
    @Inject
    lateinit var dispatchingAndroidInjectorFragment: DispatchingAndroidInjector<Fragment>

    /**
     * Read once in onCreate to build the view model scoped to this activity. Injection has to be
     * complete before that line runs, or the lateinit access throws.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Passed to BackdropImageAdapter in setupBackdrop and used nowhere else here.
     */
    @Inject
    lateinit var appExecutors: AppExecutors
    /**
     * Assigned as the first step after super.onCreate. Every listener, dialog and override below
     * reads it, so none of them may run before that assignment.
     */
    private lateinit var mainActivityViewModel: MainActivityViewModel
    /**
     * Holds the sheet for the current screen. Entering edit_fragment stores a new
     * EditDiaryBottomDrawerFragment, and each tap on the diary screen's navigation icon replaces
     * it with a new DiaryBottomDrawerFragment. The edit FAB reaches it through a safe cast, so
     * that click shows nothing while a diary sheet is stored.
     */
    private var bottomSheet: BottomSheetDialogFragment? = null
    /**
     * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy; this
     * activity is set as its listener.
     */
    private lateinit var recordReceiver: RecordReceiver
    private var backdropAdapter: BackdropImageAdapter? = null
    /**
     * A registry separate from the activity's own lifecycle, and the view model is its only
     * observer. onCreate, onStart, onResume and onPause push their events into it; onStop and
     * onDestroy push none.
     */
    private lateinit var mLifecycleRegistry: LifecycleRegistry
    private lateinit var searchViewMenuItem: MenuItem
    /**
     * Null until initAds creates it. showInterstitialAd checks isLoaded, so a null ad or one still
     * loading is skipped.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Built in setupBilling on every launch; startConnection runs only while the app is locked.
     */
    private var billingClient: BillingClient? = null

    /**
     * Filled asynchronously by the SKU query in billingListener. It stays null until that query
     * answers OK with a remove_ads entry, and purchaseRemoveAds passes whatever it holds at that
     * moment.
     */
    private var removeAdsDetails: SkuDetails? = null

    /**
     * initAds registers this receiver only while offline; onDestroy unregisters it in every case.
     */
    private val adsBroadcast = AdsBroadcast()


    /**
     * Handles billing connection setup. Both OK and SERVICE_UNAVAILABLE run the purchase check.
     * Any other response code does nothing, so in that case no ads are set up from here.
     */
    private val billingListener = object : BillingClientStateListener {
        override fun onBillingSetupFinished(responseCode: Int) {
            if (responseCode == BillingClient.BillingResponse.OK ||
                responseCode == BillingClient.BillingResponse.SERVICE_UNAVAILABLE
            ) {
                // Synchronous query of owned in-app items. A null result or a null list skips the
                // loop, and isUnlocked then keeps its earlier value.
                val purchasesList = billingClient?.queryPurchases(BillingClient.SkuType.INAPP)?.purchasesList
                purchasesList?.let {
                    for (purchase in it) {
                        // The signature of each owned remove_ads purchase is checked, and the
                        // verdict goes to checkAppVersion. The code reads the outcome back only
                        // through isUnlocked.
                        if (purchase.sku == "remove_ads") {
                            mainActivityViewModel.checkAppVersion(verifyPurchase(purchase.originalJson, purchase.signature))
                        }
                    }
                }
                // If the app is still locked after the check, the banner and interstitial are set
                // up and the remove_ads price details are fetched for a later purchase. If it is
                // unlocked, onAdsRemoved runs and this path loads no ad.
                if (!mainActivityViewModel.isUnlocked) {
                    initAds()
                    val skuList = ArrayList<String>()
                    skuList.add("remove_ads")
                    val params = SkuDetailsParams.newBuilder()
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
                    // The answer arrives later on a callback, so removeAdsDetails stays null until
                    // that callback has run.
                    billingClient?.querySkuDetailsAsync(params.build())
                    { responseCode, skuDetailsList ->
                        if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null) {
                            for (skuDetails in skuDetailsList) {
                                if ("remove_ads" == skuDetails.sku) {
                                    removeAdsDetails = skuDetails
                                }
                            }
                        }
                    }
                } else mainActivityViewModel.onAdsRemoved()
            }
        }

        override fun onBillingServiceDisconnected() {
            // Here this is the listener object itself, so each reconnection runs
            // onBillingSetupFinished and the whole purchase check again.
            billingClient?.startConnection(this)
        }
    }

    /**
     * Created in onCreate from this activity and the view model. Unlike most fields here it is
     * public.
     */
    lateinit var multiChoiceHelper: MultiChoiceHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainActivityViewModel = ViewModelProviders.of(this, viewModelFactory).get(MainActivityViewModel::class.java)
        // Runs before setContentView, so whatever theme it sets is in place when activity_main is
        // inflated. The saved colours go in as hex strings, and a null colour stays null.
        setAppTheme(
            mainActivityViewModel.savedAppTheme,
            mainActivityViewModel.savedPrimaryColor?.toHexColor(),
            mainActivityViewModel.savedAccentColor?.toHexColor()
        )
        // The activity serves as both the lifecycle owner and the observer of mainEvents.
        mainActivityViewModel.mainEvents.observe(this, this)
        // The view model is added to mLifecycleRegistry and ON_CREATE is pushed at once, before
        // the layout is set, so its create handling runs before any view of this activity exists.
        mLifecycleRegistry = LifecycleRegistry(this)
        mLifecycleRegistry.addObserver(mainActivityViewModel)
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        // Every later line that touches top_bar, bottom_bar or another synthetic view needs this
        // layout to be set first.
        setContentView(R.layout.activity_main)

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // From here on, supportActionBar refers to top_bar; the destination listener changes its
        // title, logo and up indicator through it.
        setSupportActionBar(top_bar)

        bottom_bar.apply {
            // Taps on bottom bar menu items go to onMenuItemClick.
            setOnMenuItemClickListener(this@MainActivity)
        }
        // Needs mainActivityViewModel, because it reads isUnlocked to decide whether to connect.
        setupBilling()
        multiChoiceHelper = MultiChoiceHelper(this, mainActivityViewModel)
        recordReceiver = RecordReceiver(this)
        val manager = LocalBroadcastManager.getInstance(this)
        // Only broadcasts with this exact action string, sent through LocalBroadcastManager inside
        // the app, reach recordReceiver.
        manager.registerReceiver(recordReceiver, IntentFilter("com.daldanor.diarynote.receiver.recordreceiver"))
        recordReceiver.setListener(this)
        setupBackdrop()
        // buildSignInClient also stores Play services availability in the view model, and returns
        // null when Play services are missing.
        mainActivityViewModel.signInClient = buildSignInClient()

        // The splash screen is shown only on a fresh launch that lands on home_fragment. Restarts
        // from restartActivity carry "from_restart" = true, so they skip it and start a Drive sync
        // instead when the network is up.
        if (savedInstanceState == null
            && findNavController(R.id.my_nav_host_fragment).currentDestination?.id == R.id.home_fragment
            && intent?.getBooleanExtra("from_restart", false) == false
        ) {
            findNavController(R.id.my_nav_host_fragment).navigate(R.id.action_home_fragment_to_splashFragment)
        } else if (isNetworkConnected())
            mainActivityViewModel.syncWithDrive()

        // observeForever is not bound to this activity's lifecycle, so it keeps firing after
        // pauses until onDestroy removes it. Each emission refreshes the list of every
        // WidgetWithList instance.
        mainActivityViewModel.filteredResults?.observeForever(Observer<Any?> {
            val widgetManager = AppWidgetManager.getInstance(this)
            val widgetIds = widgetManager.getAppWidgetIds(ComponentName(this, WidgetWithList::class.java))
            widgetManager.notifyAppWidgetViewDataChanged(widgetIds, R.id.widget_list)

            // the first emission only loads the list, later ones mark the data as changed
            if (suppressRefresh) {
                suppressRefresh = false
            } else {
                mainActivityViewModel.setDataChanged(true)
            }
        }.also { widgetRefresh = it })

        // A pending reset re-arms every diary reminder at startup and then clears its flag.
        if (mainActivityViewModel.isResetAllDiariesAlarm) {
            mainActivityViewModel.rescheduleAllReminders()
            mainActivityViewModel.isResetAllDiariesAlarm = false
        }
        if (mainActivityViewModel.isRestoreAllLocalMedia) {
            // The subscription is kept in disposables so onDestroy can dispose it. The flag is
            // cleared right after subscribing, not when the restore finishes, so a restore that
            // ends in error is not run again on the next start.
            disposables.add(
                mainActivityViewModel.restoreMedia().subscribe({
                    toast(R.string.restore_done)
                }, {
                    toast(R.string.restore_error)
                })
            )
            mainActivityViewModel.isRestoreAllLocalMedia = false
        }

        // Runs on every destination change, in four steps: hide or show the action bar, switch
        // between the main and gallery graphs, pick the up indicator, then set up the bars, FAB
        // and scrim for the destination.
        findNavController(R.id.my_nav_host_fragment).addOnDestinationChangedListener { navController: NavController, destination: NavDestination, _: Bundle? ->
            when (destination.id) {
                // Lock, splash and login screens hide the action bar, collapse the app bar, and
                // hide the FAB and bottom bar. None of them has a case in the last when, so
                // nothing is shown again for them.
                R.id.security_Fragment, R.id.splashFragment, R.id.loginFragment -> {
                    supportActionBar?.hide()
                    showFlag(false)
                    bottom_fab.hide()
                    bottom_bar.apply {
                        visibility = View.GONE
                    }
                }
                // Home only rebuilds the options menu and does not call show; the last when below
                // sets how it looks.
                R.id.home_fragment -> invalidateOptionsMenu()
                else -> {
                    supportActionBar?.show()
                    // invalidateOptionsMenu makes onCreateOptionsMenu run again, and that inflates
                    // the menu for the new destination.
                    invalidateOptionsMenu()
                }
            }

            when (destination.id) {
                R.id.gallery_images, R.id.gallery_videos, R.id.gallery_recorders -> {
                    main_bottom_navigation_view.apply {
                        visibility = View.VISIBLE
                    }
                    // Gallery destinations switch the controller to the gallery graph and bind the
                    // bottom navigation. Every other destination switches back to the main graph
                    // (setGraph navigates to the start destination, so only when the graph differs).
                    if (navController.graph.id != R.id.gallery_nav_graph) navController.setGraph(R.navigation.gallery_nav_graph)
                    // Runs on each entry to a gallery tab, so the bottom navigation is bound to
                    // the controller again every time.
                    NavigationUI.setupWithNavController(main_bottom_navigation_view, navController)
                }
                else -> {
                    main_bottom_navigation_view.apply {
                        visibility = View.GONE
                    }
                    // The viewer and the drawing screen opened from the gallery stay in the gallery graph.
                    if (navController.graph.id != R.id.nav_graph && destination.parent?.id != R.id.gallery_nav_graph) navController.setGraph(R.navigation.nav_graph)
                }
            }
            // When savedAppTheme is "1", the up indicator is left as it is. Otherwise edit and
            // diary use a back arrow, and 0 restores the default indicator.
            if (mainActivityViewModel.savedAppTheme != "1") {
                when (destination.id) {
                    R.id.edit_fragment, R.id.diary_fragment -> supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
                    else -> supportActionBar?.setHomeAsUpIndicator(0)
                }
            }

            when (destination.id) {

                // Home shows the app name and launcher logo with no up button, and hides the FAB
                // and bottom bar.
                R.id.home_fragment -> {
                    supportActionBar?.setDisplayShowHomeEnabled(false)
                    supportActionBar?.setDisplayHomeAsUpEnabled(false)
                    supportActionBar?.title = getString(R.string.app_name)
                    top_bar.logo = getDrawableCompat(R.mipmap.ic_launcher)
                    collapsing_bar.setContentScrimColor(colorPrimary)
                    showFlag(false)
                    bottom_fab.hide()
                    bottom_bar.apply {
                        visibility = View.GONE
                    }
                }
                R.id.edit_fragment -> {
                    supportActionBar?.setDisplayShowHomeEnabled(true)
                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                    supportActionBar?.title = null
                    collapsing_bar.setContentScrimColor(getThemeColor(R.attr.material_drawer_background))
                    showFlag(false)
                    bottom_bar.apply {
                        visibility = View.VISIBLE
                        navigationIcon = null
                    }
                    // A show followed by an animated hide. Once the FAB is hidden it moves to the
                    // end of the bar, gets the add icon and is shown again, so the swap happens
                    // while it is out of sight. The diary case below does the same with the centre
                    // position and the edit icon.
                    bottom_fab.show()
                    bottom_fab.hide(object : FloatingActionButton.OnVisibilityChangedListener() {
                        override fun onHidden(fab: FloatingActionButton?) {
                            super.onHidden(fab)
                            bottom_bar.apply {
                                fabAlignmentMode = BottomAppBar.FAB_ALIGNMENT_MODE_END
                            }
                            bottom_fab.setImageDrawable(this@MainActivity.getDrawableCompat(R.drawable.ic_add_black_24dp))
                            fab?.show()
                        }
                    })
                    // A new sheet is created on every entry to the editor; the FAB listener that
                    // showOptions sets in its last branch shows this instance.
                    bottomSheet = EditDiaryBottomDrawerFragment(this)

                }
                R.id.diary_fragment -> {
                    supportActionBar?.setDisplayShowHomeEnabled(true)
                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                    supportActionBar?.title = null
                    collapsing_bar.setContentScrimColor(getThemeColor(R.attr.material_drawer_background))
                    showFlag(true)
                    bottom_bar.apply {
                        this.navigationIcon = this@MainActivity.getDrawableCompat(R.drawable.ic_menu_black_24dp)
                        visibility = View.VISIBLE
                        // Resetting translationY brings the bar fully back on screen, even if it
                        // was moved off earlier.
                        translationY = 0f
                    }
                    bottom_fab.apply {
                        show()
                    }
                    bottom_fab.hide(object : FloatingActionButton.OnVisibilityChangedListener() {
                        override fun onHidden(fab: FloatingActionButton?) {
                            super.onHidden(fab)
                            bottom_bar.apply {
                                fabAlignmentMode = BottomAppBar.FAB_ALIGNMENT_MODE_CENTER
                            }
                            bottom_fab.setImageDrawable(this@MainActivity.getDrawableCompat(R.drawable.ic_mode_edit_black_24dp))
                            fab?.show()
                        }
                    })
                    // Opens the editor for the diary on screen; with no current diary the id is 0.
                    bottom_fab.setOnClickListener {
                        val id = mainActivityViewModel.currentResults?.value?.id ?: 0
                        findNavController(R.id.my_nav_host_fragment).navigate(DiaryFragmentDirections.actionToEditFragment().setId(id))
                    }
                    // Each tap builds a new DiaryBottomDrawerFragment, stores it in bottomSheet
                    // and shows it.
                    bottom_bar.setNavigationOnClickListener {
                        bottomSheet = DiaryBottomDrawerFragment(this)
                        (bottomSheet as DiaryBottomDrawerFragment).show(supportFragmentManager, (bottomSheet as DiaryBottomDrawerFragment).tag)
                    }

                }
                // The gallery viewer and its three tabs share the same chrome: a gallery title, a
                // collapsed app bar, and no bottom bar or FAB.
                R.id.galleryView, R.id.gallery_images, R.id.gallery_videos, R.id.gallery_recorders -> {
                    supportActionBar?.setDisplayShowHomeEnabled(true)
                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                    supportActionBar?.title = getString(R.string.gallery)
                    collapsing_bar.setContentScrimColor(colorPrimary)
                    showFlag(false)
                    bottom_fab.hide()
                    bottom_bar.apply {
                        visibility = View.GONE
                    }
                }
                // The drawing screen hides the FAB and bottom bar; onCreateOptionsMenu gives it
                // drawing_menu in the top bar.
                R.id.drawingFragment -> {
                    supportActionBar?.setDisplayShowHomeEnabled(true)
                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                    supportActionBar?.title = null
                    collapsing_bar.setContentScrimColor(colorPrimary)
                    showFlag(false)
                    bottom_fab.hide()
                    bottom_bar.apply {
                        visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * True from construction, because property initialisers run before onCreate. The widget
     * observer in onCreate reads it and clears it on its first emission.
     */
    private var suppressRefresh = true

    /** The widget refresh observer of onCreate, removed in onDestroy. */
    private var widgetRefresh: Observer<Any?>? = null


    /**
     * The theme is re-applied from the new colours and the activity is then restarted through
     * restartActivity, because the new theme only reaches views inflated after the restart.
     */
    override fun applyTheme(start: String?, bg_color: Int?, text_color: Int?) {
        setAppTheme(
            mainActivityViewModel.savedAppTheme,
            bg_color?.toHexColor(), text_color?.toHexColor()
        )
        restartActivity()
    }

    /**
     * Holds the media restore subscription, and onDestroy disposes it. An RxJava
     * CompositeDisposable that is already disposed also disposes anything added to it afterwards.
     */
    private val disposables = CompositeDisposable()

    override fun collapseSearch() {
        searchViewMenuItem.collapseActionView()
    }

    override fun onDiaryClicked(diary: DiaryEntry?) {
        // A password-protected diary goes through confirmAccess, whose default success action is
        // navigateToDiary. An unprotected diary and null both go straight there.
        if (diary != null && diary.hasPassword()) {
            confirmAccess(diary)
        } else {
            navigateToDiary(diary)
        }
    }

    private fun navigateToDiary(diary: DiaryEntry?) {
        // A diary opens on the diary screen by its id; null opens the editor without an id.
        val action =
            if (diary != null) {
                HomeFragmentDirections.actionToDiaryFragment().setId(diary.id)
            } else HomeFragmentDirections.actionToEditFragment()
        findNavController(R.id.my_nav_host_fragment).navigate(action)
    }

    /*
     * fun to show or hide appBarLayout
     */
    override fun showFlag(expanded: Boolean) {
        ((appBarLayout.layoutParams as CoordinatorLayout.LayoutParams).behavior as DisableableAppBarLayoutBehavior).setScrollEnabled(expanded)
        // setExpanded animates the change. With false, scrolling is also turned off, so the
        // collapsed bar cannot be dragged open.
        appBarLayout.setExpanded(expanded, true)
    }

    /**
     * Acts only while the editor is the current destination. showAdd takes precedence over
     * isEditing: it only swaps the icon to drawable and keeps the existing click listener.
     * isEditing gives the emoji icon, which opens the emoji picker. Otherwise the add icon opens
     * the stored EditDiaryBottomDrawerFragment. Every icon change uses the same hide, swap, show
     * sequence.
     */
    override fun showOptions(isEditing: Boolean, showAdd: Boolean, drawable: Int) {
        findNavController(R.id.my_nav_host_fragment).currentDestination?.apply {
            if (id == R.id.edit_fragment) {
                if (showAdd) {
                    bottom_fab.hide(object : FloatingActionButton.OnVisibilityChangedListener() {
                        override fun onHidden(fab: FloatingActionButton?) {
                            super.onHidden(fab)
                            bottom_fab.setImageDrawable(this@MainActivity.getDrawableCompat(drawable))
                            fab?.show()
                        }
                    })
                } else if (isEditing) {
                    bottom_fab.hide(object : FloatingActionButton.OnVisibilityChangedListener() {
                        override fun onHidden(fab: FloatingActionButton?) {
                            super.onHidden(fab)
                            bottom_fab.setImageDrawable(this@MainActivity.getDrawableCompat(R.drawable.ic_emoji))
                            fab?.show()
                        }
                    })
                    bottom_fab.setOnClickListener {
                        mainActivityViewModel.showEmojiPicker()
                    }
                } else {
                    bottom_fab.hide(object : FloatingActionButton.OnVisibilityChangedListener() {
                        override fun onHidden(fab: FloatingActionButton?) {
                            super.onHidden(fab)
                            bottom_fab.setImageDrawable(this@MainActivity.getDrawableCompat(R.drawable.ic_add_black_24dp))
                            fab?.show()
                        }
                    })
                    bottom_fab.setOnClickListener {
                        ((bottomSheet as? EditDiaryBottomDrawerFragment))?.show(supportFragmentManager, (bottomSheet as EditDiaryBottomDrawerFragment).tag)
                    }
                }
            }
        }
    }

    /**
     * Replaces the bottom bar menu with the editor menu and fills its four spinners. All four
     * share editFragment as their listener, so the callback has to tell them apart, for example by
     * the tags set below. Each selection is set with animate false before the listeners are
     * attached.
     */
    override fun onEditorShown(editFragment: EditFragment) {
        bottom_bar.replaceMenu(R.menu.diary_edit_bottom_menu)
        val alignSpinner = bottom_bar.menu.findItem(R.id.align_edit)?.actionView as Spinner
        val entries = listOf(
            R.drawable.ic_format_align_right_white_24dp,
            R.drawable.ic_format_align_center_white_24dp,
            R.drawable.ic_format_align_left_white_24dp
        )
        val text = resources.getStringArray(R.array.aligns)
        alignSpinner.adapter = BottomBarItemsAdapter(this, R.layout.bottom_bar_spinner_item, entries, text, null)
        // align is 1-based and the spinner is 0-based. A null diary uses 1, which gives
        // position 0 (the first entry, right alignment).
        alignSpinner.setSelection((mainActivityViewModel.selectedDiary.value?.align ?: 1) - 1, false)

        val fontSizeSpinner = bottom_bar.menu.findItem(R.id.font_size)?.actionView as Spinner
        val itemEntries = resources.getStringArray(R.array.font_size)
        fontSizeSpinner.adapter = BottomBarItemsAdapter(
            this, R.layout.bottom_bar_spinner_item, null,
            itemEntries, R.drawable.ic_format_size_white_24dp
        )
        // Known sizes map to positions: 14 to 0, 18 to 1, 22 to 2 and 24 to 3. Any other size, or
        // no diary, uses the saved fontSize as the position, so a diary with size 20 shows the
        // fontSize entry.
        fontSizeSpinner.setSelection(
            when (mainActivityViewModel.selectedDiary.value?.textSize) {
                14f -> 0
                18f -> 1
                22f -> 2
                24f -> 3
                else -> mainActivityViewModel.fontSize
            }, false
        )

        val colorsSpinner = bottom_bar.menu.findItem(R.id.colors_edit)?.actionView as Spinner
        val icons = listOf(
            R.drawable.ic_color_lens_white_24dp,
            R.drawable.ic_format_color_text_white_24dp,
            R.drawable.ic_border_color_white_24dp
        )
        val entriesIcons = resources.getStringArray(R.array.colors_edit_spinner)
        colorsSpinner.adapter = BottomBarItemsAdapter(
            this, R.layout.bottom_bar_spinner_item, icons,
            entriesIcons, R.drawable.ic_color_lens_white_24dp
        )
        // The colours spinner always starts on its first entry, whatever the diary holds.
        colorsSpinner.setSelection(0, false)

        val fontSpinner = bottom_bar.menu.findItem(R.id.font_type)?.actionView as Spinner
        // The font list depends on supportsNewFonts, so a font saved from one list may be missing
        // from the other.
        val fonts = if (supportsNewFonts()) resources.getStringArray(R.array.new_fonts)
        else resources.getStringArray(R.array.old_fonts)
        fontSpinner.adapter = BottomBarItemsAdapter(
            this, R.layout.bottom_bar_spinner_item, null,
            fonts, R.drawable.format_font
        )
        // font holds the font name. A name missing from the current array gives indexOf
        // -1, which selects position 0.
        val itemPosition = fonts.indexOf(mainActivityViewModel.selectedDiary.value?.font)
        fontSpinner.setSelection(if (itemPosition < 0) 0 else itemPosition, false)
        alignSpinner.tag = "align_spinner"
        fontSizeSpinner.tag = "font_size_spinner"
        colorsSpinner.tag = "colors_edit_spinner"
        fontSpinner.tag = "font_type_spinner"
        alignSpinner.onItemSelectedListener = editFragment
        fontSizeSpinner.onItemSelectedListener = editFragment
        colorsSpinner.onItemSelectedListener = editFragment
        fontSpinner.onItemSelectedListener = editFragment
    }

    override fun showToast(msgRes: String, position: String?) {
        // The message is looked up by resource name at runtime. A name with no string resource
        // gives identifier 0, and getString then throws. A non-null position is added after a
        // space: a position of "2" shows the resolved text followed by " 2".
        val identifier = resources.getIdentifier(msgRes, "string", packageName)
        toast(getString(identifier) + (if (position != null) " $position" else ""))
    }

    override fun launchSignIn() {
        // isSyncing stops a second sign-in screen from opening; it is set once the intent has
        // started. onActivityResult matches request code 1.
        if (!mainActivityViewModel.isSyncing) {
            startActivityForResult(mainActivityViewModel.signInClient?.signInIntent, 1)
            mainActivityViewModel.isSyncing = true
        }
    }

    /**
     * The pre-checked rows follow these flags as named: isAutomaticCloudBackup→automatic backup
     * (0), isMediaCloudBackup→media backup (1), isCloudBackupWifiOnly→Wi-Fi only (2).
     */
    override fun showAccount(account: GoogleSignInAccount?) {
        // The options dialog appears only once. markSyncOptionsSelected runs right after show, not
        // on OK, so closing the dialog without OK still counts as a choice. Because
        // waitForPositiveButton is true, the three flags are written only when OK is pressed.
        if (!mainActivityViewModel.hasSelectedSyncOptions()) {
            val indices = ArrayList<Int>()
            if (mainActivityViewModel.isAutomaticCloudBackup) indices.add(0)
            if (mainActivityViewModel.isMediaCloudBackup) indices.add(1)
            if (mainActivityViewModel.isCloudBackupWifiOnly) indices.add(2)
            MaterialDialog(this)
                .title(R.string.sync_options)
                .listItemsMultiChoice(
                    items = mutableListOf(
                        getString(R.string.automatic_backup),
                        getString(R.string.media_backup),
                        getString(R.string.backup_network_wifi)
                    ),
                    initialSelection = indices.toIntArray(),
                    waitForPositiveButton = true
                ) { dialog, _, _ ->
                    mainActivityViewModel.setAutomaticCloudBackup(dialog.isItemChecked(0))
                    mainActivityViewModel.setMediaCloudBackup(dialog.isItemChecked(1))
                    mainActivityViewModel.setCloudBackupWifiOnly(dialog.isItemChecked(2))
                }
                .positiveButton(R.string.ok)
                .show()
            mainActivityViewModel.markSyncOptionsSelected()
        }
        // The account must be stored before initDriveClients, which builds the Drive clients from
        // mainActivityViewModel.account; notifyAccountReady runs in between.
        mainActivityViewModel.account = account
        mainActivityViewModel.notifyAccountReady()
        initDriveClients()
    }

    override fun clearAccount(position: Int) {
        // The position argument is ignored. The Drive clients built earlier stay in the view
        // model.
        mainActivityViewModel.account = null
        mainActivityViewModel.notifyAccountReady()
    }


    /*
     * fills the backdrop list with the diary's attachments
     */
    override fun showAttachments(tags: RealmList<Tag>?) {
        // featuredImageIndex is the saved backdrop position. A position past the list resets to 0,
        // for example 5 with 3 attachments gives 0. With null tags the bound is -1, so every
        // position resets to 0.
        var pos = mainActivityViewModel.currentResults?.value?.featuredImageIndex ?: 0
        pos = if (pos > (tags?.size ?: -1)) {
            0
        } else pos
        // copyFromRealm hands the adapter unmanaged copies, so the list does not change under it
        // when the Realm objects are later updated. The list is diffed in the background, so the
        // pager scrolls once it is committed.
        tags?.let { backdropAdapter?.submitList(realm.copyFromRealm(it).toList()) { backdrop_recycler.scrollToPosition(pos) } }

    }

    override fun shareDiary(diary: DiaryEntry?) {
        // All files of the diary go into one multi-file share. Attachment names, pinned names and
        // record titles are used as file paths. A null diary gives an empty stream list, with null
        // subject and text.
        val sendIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
        val uris = ArrayList<Uri>()
        // Attachment, pinned and record files are shared through the FileProvider authority
        // "<packageName>.fileprovider" (file URIs may not leave the app).
        if (diary?.tags?.size ?: 0 > 0)
            diary?.tags?.forEach { attachment ->
                val file = File(attachment.name)
                // getUriForFile throws IllegalArgumentException for a path outside the provider's
                // configured roots.
                uris += FileProvider.getUriForFile(applicationContext, applicationContext.packageName + ".fileprovider", file)
            }
        if (diary?.pinnedTags?.size ?: 0 > 0) {
            diary?.pinnedTags?.forEach { attachment ->
                val file = File(attachment.name)
                uris += FileProvider.getUriForFile(applicationContext, applicationContext.packageName + ".fileprovider", file)
            }
        }
        if (diary?.records?.size ?: 0 > 0) {
            diary?.records?.forEach { record ->
                val file = File(record.title)
                val uriTo = FileProvider.getUriForFile(applicationContext, applicationContext.packageName + ".fileprovider", file)
                val list = packageManager?.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY)

                list?.forEach {
                    val packageName = it.activityInfo.packageName
                    grantUriPermission(packageName, uriTo, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    revokeUriPermission(uriTo, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }

                uris += uriTo
            }
        }
        sendIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        // A wildcard type, because one share can mix attachment files and audio records.
        sendIntent.type = "*/*"
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, diary?.title)
        sendIntent.putExtra(Intent.EXTRA_TEXT, diary?.content)
        sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        startActivity(Intent.createChooser(sendIntent, resources.getString(R.string.share_via)))
    }

    override fun onAttachmentSelected(tag: Tag?) {
        // Posted, so the menu update runs on a later main-thread pass. edit_draw shows only for
        // drawings, and cloud_download only when the attachment file is not on the device.
        top_bar.post {
            top_bar?.menu?.findItem(R.id.edit_draw)?.isVisible = (tag?.type == AttachmentType.DRAW.type)
            top_bar?.menu?.findItem(R.id.cloud_download)?.isVisible = !File(tag?.name).exists()
        }
    }

    private fun setupBilling() {
        // The client is always built with this activity as its purchases listener. The connection,
        // and with it the ad setup in billingListener, starts only while the app is locked.
        billingClient = BillingClient.newBuilder(this).setListener(this).build()
        if (!mainActivityViewModel.isUnlocked) {
            billingClient?.startConnection(billingListener)
        }
    }

    /**
     * Called from billing setup, from onPlayServicesUnavailable and from AdsBroadcast. After an
     * interstitial is closed, the next one is loaded so showInterstitialAd has one ready.
     */
    fun initAds() {
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")
        // One interstitial is created and loaded up front; each call replaces any earlier
        // instance.
        interstitialAd = InterstitialAd(this)
        interstitialAd?.adUnitId = getString(R.string.home_full_ad_unit_id)
        interstitialAd?.loadAd(AdRequest.Builder().build())
        interstitialAd?.adListener = object : AdListener() {
            override fun onAdClosed() {
                interstitialAd?.loadAd(AdRequest.Builder().build())
            }
        }
        val adRequest = AdRequest.Builder().build()
        // The banner becomes visible when an ad loads and is hidden again when a load fails.
        main_adView.loadAd(adRequest)
        main_adView.adListener = object : AdListener() {
            override fun onAdFailedToLoad(p0: Int) {
                main_adView.apply {
                    visibility = View.GONE
                }
            }

            override fun onAdLoaded() {
                main_adView.apply {
                    visibility = View.VISIBLE
                }
            }
        }
        // without a connection, retry loading the ads once the network is back
        if (!isNetworkConnected()) {
            mainActivityViewModel.waitForNetwork()
            LocalBroadcastManager.getInstance(this).registerReceiver(adsBroadcast, IntentFilter("com.daldanor.diarynote.receiver.ads_receiver"))
        }
    }

    override fun onPurchasesUpdated(responseCode: Int, purchases: MutableList<Purchase>?) {
        // Runs after a purchase flow. Non-OK codes, such as a user cancel, and a null list are
        // ignored. A verified remove_ads purchase that leaves the app unlocked hides the banner at
        // once and tells the view model.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            for (purchase in purchases) {
                if (purchase.sku == "remove_ads") {
                    val valid: Boolean = verifyPurchase(purchase.originalJson, purchase.signature)
                    mainActivityViewModel.checkAppVersion(valid)
                    if (mainActivityViewModel.isUnlocked) {
                        main_adView.apply {
                            visibility = View.GONE
                        }
                        mainActivityViewModel.onAdsRemoved()
                    }
                }
            }
        }
    }


    private fun showInterstitialAd() {
        // Shown only when an ad has finished loading and the app is still locked. Back and up call
        // it after leaving the diary screen.
        if (interstitialAd?.isLoaded == true && !mainActivityViewModel.isUnlocked
        ) {
            interstitialAd?.show()
        }
    }

    override fun purchaseRemoveAds() {
        // The purchase flow is built from removeAdsDetails as the SKU query left it.
        val includeAccountTag = BillingFlowParams.newBuilder()
            .setSkuDetails(removeAdsDetails)
            .build()
        billingClient?.launchBillingFlow(this, includeAccountTag)
    }

    override fun setDone(showMenu: Boolean) {
        // True inflates the diary menu again before the icon is set; false only refreshes the
        // favourite icon, as after toggleFavorite. A filled heart marks a favourite. Anything else
        // gets an outline, including the case with no current diary.
        if (showMenu) bottom_bar.replaceMenu(R.menu.diary_menu)
        val action_favorite_item = bottom_bar.menu.findItem(R.id.add_to_favorite)
        if (mainActivityViewModel.currentResults?.value?.isFavorite == true) {
            action_favorite_item?.icon = getDrawableCompat(R.drawable.ic_favorite_white_24dp)?.applyColorMatrixFilter(
                this, R.color.material_drawer_dark_primary_text
            )
        } else action_favorite_item?.icon = getDrawableCompat(R.drawable.ic_favorite_border_white_24dp)?.applyColorMatrixFilter(
            this, R.color.material_drawer_dark_primary_text
        )
    }

    /**
     * noAutoDismiss keeps the dialog open after a wrong password. onCancel runs when the dialog
     * is dismissed without a correct entry.
     */
    fun confirmAccess(diary: DiaryEntry?, onSuccess: (() -> Unit)? = null, onCancel: (() -> Unit)? = null) {
        val dialog = MaterialDialog(this)
            .title(R.string.write_password)
            .positiveButton(R.string.ok)
            .customView(R.layout.lock_dialog, scrollable = false)
            .icon(R.drawable.ic_lock_white_24dp)
            .negativeButton(R.string.cancel) { it.dismiss() }
            .noAutoDismiss()
        // The lock_dialog layout is bound so that its input fields can be read in the positive
        // handler.
        val binding: InputFormBinding? = dialog.getCustomView()?.let { DataBindingUtil.bind<InputFormBinding>(it) }
        // granted tells a dismissal after a correct password apart from a cancel. It is set before
        // dismiss, so the onDismiss handler does not call onCancel.
        var granted = false
        dialog.onDismiss { if (!granted) onCancel?.invoke() }
        binding?.setCounter(1)
        dialog.positiveButton { materialDialog ->
            val password = binding?.thirdInput?.text.toString()
            // The entry is compared exactly with diary.password, without trimming.
            if (password != diary?.password) {
                binding?.secondLayout?.error = getString(R.string.wrong_password)
            } else {
                granted = true
                // With no onSuccess the diary is opened; otherwise only onSuccess runs.
                if (onSuccess == null) navigateToDiary(diary) else onSuccess()
                materialDialog.dismiss()
            }
        }.show()
    }

    fun showLockDialog(diary: DiaryEntry?) {
        // A null diary opens no dialog.
        if (diary == null) return
        val dialog = MaterialDialog(this)
            .title(R.string.set_password)
            .noAutoDismiss()
            .customView(R.layout.lock_dialog, scrollable = true)
            .icon(R.drawable.ic_lock_white_24dp)
            .negativeButton(R.string.cancel) { it.dismiss() }
        val binding: InputFormBinding? = dialog.getCustomView()?.let { DataBindingUtil.bind<InputFormBinding>(it) }
        // To change a password, the old one (secondInput) must match diary.password without trimming.
        // The new password and its confirmation must then be non-blank and identical.
        if (diary.hasPassword()) {
            // changing the password: the old one has to be entered first
            binding?.setCounter(3)
            dialog.positiveButton(R.string.ok) {
                if (binding?.secondInput?.text.toString() == diary.password) {
                    if (binding?.thirdInput?.text.toString().trim { it <= ' ' }.isEmpty()) {
                        binding?.secondLayout?.error = resources.getString(R.string.enter_password)
                        binding?.thirdLayout?.isErrorEnabled = false
                        return@positiveButton
                    }
                    if (binding?.fourthInput?.text.toString().trim { it <= ' ' }.isEmpty()) {
                        binding?.fourthLayout?.error = resources.getString(R.string.confirm_password)
                        binding?.secondLayout?.isErrorEnabled = false
                        return@positiveButton
                    }
                    if (binding?.fourthInput?.text.toString() != binding?.thirdInput?.text.toString()) {
                        binding?.secondLayout?.error = resources.getString(R.string.not_match_password)
                        binding?.fourthLayout?.error = resources.getString(R.string.not_match_password)
                        return@positiveButton
                    }
                    mainActivityViewModel.setPassword(binding?.thirdInput?.text.toString())
                    dialog.dismiss()
                } else {
                    // A wrong old password is reported on thirdLayout.
                    binding?.thirdLayout?.error = resources.getString(R.string.wrong_password)
                }
            }

            // This button removes the password without reading any field, then closes the dialog.
            binding?.submitButton?.setOnClickListener {
                mainActivityViewModel.removePassword()
                dialog.dismiss()
            }
        } else {
            binding?.setCounter(2)
            dialog.positiveButton(R.string.ok) {
                // Blank here means empty after trimming every character up to the space. An entry
                // of three spaces or a lone tab is refused with enter_password, and the value
                // saved is the untrimmed text.
                if (binding?.thirdInput?.text.toString().trim { it <= ' ' }.isNotEmpty()) {
                    if (binding?.fourthInput?.text.toString().trim { it <= ' ' }.isEmpty()) {
                        binding?.fourthLayout?.error = resources.getString(R.string.confirm_password)
                        binding?.secondLayout?.isErrorEnabled = false
                        return@positiveButton
                    }
                    if (binding?.fourthInput?.text.toString() != binding?.thirdInput?.text.toString()) {
                        binding?.secondLayout?.error = resources.getString(R.string.not_match_password)
                        binding?.fourthLayout?.error = resources.getString(R.string.not_match_password)
                        return@positiveButton
                    }
                    mainActivityViewModel.setPassword(binding?.thirdInput?.text.toString())
                    dialog.dismiss()
                } else {
                    binding?.secondLayout?.error = resources.getString(R.string.enter_password)
                }
            }
        }

        // Show comes last, after the positive action for the chosen mode has been attached.
        dialog.show()
    }

    override fun attachBaseContext(newBase: Context) {
        // ViewPump wraps the base context first, and updateLocale then works on that wrapper, so
        // the activity's base context carries both.
        super.attachBaseContext(updateLocale(ViewPumpContextWrapper.wrap(newBase)))
    }


    override fun supportFragmentInjector(): AndroidInjector<Fragment> {
        return dispatchingAndroidInjectorFragment
    }

    /**
     * Each of these lifecycle methods forwards the matching event to mLifecycleRegistry after the
     * super call, so the view model observes it.
     */
    override fun onStart() {
        super.onStart()
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }


    override fun onPause() {
        super.onPause()
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    override fun onResume() {
        super.onResume()
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onDestroy() {
        // Unregistering adsBroadcast does nothing when initAds never registered it. Removing
        // widgetRefresh matters because an observeForever observer would otherwise keep this
        // activity referenced from filteredResults after destruction.
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(recordReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(adsBroadcast)
        disposables.dispose()
        widgetRefresh?.let { mainActivityViewModel.filteredResults?.removeObserver(it) }
    }


    override fun onPlayServicesUnavailable() {
        clearAccount(0)
        // The dialog is skipped once the user ticks dont_show_again. initAds runs at the end
        // either way.
        if (!mainActivityViewModel.isPlayServiceDialogHidden) MaterialDialog(this)
            .message(R.string.download_play_service_dialog)
            .negativeButton(R.string.cancel)
            .positiveButton(R.string.ok) {
                // The store app is tried first. When no app handles the market scheme, the same
                // page opens on the web.
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + "com.google.android.gms")
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + "com.google.android.gms")
                        )
                    )
                }
            }
            .checkBoxPrompt(R.string.dont_show_again) { checked ->
                mainActivityViewModel.setHidePlayServiceDialog(checked)
            }
            .show()
        initAds()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 is the sign-in launched from launchSignIn. A cancelled or failed sign-in
        // is ignored here.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            showAccount(GoogleSignIn.getLastSignedInAccount(this))
        }
    }


    /*
    * building and get the instant reference to our sign in client
    */
    private fun buildSignInClient(): GoogleSignInClient? {
        // playServicesAvailable mirrors Play services availability. Without Play services the
        // client is null, so signInClient is null too.
        val playEnabled = isGooglePlayAvailable()
        mainActivityViewModel.isPlayServicesAvailable = playEnabled
        return if (playEnabled) {
            // Asks for the Drive file scope and the user's email. createSignInClient builds the
            // same options without the Play services check.
            val signInOptions =
                GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestScopes(Drive.SCOPE_FILE)
                    .requestEmail()
                    .build()
            GoogleSignIn.getClient(this, signInOptions)
        } else {
            null
        }
    }


    /*
     * to init and get the reference to our driveClient and driveResourceClient
     */
    private fun initDriveClients() {
        // Both Drive clients become null when there is no account.
        mainActivityViewModel.driveClient =
            if (mainActivityViewModel.account != null)
                Drive.getDriveClient(this, mainActivityViewModel.account!!)
            else null
        mainActivityViewModel.setDriveResourceClient(
            if (mainActivityViewModel.account != null)
                Drive.getDriveResourceClient(this, mainActivityViewModel.account!!)
            else null)

        // Uploads follow the Wi-Fi-only setting as it is read when the clients are built.
        mainActivityViewModel.driveClient?.setUploadPreferences(
            TransferPreferencesBuilder()
                .setNetworkPreference(
                    when (mainActivityViewModel.isCloudBackupWifiOnly) {
                        true -> TransferPreferences.NETWORK_TYPE_WIFI_ONLY
                        else -> TransferPreferences.NETWORK_TYPE_ANY
                    }
                ).build()
        )

        // A sync is requested only when the filtered list holds at least one entry. The backup
        // folder is ensured only after the sync succeeds.
        if ((mainActivityViewModel.filteredResults?.value?.second?.size ?: 0) > 0)
            mainActivityViewModel.driveClient?.requestSync()?.addOnSuccessListener {
                mainActivityViewModel.ensureBackupFolder()

            }
    }

    override fun openPicker() {
        // On Marshmallow or later without RECORD_AUDIO, permission is requested with code 2, and
        // onRequestPermissionsResult calls this method again once it is granted.
        if (isMarshmallowOrAbove() && !hasRecordAudioPermission()) {
            requestPermissions(arrayOf("android.permission.RECORD_AUDIO"), 2)
        } else {

            val dialog = MaterialDialog(this)
                .customView(R.layout.record_dialog, scrollable = false)
                .noAutoDismiss()
                .negativeButton(R.string.cancel) { it.dismiss() }

            val view: View? = dialog.getCustomView()
            val mRecordProgressBar = view?.findViewById<View>(R.id.recordProgressBar) as ProgressBar
            mRecordProgressBar.progressDrawable = ThemeHelper.getRecordProgressDrawable(this)
            mRecordProgressBar.isEnabled = false
            val mTextView = view!!.findViewById<View>(R.id.timer) as TextView
            // The timer starts at "00:00".
            mTextView.text = String.format("%02d:%02d", 0, 0)
            val mBtnRecord = view.findViewById<View>(R.id.btnRecord) as FloatingActionButton
            val mBtnPause = view.findViewById<View>(R.id.btnPause) as FloatingActionButton
            mBtnPause.hide()
            // Starts RecordingService with the start_record action and the current diary id, which
            // is null when no diary is shown, then closes the dialog.
            mBtnRecord.setOnClickListener {
                Intent(this, RecordingService::class.java).apply {
                    val id = mainActivityViewModel.currentResults?.value?.id
                    putExtra("id", id)
                    action = "start_record"
                    startService(this)
                }
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * A diary with a reminder gets a summary with a cancel button. Any other case, including no
     * current diary, gets the picker dialog that schedules a new reminder.
     */
    fun showReminderDialog() {
        val diary = mainActivityViewModel.currentResults?.value
        if (diary != null && diary.hasReminder()) {
            val dialog = MaterialDialog(this)
                .title(R.string.set_reminder)
                .negativeButton(R.string.cancel)
                .icon(R.drawable.ic_alarm_white_24dp)
                .customView(R.layout.reminder_dialog_up, scrollable = true)
            val view: View? = dialog.getCustomView()
            val content = view?.findViewById<View>(R.id.alarm_up_time) as TextView
            val btn = view!!.findViewById<View>(R.id.cancel_alarm) as Button
            // reminderMinutes is used directly as an index into repeat_spinner_array, the same
            // array whose position the new-reminder branch passes as repeatIndex.
            content.text = resources.getString(
                R.string.alarm_dialog_up_content,
                diary.reminderDate?.formatDate("EEEE,d MMMM yyyy"),
                diary.reminderDate?.formatDate("h:mm a"),
                resources.getStringArray(R.array.repeat_spinner_array)[diary.reminderMinutes]
            )
            btn.setOnClickListener {
                mainActivityViewModel.cancelAlarm()
                dialog.dismiss()
            }
            dialog.show()
        } else {
            val alarmCalender = Calendar.getInstance()
            // Date and time start at the current moment. The pickers below change only their own
            // fields in this same calendar, and OK schedules that calendar.
            alarmCalender.timeInMillis = System.currentTimeMillis()
            // This holds the selected spinner position (repeat_spinner_array): 0 for the first
            // entry.
            var repeatIndex = 0

            val dialog = MaterialDialog(this)
                .title(R.string.set_reminder)
                .negativeButton(R.string.cancel)
                .customView(R.layout.reminder_dialog, scrollable = true)
                .icon(R.drawable.ic_alarm_white_24dp)
                .positiveButton(R.string.ok) {
                    mainActivityViewModel.scheduleAlarm(alarmCalender, repeatIndex)
                    val done = resources.getString(R.string.done_set_alarm)
                    val date = alarmCalender.time.formatDate("EEEE,d MMMM yyyy")
                    val time = alarmCalender.time.formatDate("h:mm a")
                    toast("$done\n$date , $time")
                }
            val view: View? = dialog.getCustomView()
            val dateBtn = view?.findViewById<View>(R.id.reminder_date) as Button
            val timeBtn = view!!.findViewById<View>(R.id.reminder_time) as Button
            val spinner = view.findViewById<View>(R.id.repeat_spinner) as AppCompatSpinner

            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Only the index is kept; scheduleAlarm receives it together with the
                    // calendar.
                    repeatIndex = position
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }

            }
            val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, resources.getStringArray(R.array.repeat_spinner_array))
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinner.adapter = adapter
            dateBtn.text = alarmCalender.time.formatDate("EEEE,d MMMM yyyy")
            timeBtn.text = alarmCalender.time.formatDate("h:mm a")
            dateBtn.setOnClickListener {
                CalendarDatePickerDialogFragment()
                    .setOnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                        alarmCalender.set(Calendar.YEAR, year)
                        alarmCalender.set(Calendar.MONTH, monthOfYear)
                        alarmCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                        dateBtn.text = alarmCalender.time.formatDate("EEEE,d MMMM yyyy")
                    }.setFirstDayOfWeek(Calendar.SUNDAY)
                    .setDoneText(resources.getString(R.string.ok))
                    .setCancelText(resources.getString(R.string.cancel))
                    .show(supportFragmentManager, "FRAG_TAG_DATE_PICKER")
            }
            timeBtn.setOnClickListener {
                RadialTimePickerDialogFragment()
                    .setOnTimeSetListener { _, hourOfDay, minute ->
                        alarmCalender.set(Calendar.HOUR_OF_DAY, hourOfDay)
                        alarmCalender.set(Calendar.MINUTE, minute)
                        alarmCalender.set(Calendar.SECOND, 1)
                        timeBtn.text = alarmCalender.time.formatDate("h:mm a")
                    }
                    .setStartTime(Date().hours, Date().minutes)
                    .setDoneText(resources.getString(R.string.ok))
                    .setCancelText(resources.getString(R.string.cancel))
                    .show(supportFragmentManager, "TIME_PICKER")
            }
            dialog.show()
        }

    }

    /*
    * the callback that returns the current recorded audio file
     */
    override fun onRecordSelected(record: RealmRecord) {
        // A record that arrives on any destination other than the editor or the recordings tab is
        // not added anywhere.
        when (findNavController(R.id.my_nav_host_fragment).currentDestination?.id) {
            R.id.edit_fragment -> mainActivityViewModel.addRecordToEdit(record)
            R.id.gallery_recorders -> mainActivityViewModel.addRecordToGallery(record)
        }
    }

    override fun restartActivity() {
        // The launch intent is reused with its extras, plus from_restart set to true.
        finish()
        startActivity(intent.putExtra("from_restart", true))
    }

    override fun createSignInClient() {
        val signInOptions =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(Drive.SCOPE_FILE)
                .requestEmail()
                .build()
        // Unlike buildSignInClient, this neither checks nor records Play services availability.
        mainActivityViewModel.signInClient = GoogleSignIn.getClient(this, signInOptions)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 2 comes from openPicker and code 3 from pickAudio. Only a grant of the first
        // permission in the request retries the call, and the target for pickAudio is worked out
        // again from the current destination.
        if (requestCode == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openPicker()
        } else
            if (requestCode == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickAudio(findNavController(R.id.my_nav_host_fragment).currentDestination?.id == R.id.edit_fragment)
            }
    }

    override fun onSupportNavigateUp(): Boolean {
        return findNavController(R.id.my_nav_host_fragment).navigateUp()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // editing decides whether picked photos, videos and sounds go to the editor or to the open
        // diary.
        val editing = findNavController(R.id.my_nav_host_fragment).currentDestination?.id == R.id.edit_fragment
        when (item.itemId) {
            R.id.nav_hand_draw -> {
                findNavController(R.id.my_nav_host_fragment).navigate(
                    EditFragmentDirections.actionToDrawingFragment(DrawingFragment.SourceScreen.FromEditFragment.name)
                )
            }
            R.id.nav_lock -> {
                showLockDialog(mainActivityViewModel.currentResults?.value)
            }
            R.id.nav_add_photo -> pickImages(toEditor = editing)
            R.id.nav_add_video -> pickVideos(toEditor = editing)
            R.id.nav_add_record -> openPicker()
            R.id.nav_add_sound -> pickAudio(toEditor = editing)
            R.id.nav_reminder -> showReminderDialog()
            R.id.nav_delete -> {
                // Deletion asks for confirmation first. On yes the diary is deleted and the screen
                // navigates up.
                MaterialDialog(this)
                    .title(R.string.are_you_sure)
                    .message(R.string.are_you_sure2)
                    .positiveButton(R.string.yes_delete)
                    .negativeButton(R.string.cancel)
                    .positiveButton(R.string.yes_delete) {
                        mainActivityViewModel.deleteDiary()
                        onSupportNavigateUp()
                    }.show()
            }
            R.id.nav_share -> shareDiary(mainActivityViewModel.currentResults?.value)
        }
        // The sheet that shows: after a re-creation it is the one the framework restored, and
        // bottomSheet is a new one never shown.
        supportFragmentManager.fragments.filterIsInstance<BottomSheetDialogFragment>().forEach { it.dismiss() }
        // True marks every item as handled.
        return true
    }

    override fun onBackPressed() {
        // The checks run in order, so an open tool panel is closed before any navigation. The
        // editor asks to save, and the diary screen closes and may then show an interstitial.
        // Gallery tabs jump back to the diary, the drawing screen asks about discarding, and
        // splash or lock screens finish the activity.
        when {
            mainActivityViewModel.toolsShown.get() -> mainActivityViewModel.hideTools()
            findNavController(R.id.my_nav_host_fragment).currentDestination?.id == R.id.edit_fragment -> showSaveEditDialog()
            findNavController(R.id.my_nav_host_fragment).currentDestination?.id == R.id.diary_fragment -> {
                mainActivityViewModel.onDiaryClosed()
                onSupportNavigateUp()
                showInterstitialAd()
            }
            findNavController(R.id.my_nav_host_fragment).currentDestination?.id == R.id.gallery_recorders
                    || findNavController(R.id.my_nav_host_fragment).currentDestination?.id == R.id.gallery_images ||
                    findNavController(R.id.my_nav_host_fragment).currentDestination?.id == R.id.gallery_videos -> returnToDiaryList()
            findNavController(R.id.my_nav_host_fragment).currentDestination?.id == R.id.drawingFragment -> showDiscardDialog()
            findNavController(R.id.my_nav_host_fragment).currentDestination?.id == R.id.splashFragment || findNavController(R.id.my_nav_host_fragment).currentDestination?.id == R.id.security_Fragment -> finish()
            else -> {
                // Anywhere else the back stack is popped; the default back handling runs only when
                // nothing is left to pop.
                if (!findNavController(R.id.my_nav_host_fragment).popBackStack())
                    super.onBackPressed()
            }
        }
    }

    /**
     * Each destination inflates its own menu. searchViewMenuItem is assigned only on home, so
     * collapseSearch needs the home menu to have been created first.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        when (findNavController(R.id.my_nav_host_fragment).currentDestination?.id) {
            R.id.home_fragment -> {
                menuInflater.inflate(R.menu.home_menu, menu)
                searchViewMenuItem = menu.findItem(R.id.action_search)
                val titleOnlyItem = menu.findItem(R.id.title_only)
                val checkBox = titleOnlyItem?.actionView as CheckBox
                checkBox.text = getString(R.string.title_only_checkbox)
                // Title-only search is on by default, so typing searches titles until the box is
                // unticked.
                checkBox.isChecked = true
                val searchView = searchViewMenuItem.actionView as SearchView
                searchView.queryHint = getString(R.string.searchview_hint)
                searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    override fun onQueryTextSubmit(query: String): Boolean {
                        return true
                    }

                    override fun onQueryTextChange(newText: String): Boolean {
                        // An empty query starts no search; the search is cleared only when the
                        // action view collapses.
                        if (newText.isNotEmpty()) {
                            if (checkBox.isChecked) mainActivityViewModel.searchTitle(newText)
                            else mainActivityViewModel.searchContent(newText)
                        }
                        return true
                    }

                })
                // Ticking or unticking runs the current query again in the new mode, so the
                // results switch without retyping.
                checkBox.setOnCheckedChangeListener { _, _ ->
                    if (searchView.query.toString().isNotEmpty()) {
                        if (checkBox.isChecked) mainActivityViewModel.searchTitle(searchView.query.toString())
                        else mainActivityViewModel.searchContent(searchView.query.toString())
                    }
                }
                // Losing focus collapses the search, hides the title-only box and puts filter back
                // to if-room placement.
                searchView.setOnQueryTextFocusChangeListener { _, hasFocus ->
                    if (!hasFocus) {
                        searchViewMenuItem.collapseActionView()
                        titleOnlyItem.isVisible = false
                        menu.findItem(R.id.filter).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)

                    }
                }

                searchViewMenuItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                    override fun onMenuItemActionExpand(item: MenuItem?): Boolean {
                        titleOnlyItem?.isVisible = true
                        return true
                    }

                    override fun onMenuItemActionCollapse(item: MenuItem?): Boolean {
                        mainActivityViewModel.clearSearch()
                        titleOnlyItem?.isVisible = false
                        menu.findItem(R.id.filter).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
                        return true
                    }
                })

                val viewLayoutItem = menu.findItem(R.id.view_layout)

                viewLayoutItem?.apply {
                    // The icon and title show the layout that a tap switches to: a grid layout
                    // shows the linear icon and title, and a linear layout shows the grid ones.
                    icon =
                        this@MainActivity.getDrawableCompat(
                            when (mainActivityViewModel.isGridLayout()) {
                                true -> R.drawable.ic_view_linear_24dp
                                else -> R.drawable.ic_view_grid_24dp
                            }
                        )?.applyColorMatrixFilter(
                            this@MainActivity, R.color.material_drawer_dark_primary_text
                        )
                }

                viewLayoutItem.title = getString(
                    when (mainActivityViewModel.isGridLayout()) {
                        true -> R.string.linear_layout
                        else -> R.string.grid_layout
                    }
                )

            }
            // The diary screen has no top-bar items.
            R.id.diary_fragment -> menu.clear()
            R.id.edit_fragment -> {
                menuInflater.inflate(R.menu.diary_edit_menu, menu)
                val saveEdit = menu.findItem(R.id.save_edit)
                val drawable = saveEdit.icon
                // The icon of save_edit gets the accent tint.
                drawable.applyColorMatrixFilter(this, R.color.material_drawer_accent)
            }
            R.id.drawingFragment -> menuInflater.inflate(R.menu.drawing_menu, menu)
            R.id.gallery_images -> menuInflater.inflate(R.menu.image_gallery, menu)
            R.id.gallery_videos -> menuInflater.inflate(R.menu.video_gallery, menu)
            R.id.gallery_recorders -> menuInflater.inflate(R.menu.record_gallery, menu)
            R.id.galleryView -> menuInflater.inflate(R.menu.gallery_view, menu)
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Handles top-bar items and the up button, and returns true for any item, known or not.
        when (item?.itemId) {
            R.id.add_image -> pickImages(toEditor = false)
            R.id.add_video -> pickVideos(toEditor = false)
            R.id.add_record -> openPicker()
            R.id.add_sound -> pickAudio(toEditor = false)
            R.id.save_edit -> {
                val id = mainActivityViewModel.saveDiary()
                // Opens the saved diary; when saveDiary returns null, id 1 is used.
                findNavController(R.id.my_nav_host_fragment).navigate(EditFragmentDirections.actionToDiaryFragment().setId(id ?: 1))
                hideKeyboard()
            }
            android.R.id.home -> {
                // Up follows the same rules as back for the editor, the diary screen and the
                // gallery tabs; every other screen just navigates up.
                when (findNavController(R.id.my_nav_host_fragment).currentDestination?.id) {
                    R.id.edit_fragment -> showSaveEditDialog()
                    R.id.diary_fragment -> {
                        mainActivityViewModel.onDiaryClosed()
                        onSupportNavigateUp()
                        showInterstitialAd()
                    }

                    R.id.gallery_recorders
                        , R.id.gallery_images
                        , R.id.gallery_videos -> returnToDiaryList()
                    else -> onSupportNavigateUp()
                }
            }
            R.id.save_draw -> {
                mainActivityViewModel.saveDrawing()
                onSupportNavigateUp()
            }
            R.id.tools -> mainActivityViewModel.toggleTools()
            R.id.view_layout -> {
                mainActivityViewModel.apply {
                    // The new layout is saved, the item's icon and title are flipped for the next
                    // tap, and setGridLayout applies the layout. Going from grid to linear, the
                    // item then shows the grid icon and title.
                    val isGrid = isGridLayout()
                    saveGridLayout(!isGrid)
                    item?.icon =
                        this@MainActivity.getDrawableCompat(
                            when (!isGrid) {
                                true -> R.drawable.ic_view_linear_24dp
                                else -> R.drawable.ic_view_grid_24dp
                            }

                        )?.applyColorMatrixFilter(
                            this@MainActivity, R.color.material_drawer_dark_primary_text
                        )
                    item?.title = getString(
                        when (!isGrid) {
                            true -> R.string.linear_layout
                            else -> R.string.grid_layout
                        }
                    )
                    setGridLayout(!isGrid)
                }
            }
            R.id.edit_draw -> mainActivityViewModel.editDrawing()
            R.id.cloud_download -> mainActivityViewModel.downloadAttachment()
            R.id.filter_newer_first -> mainActivityViewModel.setSortOrder(SortOrder.NEWER)
            R.id.filter_older_first -> mainActivityViewModel.setSortOrder(SortOrder.OLDER)
            R.id.filter_title_ascending -> mainActivityViewModel.setSortOrder(SortOrder.TITLE_ASD)
            R.id.filter_title_descending -> mainActivityViewModel.setSortOrder(SortOrder.TITLE_DES)
            R.id.filter_date_ascending -> mainActivityViewModel.setSortOrder(SortOrder.DATE_ASD)
            R.id.filter_date_descending -> mainActivityViewModel.setSortOrder(SortOrder.DATE_DES)
        }

        return true
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // Handles bottom bar items and returns false for every item.
        when (item?.itemId) {
            R.id.add_to_favorite -> {
                // setDone(false) refreshes only the heart icon after the toggle.
                mainActivityViewModel.toggleFavorite()
                setDone(false)
            }
            R.id.gallery -> {
                // Navigates into the gallery graph, then sets that graph on the controller and
                // binds the bottom navigation right away.
                findNavController(R.id.my_nav_host_fragment).navigate(DiaryFragmentDirections.actionToGalleryNavGraph())
                val controller = Navigation.findNavController(this, R.id.my_nav_host_fragment)
                controller.setGraph(R.navigation.gallery_nav_graph)
                NavigationUI.setupWithNavController(main_bottom_navigation_view, controller)
            }
        }
        return false
    }

    private fun showSaveEditDialog() {
        // Yes saves and opens the saved diary, with id 1 when saveDiary returns null. No discards
        // the edits, removes new attachments and records, deletes the diary if it was new, leaves
        // edit mode and navigates up.
        MaterialDialog(this)
            .message(R.string.save_dialog_content)
            .positiveButton(android.R.string.yes) {
                val id = mainActivityViewModel.saveDiary()
                findNavController(R.id.my_nav_host_fragment).navigate(EditFragmentDirections.actionToDiaryFragment().setId(id ?: 1))
            }
            .negativeButton(android.R.string.no) {
                mainActivityViewModel.discardChanges()
                if (mainActivityViewModel.hasNewAttachments()) {
                    mainActivityViewModel.removeNewAttachments()
                }
                if (mainActivityViewModel.hasNewRecords()) {
                    mainActivityViewModel.removeNewRecords()
                }
                if (mainActivityViewModel.isNewDiary()) {
                    mainActivityViewModel.deleteDiary()
                }
                mainActivityViewModel.setEditMode(false)
                onSupportNavigateUp()
            }
            .show()
    }

    private fun showDiscardDialog() {
        // Both answers leave the drawing screen; only yes saves the drawing first.
        MaterialDialog(this)
            .message(R.string.save_dialog_content)
            .positiveButton(android.R.string.yes) {
                mainActivityViewModel.saveDrawing()
                onSupportNavigateUp()
            }
            .negativeButton(android.R.string.no) {
                onSupportNavigateUp()
            }
            .show()
    }

    private fun pickAudio(toEditor: Boolean) {
        // On Marshmallow or later without read storage access, permission is requested with code 3
        // and this call ends; a grant calls it again.
        if (isMarshmallowOrAbove() && !hasReadStoragePermission()) {
            requestPermissions(arrayOf("android.permission.READ_EXTERNAL_STORAGE"), 3)
            return
        }
        val extensions = arrayListOf(
            "3gp", "mp4", "m4a", "aac", "ts", "flac", "mp3", "mid", "xmf",
            "mxmf", "rtttl", "rtx", "ota", "imy", "ogg", "mkv", "wav"
        )
        // Directories always pass, so the chooser can browse into them. Extensions are compared in
        // lower case, so "Song.MP3" is accepted as mp3.
        val filter: (File) -> Boolean = { it.isDirectory || extensions.contains(it.extension.toLowerCase()) }
        // The chosen file goes in with !toEditor, so the second argument is true when the file
        // goes to the open diary.
        MaterialDialog(this)
            .fileChooser(context = this, filter = filter) { _, file ->
                mainActivityViewModel.addAudioFile(file, !toEditor)
            }
            .show()
    }

    /**
     * toEditor true adds the picks to the editor, and false adds them to the open diary.
     */
    private fun pickImages(toEditor: Boolean) {
        // Multiple choice with the camera offered and two columns. The two flags mark the pick as
        // images and not videos, and pickVideos below sends the opposite pair.
        Album.image(this)
            .multipleChoice()
            .camera(true)
            .columnCount(2)
            .onResult { result ->
                if (toEditor) mainActivityViewModel.addMediaToEdit(result, true, false)
                else mainActivityViewModel.addMediaToDiary(result, true, false)
            }
            .start()
    }

    private fun pickVideos(toEditor: Boolean) {
        Album.video(this)
            .multipleChoice()
            .camera(true)
            .columnCount(2)
            .onResult { result ->
                if (toEditor) mainActivityViewModel.addMediaToEdit(result, false, true)
                else mainActivityViewModel.addMediaToDiary(result, false, true)
            }
            .start()
    }

    private fun setupBackdrop() {
        // The adapter gets two callbacks: one applies a colour to the diary, and one opens the
        // gallery viewer for the clicked id.
        backdropAdapter = BackdropImageAdapter(appExecutors, mainActivityViewModel, true, { mainActivityViewModel.setDiaryColor(it) },
            { _, id ->
                val action = DiaryFragmentDirections.ToGalleryViewAction(id)
                findNavController(R.id.my_nav_host_fragment).navigate(action)

            })
        // A horizontal row, with the page indicator attached to the same recycler.
        backdrop_recycler.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        backdrop_recycler.adapter = backdropAdapter
        backdrop_indicator.attachToRecyclerView(backdrop_recycler)
    }

    private fun returnToDiaryList() {
        // The selection is reset only when PlayRecordService is not running.
        if (!isServiceRunning(PlayRecordService::class.java))
            mainActivityViewModel.selection.reset()
        // Pops back to diary_fragment and keeps it, then puts the main graph back on the
        // controller.
        findNavController(R.id.my_nav_host_fragment).popBackStack(R.id.diary_fragment, false)
        val controller = Navigation.findNavController(this, R.id.my_nav_host_fragment)
        controller.setGraph(R.navigation.nav_graph)
    }

    inner class AdsBroadcast : BroadcastReceiver() {
        /**
         * Receives the ads_receiver local broadcast that initAds registers while offline, and runs
         * initAds again.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            initAds()
        }
    }

}
