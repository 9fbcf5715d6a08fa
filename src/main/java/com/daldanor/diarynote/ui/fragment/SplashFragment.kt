/*
 * Shows a splash screen: it fills in the version label and themed background, then scales the logo
 * from 20% to full size over two seconds. When the animation ends, flags from the activity-scoped
 * view model pick the route: the intro for a first start, the security screen when a secure or
 * fingerprint flag is set, or otherwise straight to home with a Drive sync if the network is up.
 * The animator is kept in a field so onDestroyView can detach its listener and stop it.
 */
package com.daldanor.diarynote.ui.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.daldanor.diarynote.R
import com.daldanor.diarynote.ResourceIds.ViewIds
import com.daldanor.diarynote.di.BaseInjector
import com.daldanor.diarynote.ui.activity.MainActivity
import com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel
import com.daldanor.diarynote.utils.AppUtils
import com.daldanor.diarynote.utils.ScaleHolders
import com.daldanor.diarynote.utils.ThemeHelper

class SplashFragment : Fragment(), BaseInjector {

    /**
     * Must be assigned before onActivityCreated runs, or the lateinit access there throws.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var mainActivityViewModel: MainActivityViewModel
    private var logoAnimator: Animator? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.splash_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to the host activity, so this is the same view model instance that other
        // fragments scoped to MainActivity get; a host that is not MainActivity fails the cast.
        mainActivityViewModel = ViewModelProviders.of(
            activity as MainActivity,
            viewModelFactory
        ).get(MainActivityViewModel::class.java)
        requireView().findViewById<TextView>(ViewIds.version_text).text =
            "V ${activity?.let { AppUtils.getVersionName(it) }}"
        requireView().findViewById<RelativeLayout>(ViewIds.splash_screen_root)
            .background = ThemeHelper.getBackground(requireActivity())
        // Both axes animate from 0.2 to 1.0 over 2000 ms, so the logo grows evenly from a fifth of
        // its size.
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            requireView().findViewById<ImageView>(ViewIds.splash_logo),
            ScaleHolders.ofScaleX(0.2f, 1.0f),
            ScaleHolders.ofScaleY(0.2f, 1.0f)
        ).setDuration(2000)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The first-start check comes first; the secure and fingerprint checks apply only
                // when it is false.
                if (mainActivityViewModel.isFirstStart()) {
                    findNavController().navigate(SplashFragmentDirections.actionToMainIntroActivity())
                    findNavController().popBackStack()
                } else {
                    if (mainActivityViewModel.isSecure() || mainActivityViewModel.isFingerprintEnabled()) {
                        // The home destination id is passed as the security screen's argument.
                        findNavController().navigate(
                            SplashFragmentDirections.actionToSecurityFragment(
                                R.id.home_fragment
                            )
                        )
                    } else {
                        // Pops every entry above home and keeps home itself (inclusive is false);
                        // if home is not on the back stack, nothing is popped.
                        findNavController().popBackStack(R.id.home_fragment, false)
                        activity?.let {
                            // The sync runs only with a connection, and is skipped if the fragment
                            // is already detached.
                            if (AppUtils.isNetworkConnected(it)) {
                                mainActivityViewModel.syncWithDrive()
                            }
                        }
                    }
                }
            }
        })
        animator.start()
        // Stored only so onDestroyView can reach it.
        logoAnimator = animator
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A view destroyed mid-animation (rotation, leaving) must not navigate when it would end.
        logoAnimator?.removeAllListeners()
        logoAnimator?.cancel()
    }
}
