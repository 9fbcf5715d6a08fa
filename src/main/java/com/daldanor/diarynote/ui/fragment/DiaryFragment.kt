/*
 * Shows one diary entry in a data-bound layout, using the MainActivityViewModel shared with the
 * hosting MainActivity. onActivityCreated loads the entry named by the navigation arguments,
 * observes currentResults and binds each emission through bindNote. For link launches it first
 * routes to the security screen, or asks MainActivity to confirm access to a password-protected
 * entry; otherwise it sets isPendingSync. Binding of such entries waits until isPendingSync is
 * true. A Drive sync is then started when the device is online and no sync is running.
 */
package com.daldanor.diarynote.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.daldanor.diarynote.R
import com.daldanor.diarynote.databinding.DiaryContentBinding
import com.daldanor.diarynote.db.models.DiaryEntry
import com.daldanor.diarynote.di.BaseInjector
import com.daldanor.diarynote.ui.activity.MainActivity
import com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel
import com.daldanor.diarynote.utils.AppExecutors
import com.daldanor.diarynote.utils.AppUtils
import javax.inject.Inject

class DiaryFragment : Fragment(), BaseInjector, MainActivityViewModel.ResetEvents {

    /**
     * Assigned in onCreateView; bindNote and onDestroy read it, so they depend on that call having
     * run first.
     */
    lateinit var binding: DiaryContentBinding

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var appExecutors: AppExecutors

    private lateinit var mainActivityViewModel: MainActivityViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_diary, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to the activity, so this fragment shares currentResults and the sync flags with
        // the activity's other screens.
        mainActivityViewModel = ViewModelProviders.of(activity as MainActivity, viewModelFactory).get(MainActivityViewModel::class.java)

        val args = DiaryFragmentArgs.fromBundle(arguments)

        // Must run before the observer below, because currentResults is read with a safe call and
        // no observer is attached while it is null.
        mainActivityViewModel.loadResults(args.diaryId)

        mainActivityViewModel.currentResults?.observe(this, Observer {
            // When the screen is opened from a link (fromLink == 1) and access is not yet
            // confirmed, an entry with a password is not bound. The confirmAccess branch below binds it
            // once access is confirmed.
            if (!mainActivityViewModel.isPendingSync && DiaryFragmentArgs.fromBundle(arguments).fromLink == 1) {
                // A null entry skips the password check and reaches bindNote, which then clears
                // the bound diary.
                if (it != null)
                    if (it.hasPassword())
                        return@Observer
            }

            bindNote(it)
        })

        // The fragment itself is passed as the observer of resetEvents.
        mainActivityViewModel.resetEvents.observe(this, this)

        mainActivityViewModel.requestDismissSheet()

        // For link launches that are not expanded, the security screen comes first when secure or
        // fingerprint unlock is on. The return skips the confirm and sync steps.
        if (!mainActivityViewModel.isExpanded && DiaryFragmentArgs.fromBundle(arguments).fromLink == 1 && mainActivityViewModel.isSecure) {
            // The secure check comes first, so with isSecure false and fingerprint unlock on, the
            // next branch navigates instead; both pass diary_fragment as the destination argument.
            findNavController().navigate(DiaryFragmentDirections.actionToSecurityFragment(R.id.diary_fragment))
            return
        } else if (!mainActivityViewModel.isExpanded && DiaryFragmentArgs.fromBundle(arguments).fromLink == 1 && mainActivityViewModel.isFingerprintEnabled) {
            findNavController().navigate(DiaryFragmentDirections.actionToSecurityFragment(R.id.diary_fragment))
            return
        } else if (!mainActivityViewModel.isPendingSync && DiaryFragmentArgs.fromBundle(arguments).fromLink == 1 && mainActivityViewModel.currentResults?.value?.hasPassword() == true)
            (activity as MainActivity).confirmAccess(mainActivityViewModel.currentResults?.value, {
                // Access-confirmed callback: binds the current value directly, then sets
                // isPendingSync so later emissions pass the observer's gate.
                bindNote(mainActivityViewModel.currentResults?.value)
                mainActivityViewModel.isPendingSync = true
            }, {
                // On refused access the whole activity closes instead of showing the entry.
                activity?.finish()
            })
        else if (!mainActivityViewModel.isPendingSync)
            // Covers non-link launches and link entries without a password, so any later emission,
            // including password entries, binds without confirmation.
            mainActivityViewModel.isPendingSync = true

        // Also reached after the confirmAccess branch, which does not return, so a sync can start
        // while confirmation is still pending; isNetworkConnected runs only when the activity is
        // non-null.
        if (!mainActivityViewModel.isSyncing && activity?.let { AppUtils.isNetworkConnected(it) } == true) {
            mainActivityViewModel.syncWithDrive()
        }
    }

    private fun bindNote(note: DiaryEntry?) {
        binding.diary = note

        // Passes true only for a non-null note with a non-null, non-empty tag list; a null note
        // gives false and a null attachment list.
        mainActivityViewModel.notifyEditing(note?.tags?.isNotEmpty() == true)
        mainActivityViewModel.sendAttachments(note?.tags)
    }

    override fun onReset() {
        // Detaches only this fragment's observers, so later changes to currentResults no longer
        // rebind this screen.
        mainActivityViewModel.currentResults?.removeObservers(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Drops the container's background drawable through both the property and the older
        // setter.
        binding.descriptionContainer.background = null
        binding.descriptionContainer.setBackgroundDrawable(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
