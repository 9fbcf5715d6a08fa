/*
 * Gates adding an app widget behind the app lock: the host launches this activity with a widget id
 * and gets RESULT_OK with that id back only once the user unlocks. onCreate themes the activity
 * from the default shared preferences and bails out when the id is missing. It succeeds at once
 * when neither a password nor a fingerprint is set. Otherwise the result is preset to cancelled,
 * and the lock screen unlocks when the typed text equals the stored password or when
 * FingerprintAuthHandler reports success through onSucceeded. The fingerprint path first generates
 * an AES key in the Android Keystore, then initialises the shared cipher field from it and wraps
 * it in a CryptoObject.
 */
package com.daldanor.diarynote.ui.activity

import android.annotation.TargetApi
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import com.daldanor.diarynote.R
import com.daldanor.diarynote.drive2.SharedPrefRepository
import com.daldanor.diarynote.utils.DeviceUtils
import com.daldanor.diarynote.utils.FingerprintAuthHandler
import com.daldanor.diarynote.utils.LocaleUtils
import com.daldanor.diarynote.utils.ThemeHelper
import com.daldanor.diarynote.utils.hasFingerprintPermission
import com.daldanor.diarynote.utils.setAppTheme
import com.daldanor.diarynote.utils.toHexColor
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import kotlinx.android.synthetic.main.security_fragment.*
import java.io.IOException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.security.cert.CertificateException

class WidgetConfiguration : Activity(), FingerprintAuthHandler.AuthCallback {
    @TargetApi(Build.VERSION_CODES.M)
    private var keyStore: KeyStore? = null
    //Variable used for storing the key in the Android Keystore container
    private val keyAlias = "diaryNote"
    /**
     * Stays 0 when the intent has no extras; 0 equals AppWidgetManager.INVALID_APPWIDGET_ID, so
     * such launches finish straight away.
     */
    private var appWidgetId: Int = 0
    @TargetApi(Build.VERSION_CODES.M)
    private var cipher: Cipher? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context: Context = this
        // The repository is built directly over the default preferences here rather than injected.
        val sharedPrefRepository = SharedPrefRepository(PreferenceManager.getDefaultSharedPreferences(context))
        val colorTheme = sharedPrefRepository.appTheme
        val hex = sharedPrefRepository.primaryColor?.toHexColor()
        val accentHex = sharedPrefRepository.accentColor?.toHexColor()
        setAppTheme(colorTheme, hex, accentHex)
        val password = sharedPrefRepository.password
        val hasPass = sharedPrefRepository.hasPassword()
        val hasFinger = sharedPrefRepository.isFingerprintEnable()
        val extras = intent.extras
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID)
        }

        // If they gave us an intent without the widget id, just bail.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // finish without setResult leaves the default RESULT_CANCELED, so the widget is not
            // added.
            finish()
            return
        }
        if (!hasPass && !hasFinger) {
            // No lock is configured, so success is reported immediately without showing any UI.
            returnWidgetResult()
            return
        }

        // Preset so that backing out of the lock screen cancels widget placement; only
        // returnWidgetResult replaces it.
        setResult(RESULT_CANCELED)

        setContentView(R.layout.security_fragment)

        container.background = ThemeHelper.getBackground(context)
        if (hasPass) {
            security_password.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {

                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    // Compares the full text on each change. With password 1234, typing 123 does
                    // nothing and the fourth digit unlocks, with no submit step.
                    if (charSequence.toString() == password) {
                        returnWidgetResult()
                    }
                }

            })
        } else {
            // A fingerprint-only lock hides the password field and the forgotten-password link.
            security_password.visibility = View.GONE
            forget_password.visibility = View.GONE
        }
        if (sharedPrefRepository.isFingerprintEnable() && DeviceUtils.isMarshmallowOrLater()) {
            // finger_layout is shown after this returns, including when it returned early for
            // missing permission or a failed cipher.
            startFingerprintAuth()
            finger_layout.visibility = View.VISIBLE
        }

    }

    private fun returnWidgetResult() {
        val resultValue = Intent()
        // The host needs the same widget id back with RESULT_OK to place the widget.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        setResult(RESULT_OK, resultValue)
        finish()
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleUtils.wrapContext(ViewPumpContextWrapper.wrap(newBase)))
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun startFingerprintAuth() {
        val context: Context = this
        val fingerprintManager = FingerprintManagerCompat.from(context)
        // With no sensor, only the message is shown and no key or cipher is created.
        if (!fingerprintManager.isHardwareDetected) {
            finger_layout.visibility = View.VISIBLE
            finger_error.text = "Your Device does not have a Fingerprint Sensor"
            return
        }
        if (!context.hasFingerprintPermission()) {
            // Without permission it returns silently, and the caller still shows finger_layout.
            return
        }
        //Creates a key and saves it in the Android Keystore
        generateFingerprintKey()

        //Initialize the Cipher and its parameters
        if (!initCipher()) {
            return
        }

        // Copied to a local val so the null check smart-casts; the mutable property itself cannot
        // be smart-cast.
        val cipher = cipher
        val cryptoObject: FingerprintManagerCompat.CryptoObject? = if (cipher != null) {
            FingerprintManagerCompat.CryptoObject(cipher)
        } else {
            null
        }


        // This activity is passed as the callback, so the handler's outcome arrives in onSucceeded
        // or onFailed below.
        val handler = FingerprintAuthHandler(context, this)
        handler.authenticate(fingerprintManager, cryptoObject)

    }

    override fun onSucceeded() {
        returnWidgetResult()
    }

    override fun onFailed(error: String) {
        // Shows the handler's error text and leaves the activity open with its cancelled result.
        finger_error.text = error
        finger_layout.visibility = View.VISIBLE

    }

    //Creates a symmetric key in the Android Key Store which can only be used after the user has
    //authenticated with fingerprint.
    @TargetApi(Build.VERSION_CODES.M)
    private fun generateFingerprintKey() {
        // Each failing step here is caught and swallowed. A null keyStore or keyGenerator turns
        // the later null-safe calls into no-ops, and the problem only shows when initCipher cannot
        // get the key.
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        var keyGenerator: KeyGenerator? = null
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                    "AndroidKeyStore")
        } catch (e: Exception) {
        }

        try {
            // AndroidKeyStore must be loaded, with a null parameter, before it is used.
            keyStore?.load(null)
            // The key allows encrypt and decrypt with CBC and PKCS7 padding, which is the same
            // transformation initCipher requests.
            keyGenerator?.init(KeyGenParameterSpec.Builder(keyAlias,
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build())
            keyGenerator?.generateKey()
        } catch (exc: Exception) {
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun initCipher(): Boolean {
        try {
            // If this fails, cipher stays null: the init call below is skipped, true is still
            // returned, and startFingerprintAuth then passes a null CryptoObject.
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7)
        } catch (e: Exception) {
        }


        try {
            keyStore?.load(null)
            val key: SecretKey
            // A missing key or a null keyStore makes getKey yield null, so the cast to SecretKey
            // throws; that lands in the else branch and returns false.
            key = keyStore?.getKey(keyAlias, null) as SecretKey
            cipher?.init(Cipher.ENCRYPT_MODE, key)
            return true
        } catch (e: Exception) {
            // The five listed types are rethrown as RuntimeException and propagate out of
            // onCreate. Anything else, including an InvalidKeyException from init, returns false,
            // so fingerprint setup stops without a message.
            when (e) {
                is KeyStoreException,
                is CertificateException,
                is UnrecoverableKeyException,
                is IOException,
                is NoSuchAlgorithmException -> throw RuntimeException("Failed to init Cipher", e)
                else -> return false
            }
        }

    }

}
