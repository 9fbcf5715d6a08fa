/*
 * Shows a themed list of phone model names read from string resources; tapping a row opens a
 * dialog with the description at the same index. onCreate applies colors from the injected
 * preference repository before inflating the layout, sets up the RecyclerView, then runs a
 * one-time check for a vendor system-manager screen. If that screen resolves, an alert with a
 * "don't show again" box offers to open it through a shell am start command that carries the
 * current user's serial number. If it does not resolve, the skip flag is stored at once. The skip
 * flag lives in a private "ProtectedApps" preferences file.
 */
package com.daldanor.diarynote.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daldanor.diarynote.R
import com.daldanor.diarynote.drive2.SharedPrefRepository
import com.daldanor.diarynote.utils.LocaleUtils
import com.daldanor.diarynote.utils.setAppTheme
import com.daldanor.diarynote.utils.toHexColor
import com.afollestad.materialdialogs.MaterialDialog
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasActivityInjector
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import kotlinx.android.synthetic.main.activity_white_list.*
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import javax.inject.Inject

class WhiteList : AppCompatActivity(), HasActivityInjector {

    @Inject
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Activity>

    /**
     * onCreate reads this before setContentView, so it must already be injected by then, or Kotlin
     * throws UninitializedPropertyAccessException for the lateinit property.
     */
    @Inject
    lateinit var sharedPrefRepository: SharedPrefRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val colorTheme = sharedPrefRepository.appTheme
        val hex = sharedPrefRepository.primaryColor?.toHexColor()
        val accentHex = sharedPrefRepository.accentColor?.toHexColor()
        // The theme is applied before setContentView so the layout inflates with it; a null color
        // is passed through as null.
        setAppTheme(colorTheme, hex, accentHex)
        setContentView(R.layout.activity_white_list)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)


        phones_recycler.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        phones_recycler.adapter = PhoneAdapter(this)

        // Runs on every onCreate, including recreation after rotation, until the skip flag reads
        // true.
        showProtectedAppsDialog()

    }

    override fun attachBaseContext(newBase: Context) {
        // ViewPump wraps the base context first and LocaleUtils wraps that result, so the locale
        // wrapper is the outermost context.
        super.attachBaseContext(LocaleUtils.wrapContext(ViewPumpContextWrapper.wrap(newBase)))
    }

    override fun activityInjector(): AndroidInjector<Activity> {
        return dispatchingAndroidInjector
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        // Home finishes the activity but still falls through to super, whose return value is
        // reported.
        return super.onOptionsItemSelected(item)
    }


    /**
     * Pairs two resource arrays by index: phones supplies the row text and the item count,
     * descriptions the dialog body. descriptions therefore needs at least as many entries as
     * phones, or a tap throws ArrayIndexOutOfBoundsException.
     */
    private inner class PhoneAdapter(private val context: Context) : RecyclerView.Adapter<PhoneAdapter.PhoneViewHolder>() {


        private val phones: Array<String> = context.resources.getStringArray(R.array.phones)
        private val descriptions: Array<String> = context.resources.getStringArray(R.array.phones_descriptions)


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhoneViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.phone_item, parent, false)
            return PhoneViewHolder(view)
        }

        override fun onBindViewHolder(holder: PhoneViewHolder, position: Int) {
            holder.phoneNameView.text = phones[position]
            // The listener captures this bind's position, and rebinding a recycled holder replaces
            // it, so the dialog matches the name shown in the row.
            holder.itemView.setOnClickListener {
                MaterialDialog(context)
                        .title(text = phones[position])
                        .message(text = descriptions[position])
                        .positiveButton(R.string.ok)
                        .show()
            }
        }

        override fun getItemCount() = phones.size

        inner class PhoneViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val phoneNameView: TextView = itemView.findViewById(R.id.phone_name)

        }

    }


    private fun showProtectedAppsDialog() {
        val protectedAppsPrefs = getSharedPreferences("ProtectedApps", Context.MODE_PRIVATE)

        // A missing key reads as false, so a first launch reaches the check.
        val hasAlreadySkippedProtectedApps = protectedAppsPrefs.getBoolean("skipProtectedAppsMessage", false)
        if (!hasAlreadySkippedProtectedApps) {

            // This one editor is shared by the checkbox listener and the else branch, and each
            // write is applied immediately.
            var sharedPrefsEditor: SharedPreferences.Editor = protectedAppsPrefs.edit()

            // An explicit component of a vendor system-manager activity. It is only used to test
            // whether that activity exists; the launch itself goes through
            // startProtectActivityCommand.
            val intent = Intent()
            intent.setClassName(
                    "com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.process.ProtectActivity")
            if (isIntentResolvable(intent)) {
                val cb = AppCompatCheckBox(this)
                cb.text = resources.getString(R.string.dont_show_again)
                // Every toggle writes the current state, so unchecking stores false again. The
                // flag is saved even if the dialog is then cancelled.
                cb.setOnCheckedChangeListener(PrefCheckListener(sharedPrefsEditor, "skipProtectedAppsMessage"))
                AlertDialog.Builder(this)
                        .setIcon(android.R
                                .drawable
                                .ic_dialog_alert)
                        .setTitle(resources.getString(R.string.huawei_protected_apps))
                        .setMessage(resources.getString(R.string.huawei_alert_msg))
                        .setView(cb)
                        .setPositiveButton(resources.getString(R.string.protected_apps)) { _, _ -> startProtectActivityCommand() }
                        .setNegativeButton(resources.getString(R.string.cancel), null).show()
            } else {
                // With no such activity the skip flag is set, so later launches skip the package
                // query.
                sharedPrefsEditor.putBoolean("skipProtectedAppsMessage", true)
                sharedPrefsEditor.apply()
            }
        }
    }

    /**
     * True when at least one activity matches the intent under MATCH_DEFAULT_ONLY.
     */
    private fun isIntentResolvable(intent: Intent): Boolean = this.packageManager
            .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size > 0

    private fun startProtectActivityCommand() {
        try {
            val protectActivityCommand: String
            // From API 17 the command names the current user by serial; for serial 0 it ends in
            // "--user 0".
            protectActivityCommand = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                "am start -n com.huawei.systemmanager/.optimize.process.ProtectActivity --user ${getUserSerialNumber()}"
            else
                "am start -n com.huawei.systemmanager/.optimize.process.ProtectActivity"

            // exec starts the command in a separate process and returns without waiting for it. An
            // IOException is swallowed, so a failed launch gives no feedback.
            Runtime.getRuntime().exec(protectActivityCommand)
        } catch (ignored: IOException) {
        }
    }

    /**
     * Looks up the user service by its raw name, hence the lint suppression. Returns an empty
     * string if the service is missing or any of the caught reflection exceptions occurs.
     */
    @SuppressLint("WrongConstant")
    private fun getUserSerialNumber(): String {
        val userManager = getSystemService("user") ?: return ""
        return try {
            val myUserHandleMethod = android
                    .os
                    .Process::class
                    .java.getMethod("myUserHandle")
            // myUserHandle is static, so invoke ignores the Class passed as the receiver.
            val myUserHandle = myUserHandleMethod.invoke(android.os.Process::class.java)
            // getSerialNumberForUser is looked up on the service's runtime class with the handle's
            // runtime class as the parameter type. Its boxed Long result is turned into decimal
            // text.
            val getSerialNumberForUser = userManager
                    .javaClass
                    .getMethod("getSerialNumberForUser", myUserHandle
                            .javaClass)
            val userSerial = getSerialNumberForUser.invoke(userManager, myUserHandle) as Long
            userSerial.toString()
        } catch (e: NoSuchMethodException) {
            ""
        } catch (e: IllegalArgumentException) {
            ""
        } catch (e: InvocationTargetException) {
            ""
        } catch (e: IllegalAccessException) {
            ""
        }

    }
}
