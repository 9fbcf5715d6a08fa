/*
 * Shows a sign-in button and a skip button over the activity-scoped MainActivityViewModel. When
 * the view is set up, the first-start flag is cleared, and then both listeners are attached.
 * Sign-in either launches the Google sign-in intent from the activity or, without Play services,
 * starts a Drive sync. Either way, the fragment leaves the screen at once without waiting for the
 * result. Skip leaves the screen and then tells the view model that the account is ready.
 */
package com.daldanor.diarynote.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.daldanor.diarynote.R
import com.daldanor.diarynote.ResourceIds
import com.daldanor.diarynote.di.BaseInjector
import com.daldanor.diarynote.ui.activity.MainActivity
import com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel
import com.daldanor.diarynote.utils.AppUtils
import com.google.android.gms.common.SignInButton
import com.google.android.material.button.MaterialButton
import javax.inject.Inject

class LoginFragment : Fragment(), BaseInjector {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var mainActivityViewModel: MainActivityViewModel
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.login_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mainActivityViewModel = activity.run {
            ViewModelProviders.of(
                this as MainActivity,
                viewModelFactory
            ).get(MainActivityViewModel::class.java)
        }
        // This runs each time the view is set up, before any button is pressed, so the flag is
        // cleared even if the user leaves without choosing.
        mainActivityViewModel.clearFirstStart()
        requireView().findViewById<SignInButton>(ResourceIds.ViewIds.login_button).setOnClickListener {
                // With Play services, a sign-in client is created if missing and the sign-in
                // intent is launched from the activity with request code 1, so the activity gets
                // the result.
                if (mainActivityViewModel.isPlayServicesAvailable ) {
                    // The client is created only when absent and is reused on later clicks.
                    if ( mainActivityViewModel.signInClient == null)
                        mainActivityViewModel.requestAuthorize()
                    activity?.run {
                        this.startActivityForResult(
                            mainActivityViewModel.signInClient?.signInIntent,
                            1
                        )
                    }

                } else {
                    // Without Play services, Drive sync is attempted only when the network is
                    // connected.
                    if (activity != null && AppUtils.isNetworkConnected(activity!!))
                        mainActivityViewModel.syncWithDrive()
                }
                // This runs for both branches straight after the launch or sync call, so the
                // result is handled elsewhere, not by this fragment.
                findNavController().navigateUp()

        }
        requireView().findViewById<MaterialButton>(ResourceIds.ViewIds.skip).setOnClickListener {
            findNavController().navigateUp()
            // This is called after navigateUp, so the notification comes once the login screen has
            // already been popped.
            mainActivityViewModel.notifyAccountReady()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
