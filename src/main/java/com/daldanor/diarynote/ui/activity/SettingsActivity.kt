/*
 * Runs the app's settings screen as a header-based preference activity with four nested fragments
 * for security, appearance, reminders and backup. Dagger fills the activity's repositories at the
 * start of onCreate, and each fragment reaches them by casting its host activity, so the fragments
 * only work inside SettingsActivity. Theme, color and language choices are written to
 * SharedPrefRepository and take effect by restarting the activity, and onResume compares cached
 * values so changes made elsewhere are picked up. Dialogs are built with MaterialDialog. Local
 * backup and restore run as Rx streams whose subscriptions the backup fragment holds until it is
 * destroyed.
 */
package com.daldanor.diarynote.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.preference.CheckBoxPreference
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceActivity
import android.preference.PreferenceCategory
import android.preference.PreferenceFragment
import android.preference.PreferenceManager
import android.util.Patterns
import android.view.MenuItem

import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.databinding.DataBindingUtil

import com.daldanor.diarynote.R
import com.daldanor.diarynote.databinding.InputFormBinding
import com.daldanor.diarynote.db.model.DiaryStore
import com.daldanor.diarynote.drive2.AlarmScheduler
import com.daldanor.diarynote.drive2.BackupManager
import com.daldanor.diarynote.drive2.DriveBackupManager
import com.daldanor.diarynote.drive2.SharedPrefRepository
import com.daldanor.diarynote.drive2.WorkScheduler
import com.daldanor.diarynote.ui.adapter.FontListAdapter
import com.daldanor.diarynote.utils.AppUtils
import com.daldanor.diarynote.utils.ColorPalette
import com.daldanor.diarynote.utils.DeviceUtils
import com.daldanor.diarynote.utils.LocaleUtils
import com.daldanor.diarynote.utils.customView.ColorPreference
import com.daldanor.diarynote.utils.customView.ProgressPreference
import com.daldanor.diarynote.utils.customView.RadialTimePickerDialogFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.color.colorChooser
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.list.customListAdapter
import com.afollestad.materialdialogs.list.listItemsSingleChoice

import dagger.android.AndroidInjection

import io.github.inflationx.viewpump.ViewPumpContextWrapper
import io.reactivex.disposables.CompositeDisposable
import io.realm.Realm

import java.util.Calendar
import java.util.Date

import javax.inject.Inject

/**
 * The suppression covers the framework android.preference classes, ProgressDialog and the Date
 * hour and minute getters used below, which are all deprecated.
 */
@Suppress("DEPRECATION", "OverridingDeprecatedMember")
class SettingsActivity : AppCompatPreferenceActivity() {

    /**
     * Holds the theme applied when this instance was created; onResume compares it with the stored
     * value to decide whether to rebuild the screen.
     */
    private var lastTheme: String? = null
    /**
     * Stays null while no primary color has been saved, so the first saved color counts as a
     * change in onResume.
     */
    private var lastPrimaryColor: Int? = null
    /**
     * Follows the same rule as lastPrimaryColor, for the accent color.
     */
    private var lastAccentColor: Int? = null

    /**
     * AndroidInjection.inject runs before super.onCreate, so these fields are set before any
     * fragment created during that call reads them through its host activity.
     */
    @Inject
    lateinit var sharedPrefRepository: SharedPrefRepository
    @Inject
    lateinit var diaryDao: DiaryStore
    @Inject
    lateinit var realm: Realm
    /**
     * Used only by the security fragment to send the recovery message.
     */
    @Inject
    lateinit var apiRepository: DriveBackupManager
    /**
     * Used only by the reminders fragment to schedule or cancel the daily reminder.
     */
    @Inject
    lateinit var alarmRepository: AlarmScheduler
    /**
     * Used only by the backup fragment to queue cloud data and media syncs.
     */
    @Inject
    lateinit var workRepository: WorkScheduler
    /**
     * Used only by the backup fragment for local export and restore.
     */
    @Inject
    lateinit var storageRepository: BackupManager

    /**
     * Caches the theme and both colors, applies them, and only then lets the framework create the
     * activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come first, because the next lines read sharedPrefRepository, which is lateinit.
        AndroidInjection.inject(this)
        // The theme is applied ahead of super.onCreate so that it is already in place when the
        // activity builds its views.
        lastTheme = sharedPrefRepository.getAppTheme()
        // The let block both caches the raw int and converts it to a hex string for setAppTheme;
        // when no color is saved the block is skipped and primaryColor stays null.
        val primaryColor = sharedPrefRepository.getPrimaryColor()?.let {
            lastPrimaryColor = it
            AppUtils.toHexColor(it)
        }
        val accentColor = sharedPrefRepository.getAccentColor()?.let {
            lastAccentColor = it
            AppUtils.toHexColor(it)
        }
        // The same call, with the same arguments, is repeated in onResume when a stored value has
        // changed.
        AppUtils.setAppTheme(this, lastTheme, primaryColor, accentColor, true)
        super.onCreate(savedInstanceState)
        // for VectorDrawables support
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // Shows the up arrow; onOptionsItemSelected handles its home id by finishing.
        setupActionBar()
    }

    /**
     * Wraps the base context with ViewPump and passes the result through
     * LocaleUtils.updateContext, so inflation and resource lookups in this activity go through
     * both wrappers. The language dialog relies on a restart to run this again with the new
     * setting.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleUtils.updateContext(ViewPumpContextWrapper.wrap(newBase)))
    }

    /**
     * Catches theme or color changes saved while this instance was in the background, for example
     * by a fragment that restarted a different instance.
     */
    override fun onResume() {
        super.onResume()
        // A single mismatch among the three is enough. Example: lastAccentColor is null and an
        // accent color is now stored, so the condition is true.
        if (lastTheme != sharedPrefRepository.getAppTheme() || lastPrimaryColor != sharedPrefRepository.getPrimaryColor() || lastAccentColor != sharedPrefRepository.getAccentColor()) {
            // The snapshot is refreshed before the restart, although the new instance takes its
            // own snapshot in onCreate anyway.
            lastTheme = sharedPrefRepository.getAppTheme()
            val primaryColor = sharedPrefRepository.getPrimaryColor()?.let {
                lastPrimaryColor = it
                AppUtils.toHexColor(it)
            }
            val accentColor = sharedPrefRepository.getAccentColor()?.let {
                lastAccentColor = it
                AppUtils.toHexColor(it)
            }
            AppUtils.setAppTheme(this, lastTheme, primaryColor, accentColor, true)
            // Starting the same intent and then finishing replaces this instance, so onCreate
            // applies the theme from scratch.
            startActivity(intent)
            finish()
        }
    }

    /**
     * Set up the action bar.
     */
    private fun setupActionBar() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * The two-pane header layout is used only on extra-large screens, as decided by isLargeScreen.
     */
    override fun onIsMultiPane(): Boolean {
        return isLargeScreen(this)
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    override fun onBuildHeaders(target: List<PreferenceActivity.Header>) {
        // The header list comes from XML; the language header has no fragment and is intercepted
        // by id in onHeaderClick.
        loadHeadersFromResource(R.xml.pref_headers, target)
    }

    /**
     * This method stops fragment injection in malicious applications.
     * Make sure to deny any unknown fragments here.
     */
    protected override fun isValidFragment(fragmentName: String): Boolean {
        // Only the base PreferenceFragment and the four nested fragments declared here may be
        // launched by name.
        return (PreferenceFragment::class.java.name == fragmentName
                || SecurityPreferenceFragment::class.java.name == fragmentName || AppearancePreferenceFragment::class.java.name == fragmentName
                || RemindersPreferenceFragment::class.java.name == fragmentName || BackupPreferenceFragment::class.java.name == fragmentName)
    }

    /**
     * Calls super first so ordinary headers still open their fragments, then adds a dialog for the
     * language header.
     */
    override fun onHeaderClick(header: PreferenceActivity.Header, position: Int) {
        super.onHeaderClick(header, position)
        if (header.id == R.id.language.toLong()) {
            // This array must line up index for index with R.array.languages, because the dialog
            // returns an index into the display list and that index is used here to pick the
            // stored code.
            val languages = resources.getStringArray(R.array.languages_shortcut).toList()
            // The result is -1 when the saved language code is missing from the list.
            val selectedIndex = languages.indexOf(sharedPrefRepository.getLanguage())
            MaterialDialog(this)
                    .title(R.string.language)
                    .listItemsSingleChoice(R.array.languages, initialSelection = selectedIndex, waitForPositiveButton = true) { dialog, index, _ ->
                        sharedPrefRepository.setLanguage(languages[index])
                        // Restarting makes attachBaseContext run again, so the new language
                        // applies to the new instance.
                        finish()
                        startActivity(intent)
                        dialog.dismiss()
                    }
                    .icon(drawable = AppCompatResources.getDrawable(this, R.drawable.ic_language_white_24dp))
                    .positiveButton(R.string.ok)
                    .negativeButton(R.string.cancel)
                    .show()
        }
    }

    /**
     * Up from the header list leaves settings by finishing this activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Shows the security preferences.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    class SecurityPreferenceFragment : PreferenceFragment() {
        /**
         * Wires the app lock, change-password, change-email and recovery preferences to
         * MaterialDialogs built on the shared lock_dialog layout. The layout's binding counter is
         * set differently for each dialog.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            addPreferencesFromResource(R.xml.pref_security)
            setHasOptionsMenu(true)

            // The fingerprint manager is used only to decide whether the fingerprint checkbox can
            // be enabled.
            val fingerprintManagerCompat = FingerprintManagerCompat.from(activity)
            // get the preference reference
            val prefSettings = (activity as SettingsActivity).sharedPrefRepository
            // Both this and apiRepositoryObject are used only by the recovery preference.
            val diaryStore = (activity as SettingsActivity).diaryDao
            val apiRepositoryObject = (activity as SettingsActivity).apiRepository

            // Keys must match pref_security; the casts throw ClassCastException if the XML
            // declares another preference type.
            val securityCodePref: CheckBoxPreference = findPreference("security_code") as CheckBoxPreference
            val fingerprintPref: CheckBoxPreference = findPreference("fingerprint_enable") as CheckBoxPreference
            val changeCodePref: Preference = findPreference("change_security_code")
            val changeEmailPref: Preference = findPreference("change_security_email")
            val resetCodePref: ProgressPreference = findPreference("restore_security_code") as ProgressPreference


            // Without fingerprint hardware the checkbox is greyed out; nothing else here reads its
            // value.
            fingerprintPref.isEnabled = fingerprintManagerCompat.isHardwareDetected
            // Changing the code requires the lock to be on, and changing the email requires a
            // stored password; both flags are updated again when the lock dialog succeeds.
            changeCodePref.isEnabled = securityCodePref.isChecked
            changeEmailPref.isEnabled = prefSettings.getPassword() != null


            // newValue is the requested state, so "true" means the user is turning the lock on.
            // The listener opens a dialog whose content and checks depend on that direction and
            // always returns true.
            securityCodePref.setOnPreferenceChangeListener { _, newValue ->
                val dialog = MaterialDialog(activity)
                        .title(R.string.set_password)
                        .negativeButton(R.string.cancel) {
                            // Revert checkbox value if the user cancel
                            securityCodePref.isChecked = !(newValue.toString() == "true")
                            it.dismiss()
                        }
                        .noAutoDismiss()
                        .positiveButton(R.string.ok)
                        .customView(R.layout.lock_dialog, scrollable = true)
                        .cancelable(false)
                        .cancelOnTouchOutside(false)
                        .icon(drawable = AppCompatResources.getDrawable(activity, R.drawable.ic_lock_white_24dp))
                // Every later access goes through binding?. so that a missing custom view does not
                // throw.
                val binding: InputFormBinding? = dialog.getCustomView()?.let { DataBindingUtil.bind<InputFormBinding>(it) }

                // Each branch writes isChecked to the state before the click and sets the binding
                // counter for the chosen dialog variant; when enabling, a saved email is
                // prefilled.
                var newValueText = newValue.toString()
                when (newValueText) {
                    "true" -> {
                        securityCodePref.isChecked = false
                        binding?.counter = 4
                        if (prefSettings.getEmail() != null && binding != null) {
                            binding.firstInput?.setText(prefSettings.getEmail())
                        }
                    }
                    else -> {
                        securityCodePref.isChecked = true
                        binding?.counter = 1
                    }
                }

                // noAutoDismiss keeps the dialog open after OK, so it closes only through the
                // explicit dismiss calls on success and validation errors stay visible.
                dialog.positiveButton {
                    // newValue is read again inside the callback; it is the same captured value,
                    // so the branch always matches the one chosen when the dialog opened.
                    newValueText = newValue.toString()
                    when (newValueText) {
                        "true" -> {
                            // The checks run in order and the first failure shows its error and
                            // ends the pass: new password empty, confirmation empty, the two
                            // differ, then email empty or not matching Patterns.EMAIL_ADDRESS.
                            // Example: password "1234" and confirmation "1243" put the mismatch
                            // error on both layouts.
                            var areBothPasswordValid = false
                            // Errors about the new password typed in thirdInput are shown on
                            // secondLayout.
                            if (binding?.thirdInput?.text.toString().trim().isEmpty()) {
                                binding?.let {
                                    it.secondLayout?.error = getString(R.string.enter_password)
                                }
                            } else if (binding?.fourthInput?.text.toString().trim().isEmpty()) {
                                binding?.let {
                                    it.fourthLayout?.error = getString(R.string.confirm_password)
                                    it.secondLayout?.isErrorEnabled = false
                                }
                            } else if ((binding?.fourthInput?.text.toString() != binding?.thirdInput?.text.toString())) {
                                binding?.let {
                                    it.secondLayout?.error = getString(R.string.not_match_password)
                                    it.fourthLayout?.error = getString(R.string.not_match_password)
                                }

                            } else if (binding?.firstInput?.text.toString().trim().isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(binding?.firstInput?.text.toString()).matches()) {
                                binding?.let {
                                    it.firstLayout?.error = getString(R.string.not_valid_email)
                                    it.secondLayout?.isErrorEnabled = false
                                    it.fourthLayout?.isErrorEnabled = false
                                }
                            } else {
                                areBothPasswordValid = true
                            }

                            // Only when every check has passed are the lock flag, the password and
                            // the email stored and both change preferences enabled.
                            if (areBothPasswordValid) {
                                prefSettings.setHavePassword(true)
                                prefSettings.setPassword(binding?.thirdInput?.text.toString())
                                prefSettings.setEmail(binding?.firstInput?.text.toString())
                                securityCodePref.isChecked = true
                                changeCodePref.isEnabled = true
                                changeEmailPref.isEnabled = true
                                dialog.dismiss()
                            }
                        }

                        else -> {
                            // Turning the lock off requires the typed password to equal the stored
                            // one; the flag is cleared and the password set to null, but the
                            // stored email is left in place.
                            val pass = prefSettings.getPassword()
                            if (binding?.thirdInput?.text.toString().trim().isNotEmpty() && binding?.thirdInput?.text.toString() == pass) {
                                prefSettings.setHavePassword(false)
                                prefSettings.setPassword(null)
                                securityCodePref.isChecked = false
                                changeCodePref.isEnabled = false
                                changeEmailPref.isEnabled = false
                                dialog.dismiss()
                            } else {
                                binding?.secondLayout?.error = getString(R.string.wrong_password)
                            }
                        }
                    }
                }
                // The dialog is shown after both button handlers are attached.
                dialog.show()
                true
            }

            // Opens the lock dialog with counter 5: the current password goes in secondInput, and
            // the new password and its confirmation go in thirdInput and fourthInput.
            changeCodePref.setOnPreferenceClickListener {
                val dialog = MaterialDialog(activity)
                        .title(R.string.set_password)
                        .negativeButton(R.string.cancel) { it.dismiss() }
                        .noAutoDismiss()
                        .positiveButton(R.string.ok)
                        .customView(R.layout.lock_dialog, scrollable = true)
                        .cancelable(false)
                        .cancelOnTouchOutside(false)
                        .icon(drawable = AppCompatResources.getDrawable(activity, R.drawable.ic_lock_white_24dp))

                val binding: InputFormBinding? = dialog.getCustomView()?.let { DataBindingUtil.bind<InputFormBinding>(it) }
                binding?.counter = 5

                dialog.positiveButton {
                    val pass = prefSettings.getPassword()
                    // The old password must match before the new one is checked at all. On a
                    // mismatch only the wrong-password error appears, and it is shown on
                    // thirdLayout.
                    if (binding?.secondInput?.text.toString().trim().isNotEmpty() && binding?.secondInput?.text.toString() == pass) {
                        if (binding?.thirdInput?.text.toString().trim().isEmpty()) {
                            binding?.secondLayout?.error = getString(R.string.enter_password)
                            binding?.thirdLayout?.isErrorEnabled = false
                        } else if (binding?.fourthInput?.text.toString().trim().isEmpty()) {
                            binding?.let {
                                it.fourthLayout?.error = getString(R.string.confirm_password)
                                it.secondLayout?.isErrorEnabled = false
                            }
                        } else if ((binding?.fourthInput?.text.toString() != binding?.thirdInput?.text.toString())) {
                            binding?.let {
                                it.secondLayout?.error = getString(R.string.not_match_password)
                                it.fourthLayout?.error = getString(R.string.not_match_password)
                            }

                        } else {
                            // Only the password is replaced; the lock flag and the email are
                            // unchanged.
                            prefSettings.setPassword(binding?.thirdInput?.text.toString())
                            dialog.dismiss()
                        }
                    } else {
                        binding?.thirdLayout?.error = getString(R.string.wrong_password)
                    }
                }

                dialog.show()
                // Returning false lets the default click handling run after the dialog is opened.
                false
            }

            // Opens the lock dialog with counter 6. Unlike the other two dialogs it can be
            // cancelled by back or by an outside touch, and its content does not scroll.
            changeEmailPref.setOnPreferenceClickListener {
                val dialog = MaterialDialog(activity)
                        .title(R.string.change_email)
                        .negativeButton(R.string.cancel) { it.dismiss() }
                        .noAutoDismiss()
                        .positiveButton(R.string.ok)
                        .customView(R.layout.lock_dialog, scrollable = false)
                        .icon(drawable = AppCompatResources.getDrawable(activity, R.drawable.ic_lock_white_24dp))
                val binding: InputFormBinding? = dialog.getCustomView()?.let { DataBindingUtil.bind<InputFormBinding>(it) }
                // The stored email is prefilled below so the user edits it rather than retyping
                // it.
                binding?.counter = 6

                if (prefSettings.getEmail() != null && binding != null) {
                    binding.firstInput?.setText(prefSettings.getEmail())
                }

                dialog.positiveButton {
                    val pass = prefSettings.getPassword()
                    // The password in thirdInput must match first; only then is the email in
                    // firstInput validated with the same pattern that is used when the lock is
                    // enabled.
                    if (binding?.thirdInput?.text.toString().trim().isNotEmpty() && binding?.thirdInput?.text.toString() == pass) {
                        if (binding?.firstInput?.text.toString().trim().isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(binding?.firstInput?.text.toString()).matches()) {
                            prefSettings.setEmail(binding?.firstInput?.text.toString())
                            dialog.dismiss()
                        } else {
                            binding?.let {
                                it.firstLayout?.error = getString(R.string.not_valid_email)
                                it.secondLayout?.isErrorEnabled = false
                            }
                        }
                    } else {
                        binding?.let {
                            it.secondLayout?.error = getString(R.string.wrong_password)
                        }
                    }
                }
                dialog.show()
                false
            }

            // Builds a plain-text message that holds the app password and, for each
            // password-protected diary, its title and password, then sends it through
            // apiRepositoryObject to the stored email.
            resetCodePref.setOnPreferenceClickListener {
                // With no connection the user gets a dialog and nothing is queried or sent.
                if (activity != null && !AppUtils.isNetworkConnected(activity)) {
                    MaterialDialog(activity)
                            .title(R.string.connection)
                            .message(R.string.no_connection)
                            .positiveButton(R.string.ok)
                            .show()
                    return@setOnPreferenceClickListener false
                }
                val code = StringBuilder()

                val pass = prefSettings.getPassword()
                val email = prefSettings.getEmail()

                // The protected diaries are queried before the email check, so that query also
                // runs when the flow then stops for a missing email.
                val protectedDiaries = diaryStore.findPasswordProtected()

                // Without a stored email there is no recipient, so a toast is shown and nothing is
                // sent.
                if (email == null) {
                    AppUtils.showToast(activity, R.string.no_email)
                    return@setOnPreferenceClickListener false
                }

                // Both branches start with the same password line; the loop adds one block per
                // protected diary, each after a blank line. Example: two protected diaries give
                // the header followed by two "\n\n"-prefixed blocks.
                if (protectedDiaries.size > 0) {
                    code.append(getString(R.string.app_password_restore) + pass)

                    for (diary in protectedDiaries) {
                        code.append(("\n\n" + getString(R.string.diary_restore)
                                + diary.title + getString(R.string.diary_restore2)
                                + diary.password))
                    }
                } else {
                    code.append(getString(R.string.app_password_restore) + pass)
                }

                // The preference shows a spinner until the request either emits or fails.
                resetCodePref.setLoading(true)


                // Success is judged only by the response text containing "Message sent!"; a null
                // or any other response shows the error dialog naming the address.
                apiRepositoryObject.fetchRestoreCode(code.toString(), email).subscribe({ s ->
                    resetCodePref.setLoading(false)
                    if (s != null && s.contains("Message sent!")) {
                        MaterialDialog(activity)
                                .title(R.string.password_recovery)
                                .message(text = getString(R.string.password_restore_done) + email)
                                .positiveButton(R.string.ok)
                                .show()
                    } else {
                        MaterialDialog(activity)
                                .title(R.string.password_recovery)
                                .message(text = getString(R.string.password_restore_error) + email)
                                .positiveButton(R.string.ok)
                                .show()
                    }
                }, {

                    // On a stream error the spinner is stopped and no dialog is shown.
                    resetCodePref.setLoading(false)
                })
                // False is returned right away; the result arrives later through the subscription.
                false
            }

        }

        /**
         * Up from a fragment starts a new SettingsActivity, which shows the header list, rather
         * than going back through the stack.
         */
        override fun onOptionsItemSelected(item: MenuItem): Boolean {
            val id = item.itemId
            if (id == android.R.id.home) {
                startActivity(Intent(activity, SettingsActivity::class.java))
                return true
            }
            return super.onOptionsItemSelected(item)
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    class AppearancePreferenceFragment : PreferenceFragment() {
        /**
         * Copied from the host activity in onCreate; the color picker and the font dialogs rely on
         * it having been set there.
         */
        lateinit var sharedPrefRepository: SharedPrefRepository
        /**
         * Kept as fields so showColorPicker can update the swatch after a pick.
         */
        private var primaryColorPreference: ColorPreference? = null
        private var accentColorPreference: ColorPreference? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // VectorDrawable compat support is enabled again here, after the XML has been
            // inflated.
            addPreferencesFromResource(R.xml.pref_appearance)

            // for VectorDrawables support
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
            setHasOptionsMenu(true)
            // Assigned before bindValueToPreference so that every later listener can reach the
            // repository.
            sharedPrefRepository = (activity as SettingsActivity).sharedPrefRepository

            // Bind preference to their summaries
            bindValueToPreference(findPreference("app_theme"))
            // Setting a change listener on this preference later replaces the summary listener
            // installed just above, so its summary is filled once from the current value and later
            // changes are shown after the restart.
            val themePref: ListPreference = findPreference("app_theme") as ListPreference
            val fontPref: Preference = findPreference("default_font")
            val fontSizePref: Preference = findPreference("default_font_size")
            primaryColorPreference = findPreference("primary_color") as ColorPreference
            accentColorPreference = findPreference("accent_color") as ColorPreference

            // Icons are tinted from a theme attribute, so they follow whichever theme the activity
            // was created with.
            themePref.icon = AppCompatResources.getDrawable(activity, R.drawable.ic_color_lens_white_24dp)?.let { AppUtils.tintDrawable(it, activity, R.attr.material_drawer_primary_icon) }
            fontPref.icon = AppCompatResources.getDrawable(activity, R.drawable.format_font)?.let { AppUtils.tintDrawable(it, activity, R.attr.material_drawer_primary_icon) }
            fontSizePref.icon = AppCompatResources.getDrawable(activity, R.drawable.ic_format_size_white_24dp)?.let { AppUtils.tintDrawable(it, activity, R.attr.material_drawer_primary_icon) }


            // The swatches are loaded from the repository rather than from the preferences' own
            // stored values.
            primaryColorPreference?.setColor(sharedPrefRepository.getPrimaryColor())
            accentColorPreference?.setColor(sharedPrefRepository.getAccentColor())


            // Returning true marks the click as handled, so the preference does no default work of
            // its own.
            primaryColorPreference?.setOnPreferenceClickListener {
                showColorPicker(sharedPrefRepository.getPrimaryColor(), true)
                true
            }
            accentColorPreference?.setOnPreferenceClickListener {
                showColorPicker(sharedPrefRepository.getAccentColor(), false)
                true
            }

            // The new theme is saved and the activity restarted; returning true also lets the
            // ListPreference persist the value.
            themePref.setOnPreferenceChangeListener { _, newValue ->
                sharedPrefRepository.setAppTheme(newValue.toString())
                activity.startActivity(activity.intent)
                activity.finish()
                true
            }

            // The adapter receives the repository; this listener only builds and shows the dialog.
            fontPref.setOnPreferenceClickListener {
                MaterialDialog(activity)
                        .title(R.string.choose_font)
                        .negativeButton(R.string.cancel)
                        .icon(drawable = AppCompatResources.getDrawable(activity, R.drawable.format_font))
                        .customListAdapter(FontListAdapter(activity, sharedPrefRepository))
                        .show()
                false
            }

            fontSizePref.setOnPreferenceClickListener {
                // Maps the stored size to a row: 14 to 0, 18 to 1, 22 to 2 and 24 to 3. Any other
                // value, for example 16, preselects row 1. The callback below writes back the same
                // four sizes, so R.array.font_size must list four rows in this order.
                val selection = when (sharedPrefRepository.getDefaultFontSize()) {
                    14 -> 0
                    18 -> 1
                    22 -> 2
                    24 -> 3
                    else -> 1
                }
                MaterialDialog(activity)
                        .title(R.string.font_size)
                        .icon(drawable = AppCompatResources.getDrawable(activity, R.drawable.ic_format_size_white_24dp))
                        .listItemsSingleChoice(R.array.font_size, initialSelection = selection) { _, which, _ ->
                            when (which) {
                                0 -> { // small
                                    sharedPrefRepository.setDefaultFontSize(14)
                                }
                                1 -> { // medium
                                    sharedPrefRepository.setDefaultFontSize(18)
                                }
                                2 -> { // large
                                    sharedPrefRepository.setDefaultFontSize(22)
                                }
                                3 -> { // XLarge
                                    sharedPrefRepository.setDefaultFontSize(24)
                                }
                            }
                        }
                        .positiveButton(R.string.ok)
                        .negativeButton(R.string.cancel)
                        .show()
                // Font size changes are saved in the callback without restarting the activity.
                false
            }


        }

        /**
         * Shows the primary or the accent palette. The pick updates the swatch, saves the color
         * and restarts the activity, whose onCreate then applies it.
         */
        private fun showColorPicker(currentColor: Int?, isPrimary: Boolean) {
            // waitForPositiveButton is set, so nothing is saved until Select is pressed.
            MaterialDialog(activity)
                    .title(R.string.color_palette)
                    .colorChooser(if (isPrimary) ColorPalette.primaryColors else ColorPalette.accentColors,
                            initialSelection = currentColor, waitForPositiveButton = true) { _, color ->
                        if (isPrimary) {
                            primaryColorPreference?.setColor(color)
                            sharedPrefRepository.setPrimaryColor(color)
                        } else {
                            accentColorPreference?.setColor(color)
                            sharedPrefRepository.setAccentColor(color)
                        }
                        activity.startActivity(activity.intent)
                        activity.finish()
                    }
                    .positiveButton(R.string.select)
                    .show()
        }

        /**
         * Same up handling as the other fragments: it opens the settings headers in a new
         * activity.
         */
        override fun onOptionsItemSelected(item: MenuItem): Boolean {
            val id = item.itemId
            if (id == android.R.id.home) {
                startActivity(Intent(activity, SettingsActivity::class.java))
                return true
            }
            return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Shows the reminder preferences.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    class RemindersPreferenceFragment : PreferenceFragment() {
        /**
         * Turns the daily reminder on and off and sets its time through a radial time picker,
         * keeping the alarm schedule and the stored hour and minute in step.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            addPreferencesFromResource(R.xml.pref_reminder)
            setHasOptionsMenu(true)
            // get the preference reference
            val prefSettings = (activity as SettingsActivity).sharedPrefRepository
            val alarmRepository = (activity as SettingsActivity).alarmRepository

            val reminderPref: CheckBoxPreference = findPreference("daily_reminder") as CheckBoxPreference
            val reminderTimePref: Preference = findPreference("daily_reminder_time")

            // The time preference is usable only while the reminder is on; every branch below
            // updates both preferences together.
            reminderTimePref.isEnabled = reminderPref.isChecked


            // The listener returns true, so the framework checks the box right away. For "true"
            // the dismiss listener then corrects it: the box stays checked only if a time was
            // actually set, and cancelling leaves it unchecked.
            reminderPref.setOnPreferenceChangeListener { _, newValue ->
                val newValueText = newValue.toString()
                // This local is captured by both picker callbacks; the time-set callback fires
                // before dismissal, so the dismiss listener sees the result.
                var alarmCreated = false
                when (newValueText) {
                    "true" -> {
                        // Only hour, minute and second are replaced, so the date stays today.
                        // Example: picking 21:30 at 10:05 gives today at 21:30:01, with the
                        // milliseconds of the current time.
                        val mCurrentTime = Calendar.getInstance()
                        mCurrentTime.timeInMillis = System.currentTimeMillis()

                        RadialTimePickerDialogFragment()
                                .setOnTimeSetListener { _, hourOfDay, minute ->
                                    mCurrentTime.set(Calendar.HOUR_OF_DAY, hourOfDay)
                                    mCurrentTime.set(Calendar.MINUTE, minute)
                                    mCurrentTime.set(Calendar.SECOND, 1)
                                    // The same stored job id is passed on every schedule call.
                                    alarmRepository.scheduleDailyReminder(prefSettings.getAlarmJobId(), mCurrentTime)
                                    prefSettings.setHasDailyAlarm(true)
                                    prefSettings.setDailyAlarmHour(hourOfDay)
                                    prefSettings.setDailyAlarmMinute(minute)
                                    alarmCreated = true
                                }
                                .also { builder -> builder.setOnDismissListener { _ ->
                                    if (alarmCreated) {
                                        reminderPref.isChecked = true
                                        reminderTimePref.isEnabled = true
                                    } else {
                                        reminderPref.isChecked = false
                                        reminderTimePref.isEnabled = false
                                    }
                                } }
                                .setStartTime(Date().hours, Date().minutes)
                                .setDoneText(resources.getString(R.string.ok))
                                .setCancelText(resources.getString(R.string.cancel))
                                .build()
                                .show(activity.fragmentManager, "TIME_PICKER")

                    }

                    else -> {
                        // Turning the reminder off cancels the alarm, clears the flag and stores
                        // 0:00 as the time.
                        reminderPref.isChecked = false
                        reminderTimePref.isEnabled = false
                        alarmRepository.cancelDailyReminder()
                        prefSettings.setHasDailyAlarm(false)
                        prefSettings.setDailyAlarmHour(0)
                        prefSettings.setDailyAlarmMinute(0)
                    }
                }
                true
            }

            // Picking a new time schedules again with the same job id; there is no dismiss
            // handling because the reminder is already on when this preference is enabled.
            reminderTimePref.setOnPreferenceClickListener {
                val mCurrentTime = Calendar.getInstance()
                mCurrentTime.timeInMillis = System.currentTimeMillis()
                RadialTimePickerDialogFragment()
                        .setOnTimeSetListener { _, hourOfDay, minute ->
                            mCurrentTime.set(Calendar.HOUR_OF_DAY, hourOfDay)
                            mCurrentTime.set(Calendar.MINUTE, minute)
                            mCurrentTime.set(Calendar.SECOND, 1)
                            alarmRepository.scheduleDailyReminder(prefSettings.getAlarmJobId(), mCurrentTime)
                            prefSettings.setHasDailyAlarm(true)
                            prefSettings.setDailyAlarmHour(hourOfDay)
                            prefSettings.setDailyAlarmMinute(minute)
                            reminderPref.isChecked = true
                        }

                        .setStartTime(Date().hours, Date().minutes)
                        .setDoneText(resources.getString(R.string.ok))
                        .setCancelText(resources.getString(R.string.cancel))
                        .build()
                        .show(activity.fragmentManager, "TIME_PICKER")
                false
            }

            // Opens the list of all reminders; returning false leaves default click handling in
            // place.
            val allRemindersPref: Preference = findPreference("all_reminders")
            allRemindersPref.setOnPreferenceClickListener {
                startActivity(Intent(activity, AllReminders::class.java))
                false
            }
        }

        override fun onOptionsItemSelected(item: MenuItem): Boolean {
            val id = item.itemId
            if (id == android.R.id.home) {
                startActivity(Intent(activity, SettingsActivity::class.java))
                return true
            }
            return super.onOptionsItemSelected(item)
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    class BackupPreferenceFragment : PreferenceFragment() {

        private lateinit var storageRepository: BackupManager
        private var mediaBackupPreference: CheckBoxPreference? = null
        private var automaticBackupPreference: CheckBoxPreference? = null
        private var mediaCloudBackupPreference: CheckBoxPreference? = null
        /**
         * Collects the backup and restore subscriptions so onDestroy can dispose them and stop
         * their callbacks from opening dialogs on a destroyed fragment.
         */
        private val disposables = CompositeDisposable()

        /**
         * Created on first use by showProgress and reused for later operations.
         */
        private var progressDialog: ProgressDialog? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            addPreferencesFromResource(R.xml.pref_backup)
            setHasOptionsMenu(true)
            storageRepository = (activity as SettingsActivity).storageRepository
            val workRepository = (activity as SettingsActivity).workRepository
            // When the check fails, the whole cloud backup category is disabled.
            val isGooglePlayServicesExist = AppUtils.isGooglePlayAvailable(activity)
            (findPreference("cloud_backup_category") as PreferenceCategory).isEnabled = isGooglePlayServicesExist
            this.mediaCloudBackupPreference = findPreference("media_cloud_backup") as CheckBoxPreference
            val backupCloudPreference: Preference = findPreference("cloud_backup")
            val restoreCloudPreference: Preference = findPreference("cloud_restore")
            // The sync is only queued here; media is included only when the media cloud checkbox
            // is checked at the time of the click.
            backupCloudPreference.setOnPreferenceClickListener {
                if (activity != null) {
                    AppUtils.showToast(activity, R.string.backup_started)
                }
                workRepository.scheduleDataSync()
                if (mediaCloudBackupPreference != null && mediaCloudBackupPreference!!.isChecked) {
                    workRepository.scheduleMediaSync()
                }
                true
            }

            // activity is null once the fragment is detached, in which case the click does
            // nothing.
            restoreCloudPreference.setOnPreferenceClickListener {
                val context: Context? = activity
                if (context != null) {
                    context.startActivity(Intent(context, RestoreActivity::class.java))
                }
                true
            }

            // Stored as fields because onRequestPermissionsResult and performBackup read them
            // later.
            this.mediaBackupPreference = findPreference("media_backup") as CheckBoxPreference
            this.automaticBackupPreference = findPreference("automatic_backup") as CheckBoxPreference

            //  request storage permissions if needed after user decides to enable automatic backup or media cloud backup
            if (DeviceUtils.needsRuntimePermission()) {
                // Request code 3 maps to the automatic backup checkbox and 4 to the media cloud
                // checkbox in onRequestPermissionsResult.
                requestPermissionOnEnable(automaticBackupPreference, 3)
                requestPermissionOnEnable(mediaCloudBackupPreference, 4)
            }
            // After confirmation, a missing storage permission is requested with code 1 and the
            // backup then runs from onRequestPermissionsResult; otherwise it runs right away.
            val backupPreference: Preference = findPreference("backup")
            backupPreference.setOnPreferenceClickListener {
                MaterialDialog(activity)
                        .title(R.string.backup)
                        .message(R.string.backup_msg)
                        .negativeButton(R.string.cancel)
                        .positiveButton(R.string.ok) {
                            if (activity != null && !AppUtils.hasReadStoragePermission(activity)) {
                                requestStoragePermission(1)
                            } else {
                                performBackup()
                            }
                        }
                        .show()
                false
            }

            val restorePreference: Preference = findPreference("restore")
            // After confirmation, a missing permission is requested with code 2; when it is
            // granted the confirmation is shown again, and otherwise restoreBackup runs behind the
            // progress dialog.
            restorePreference.setOnPreferenceClickListener {
                MaterialDialog(activity)
                        .title(R.string.restore)
                        .message(R.string.restore_msg)
                        .negativeButton(R.string.cancel)
                        .positiveButton(R.string.ok) {
                            if (activity != null && !AppUtils.hasReadStoragePermission(activity)) {
                                requestStoragePermission(2)
                            } else {
                                showProgress()
                                // restoring diaries from root storage folder
                                disposables.add(storageRepository.restoreBackup().subscribe({ aBoolean ->
                                    if (aBoolean) {
                                        // A successful restore restarts the whole app so the
                                        // restored data is loaded from scratch.
                                        AppUtils.restartApp(activity)
                                    } else {
                                        hideProgress()
                                        MaterialDialog(activity)
                                                .title(R.string.restore)
                                                .message(R.string.restore_error)
                                                .positiveButton(R.string.ok)
                                                .show()
                                    }
                                }, {
                                    // A stream error is reported with the same dialog as a false
                                    // result.
                                    hideProgress()
                                    MaterialDialog(activity)
                                            .title(R.string.restore)
                                            .message(R.string.restore_error)
                                            .positiveButton(R.string.ok)
                                            .show()
                                }))
                            }
                        }
                        .show()
                false
            }
        }

        /**
         * Exports with media only when the media backup checkbox is checked. The directory named
         * in the success message is built here from external storage plus "/My Diary".
         */
        private fun performBackup() {
            showProgress()
            // backup diaries to root storage folder
            disposables.add(storageRepository.exportBackup(mediaBackupPreference != null && mediaBackupPreference!!.isChecked).subscribe({ aBoolean ->
                hideProgress()
                if (aBoolean) {
                    MaterialDialog(activity)
                            .title(R.string.backup)
                            .message(text = resources.getString(R.string.backup_done_in_dir) + Environment.getExternalStorageDirectory().absolutePath + "/My Diary")
                            .positiveButton(R.string.ok)
                            .show()
                } else {
                    MaterialDialog(activity)
                            .title(R.string.backup)
                            .message(R.string.backup_error)
                            .positiveButton(R.string.ok)
                            .show()
                }
            }, {
                hideProgress()
                MaterialDialog(activity)
                        .title(R.string.backup)
                        .message(R.string.backup_error)
                        .positiveButton(R.string.ok)
                        .show()
            }))
        }

        /**
         * The dialog cannot be cancelled, so the user waits until the stream calls hideProgress.
         */
        private fun showProgress() {
            if (progressDialog == null) {
                progressDialog = ProgressDialog(activity)
                progressDialog?.setMessage(resources.getString(R.string.please_wait))
                progressDialog?.setCancelable(false)
            }
            progressDialog?.show()
        }

        /**
         * Safe to call before showProgress has ever run, since the dialog is only dismissed when
         * it exists.
         */
        private fun hideProgress() {
            if (progressDialog != null) {
                progressDialog?.dismiss()
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            // Disposing stops pending backup or restore callbacks, which would otherwise touch
            // this fragment's dialogs after it is gone.
            disposables.dispose()
        }

        /**
         * Codes 1 and 2 resume backup or restore only when the permission is granted. Codes 3 and
         * 4 set their checkbox to the grant result, so a denial unchecks the box the user had just
         * checked.
         */
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            if (requestCode == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                performBackup()
            } else if (requestCode == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // asks the restore confirmation again, which restores now that storage is granted
                findPreference("restore").onPreferenceClickListener.onPreferenceClick(findPreference("restore"))
            } else if (requestCode == 3) {
                automaticBackupPreference?.isChecked = grantResults[0] == PackageManager.PERMISSION_GRANTED
            } else if (requestCode == 4) {
                mediaCloudBackupPreference?.isChecked = grantResults[0] == PackageManager.PERMISSION_GRANTED
            }
        }

        /**
         * Read and write storage are requested together, and only on devices that need runtime
         * permissions.
         */
        private fun requestStoragePermission(requestCode: Int) {
            if (DeviceUtils.needsRuntimePermission()) {
                requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCode)
            }
        }

        /**
         * The listener always returns true, so the box checks at once; when permission is still
         * missing, it is requested and the result may later uncheck the box.
         */
        private fun requestPermissionOnEnable(preference: Preference?, requestCode: Int) {
            if (preference != null) {
                preference.setOnPreferenceChangeListener { _, newValue ->
                    when (newValue.toString()) {
                        "true" -> {
                            if (activity != null && !AppUtils.hasReadStoragePermission(activity)) {
                                requestStoragePermission(requestCode)
                            }
                        }
                    }
                    true
                }
            }
        }

        override fun onOptionsItemSelected(item: MenuItem): Boolean {
            val id = item.itemId
            if (id == android.R.id.home) {
                startActivity(Intent(activity, SettingsActivity::class.java))
                return true
            }
            return super.onOptionsItemSelected(item)
        }


        /**
         * Restarts an activity with recreate from Honeycomb on; on older versions it finishes and
         * restarts with the same intent.
         */
        companion object ActivityRestarter {
            @SuppressLint("NewApi")
            fun restart(activity: Activity) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    activity.recreate()
                } else {
                    val intent = activity.intent
                    // No-animation flags and overridePendingTransition(0, 0) on both sides of the
                    // restart suppress the transition animations.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    activity.finish()
                    activity.overridePendingTransition(0, 0)
                    activity.startActivity(intent)
                    activity.overridePendingTransition(0, 0)
                }
            }
        }
    }

    /**
     * Keeps a preference's summary in step with its value. For a ListPreference the summary shows
     * the entry label for the value; if the value sits at index 1 of entryValues, the summary
     * becomes entries[1], and a value not in the list clears the summary.
     */
    private object PreferenceSummaryListener: Preference.OnPreferenceChangeListener {
        override fun onPreferenceChange(preference: Preference, value: Any): Boolean {
            val stringValue = value.toString()
            when (preference) {
                is ListPreference -> {
                    // For list preferences, look up the correct display value in
                    // the preference's 'entries' list.
                    val index = preference.findIndexOfValue(stringValue)

                    // Set the summary to reflect the new value.
                    preference.setSummary(if (index >= 0) preference.entries[index] else null)
                }
                else -> // For all other preferences, set the summary to the value's
                    // simple string representation.
                    preference.summary = stringValue
            }
            // Returning true lets the framework store the new value.
            return true
        }
    }

    /**
     * A single shared summary listener and two helpers for the activity and its fragments.
     */
    companion object {
        /**
         * A preference value change listener that updates the preference's summary
         * to reflect its new value.
         */
        private val bindingListener: Preference.OnPreferenceChangeListener = PreferenceSummaryListener

        /**
         * Whether the device has an extra-large screen.
         */
        private fun isLargeScreen(context: Context): Boolean {
            // Masks out the size bits of screenLayout and treats extra-large and any larger size
            // class as large.
            val resources = context.resources
            val xlargeBit = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
            // Example: a large screen has size bits 3, which is below SCREENLAYOUT_SIZE_XLARGE
            // (4), so it gets the single-pane layout.
            return xlargeBit >= Configuration.SCREENLAYOUT_SIZE_XLARGE
        }

        /**
         * Binds a preference's summary to its value. When the preference's value
         * is changed, its summary is updated to reflect the value. The summary is
         * also immediately updated upon calling this method.
         */
        private fun bindValueToPreference(preference: Preference) {
            // Set the listener to watch for value changes.
            preference.onPreferenceChangeListener = bindingListener

            // Trigger the listener immediately with the preference's
            // current value.
            bindingListener.onPreferenceChange(preference, PreferenceManager
                    .getDefaultSharedPreferences(preference.context)
                    .getString(preference.key, ""))
        }
    }
}
