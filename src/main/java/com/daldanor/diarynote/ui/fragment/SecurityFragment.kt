/*
 * Locks the app behind a screen that is cleared by the stored password, by fingerprint, or
 * bypassed entirely when no password is set. Both unlock paths end in navigateBackAfterUnlock,
 * which pops the navigation stack back to the destination passed in the fragment arguments. The
 * password, secure flag, email and diaries all come from the activity-scoped
 * MainActivityViewModel, so this screen shares that state with MainActivity and other fragments.
 * For fingerprint unlock, an AES key is generated in the Android keystore first, then a cipher is
 * initialised with it and handed to FingerprintAuthHandler, which reports back through the
 * AuthCallback methods.
 */
package com.daldanor.diarynote.ui.fragment

import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.daldanor.diarynote.R
import com.daldanor.diarynote.databinding.BaseSecurityBinding
import com.daldanor.diarynote.di.BaseInjector
import com.daldanor.diarynote.ui.activity.MainActivity
import com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel
import com.daldanor.diarynote.utils.FingerprintAuthHandler
import com.daldanor.diarynote.utils.ThemeHelper
import com.daldanor.diarynote.utils.hasFingerprintPermission
import com.daldanor.diarynote.utils.hideKeyboard
import com.daldanor.diarynote.utils.isAndroidMOrLater
import com.daldanor.diarynote.utils.isNetworkConnected
import com.daldanor.diarynote.utils.showToast
import com.afollestad.materialdialogs.MaterialDialog
import java.io.IOException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.inject.Inject
import javax.security.cert.CertificateException

/**
 * Implements AuthCallback so the fingerprint handler can report success or failure back to this
 * screen.
 */
class SecurityFragment : Fragment(), BaseInjector, FingerprintAuthHandler.AuthCallback {

    /**
     * Must be injected before onActivityCreated runs, because the view model lookup there reads
     * it.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var mainActivityViewModel: MainActivityViewModel
    /**
     * Shared between generateFingerprintKey and initFingerprintCipher; stays null if the keystore
     * could not be obtained.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private var keyStore: KeyStore? = null
    @TargetApi(Build.VERSION_CODES.M)
    private var cipher: Cipher? = null
    /**
     * Entry name under which the key is generated and later looked up, so both methods must use
     * the same alias.
     */
    private val keyAlias = "diaryNote"
    lateinit var binding: BaseSecurityBinding

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflates through data binding so that the views are reached as typed binding properties.
        binding = DataBindingUtil.inflate(inflater, R.layout.security_fragment, container, false)
        return binding.root

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to MainActivity rather than this fragment, so it is the same instance the
        // activity and its other fragments use.
        mainActivityViewModel =
                ViewModelProviders.of(activity as MainActivity, viewModelFactory).get(MainActivityViewModel::class.java)
        // Apply the theme background
        val background = ThemeHelper.getBackground(requireActivity())
        binding.container.setBackground(background)

        // Read once here, so later changes to the stored password are not seen until the view is
        // recreated.
        val password = mainActivityViewModel.getPassword()
        binding.securityPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Unlocks as soon as the typed text equals the password, without the user pressing
            // Enter.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString() == password) {
                    navigateBackAfterUnlock()
                }
            }
        })

        // Without a password, only the fingerprint path below can unlock the screen.
        if (mainActivityViewModel.isSecure()) {
            binding.securityPassword.setOnEditorActionListener { _, actionId, event ->
                if ((event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                    if (binding.securityPassword.text.toString() == password) {
                        navigateBackAfterUnlock()
                    } else {
                        binding.securityPasswordLayout.setError(resources.getString(R.string.wrong_password))
                        val animation = AnimationUtils.loadAnimation(context, R.anim.shake)
                        binding.securityPassword.startAnimation(animation)
                    }
                }
                // Always consumes the action, so the keyboard does not run its default Done
                // behaviour.
                true
            }
            binding.forgetPassword.setOnClickListener {
                val email = mainActivityViewModel.getEmail()

                // The connection check comes first, so an offline user sees the connection dialog
                // even when no email is stored.
                if (!requireActivity().isNetworkConnected()) {
                    MaterialDialog(requireActivity())
                            .title(R.string.connection)
                            .message(R.string.no_connection)
                            .positiveButton(R.string.ok)
                            .show()
                    return@setOnClickListener
                } else if (email == null) {
                    showToast(activity, R.string.no_email)
                    return@setOnClickListener
                }
                val diaryList = mainActivityViewModel.getAllDiaries()
                // The message starts with the app password and, for each diary, appends a title
                // line and that diary's password separated by blank lines.
                var message = getString(R.string.app_password_restore) + password
                if (diaryList.isNotEmpty()) {
                    diaryList.forEach { diary ->
                        message += "\n\n" + getString(R.string.diary_restore) + diary.title + getString(R.string.diary_restore2) + diary.password
                    }
                }

                MaterialDialog(requireActivity())
                        .title(R.string.password_recovery)
                        .negativeButton(R.string.cancel)
                        .message(text = getString(R.string.password_restore_dialog) + email)
                        .positiveButton(R.string.ok) { dialog ->

                            binding.progressBar.visibility = View.VISIBLE

                            // The subscribe callbacks update views directly, so this relies on
                            // requestVerification delivering its result on the main thread.
                            val observable = mainActivityViewModel.requestVerification(message, email)
                            observable.subscribe({

                                binding.progressBar.visibility = View.GONE

                                // Success is recognised only when the response text contains this
                                // exact phrase; a null or any other response shows the error
                                // dialog.
                                if (it != null && it.contains("Message sent!")) {
                                    MaterialDialog(requireActivity())
                                            .title(R.string.password_recovery)
                                            .message(text = getString(R.string.password_restore_done) + email)
                                            .positiveButton(R.string.ok)
                                            .show()
                                } else {
                                    MaterialDialog(requireActivity())
                                            .title(R.string.password_recovery)
                                            .message(text = getString(R.string.password_restore_error) + email)
                                            .positiveButton(R.string.ok)
                                            .show()
                                }
                            }, {
                                // The error path only logs the throwable; no dialog is shown.
                                it.printStackTrace()
                            })

                        }
                        .show()
            }
        } else {
            // Hides the password entry and recovery link when the app is not secured.
            binding.securityPassword.visibility = View.GONE
            binding.forgetPassword.visibility = View.GONE
        }

        // Set up fingerprint unlock where supported
        if (mainActivityViewModel.isFingerprintEnabled() && isAndroidMOrLater()) {
            setupFingerprint()
            binding.fingerLayout.visibility = View.VISIBLE
        }

    }

    /**
     * Shared end point for password and fingerprint unlock.
     */
    private fun navigateBackAfterUnlock() {
        (activity as MainActivity).hideKeyboard()
        // Marks the view model as expanded before navigation.
        mainActivityViewModel.setExpanded(true)
        // Pops back to the nextDes destination from the arguments; inclusive is false, so that
        // destination stays on top of the stack.
        findNavController().popBackStack(SecurityFragmentArgs.fromBundle(arguments).nextDes, false)
        val currentActivity = activity
        // The activity is read again and null-checked because a fingerprint callback may arrive
        // after the fragment has been detached.
        if (currentActivity != null && currentActivity.isNetworkConnected()) {
            mainActivityViewModel.syncWithDrive()
        }
    }

    /**
     * Runs only on Android M or later, as the keystore specs it relies on require that level.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun setupFingerprint() {
        val fingerprintManager = FingerprintManagerCompat.from(requireActivity())
        if (!fingerprintManager.isHardwareDetected) {
            // Without a sensor, the fingerprint area is shown only to display this message.
            requireView().findViewById<LinearLayout>(R.id.finger_layout).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.finger_error).text = "Your Device does not have a Fingerprint Sensor"
        } else {
            // Without the fingerprint permission, nothing is set up and the prompt never starts.
            if (requireActivity().hasFingerprintPermission()) {
                generateFingerprintKey()
                // Authentication starts only if the cipher was initialised with the generated key.
                if (initFingerprintCipher()) {
                    val cryptoObject = cipher?.let { FingerprintManagerCompat.CryptoObject(it) }
                    val helper = FingerprintAuthHandler(requireActivity(), this)
                    helper.authenticate(fingerprintManager, cryptoObject)
                }
            }
        }
    }


    override fun onSucceeded() {
        navigateBackAfterUnlock()
    }

    /**
     * Shows the handler's message in the fingerprint error area and makes that area visible.
     */
    override fun onFailed(message: String) {
        requireView().findViewById<TextView>(R.id.finger_error).text = message
        requireView().findViewById<LinearLayout>(R.id.finger_layout).visibility = View.VISIBLE
    }

    /**
     * Generates a new AES key under keyAlias on each call; each step has its own try so one
     * failure leaves the later steps to run on whatever succeeded.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun generateFingerprintKey() {
        // Obtain a reference to the Keystore using the standard Android keystore
        // container identifier ("AndroidKeystore") for storing cryptography keys
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Obtain a KeyGenerator backed by the Android keystore
        var keyGenerator: KeyGenerator? = null
        try {
            // Binding the generator to the AndroidKeyStore provider keeps the generated key inside
            // the keystore.
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        } catch (e: Exception) {
        }

        try {
            // An AndroidKeyStore instance must be loaded with a null parameter before it can be
            // used.
            keyStore?.load(null)
            // Set the alias of the entry in Android KeyStore where the key will appear
            // and the constrains (purposes) in the constructor of the Builder
            if (keyGenerator != null) {
                // CBC with PKCS7 padding must match the transformation in initFingerprintCipher,
                // and the authentication requirement makes the key usable only after a fingerprint
                // or other user verification.
                keyGenerator.init(KeyGenParameterSpec.Builder(keyAlias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build())
            }
            keyGenerator?.generateKey()
        } catch (e: Exception) {
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun initFingerprintCipher(): Boolean {
        try {
            // Builds the transformation string AES/CBC/PKCS7Padding from the same constants used
            // for key generation.
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7)
        } catch (ignored: Exception) {
        }

        return try {
            keyStore?.load(null)
            // If no key exists under the alias, the cast to SecretKey throws; that exception falls
            // into the else branch and yields false.
            val key = keyStore?.getKey(keyAlias, null) as SecretKey
            // Encrypt mode needs no IV from the caller, and the cipher becomes usable once the
            // user authenticates.
            cipher?.init(Cipher.ENCRYPT_MODE, key)
            true
        } catch (e: Exception) {
            // The listed keystore and IO exception types are rethrown as a RuntimeException, while
            // any other exception returns false and no fingerprint prompt is shown.
            when (e) {
                is KeyStoreException,
                is CertificateException,
                is UnrecoverableKeyException,
                is IOException,
                is NoSuchAlgorithmException -> throw RuntimeException("Failed to init Cipher", e)
                else -> false
            }
        }

    }

    /**
     * Adds no behaviour beyond the superclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
