/*
 * Mirrors a recording session's state, received as broadcasts, in a dialog with a timer, status
 * text, and stop and pause buttons, and sends pause, resume and stop commands back to
 * RecordingService from those buttons. Each broadcast with a "state" extra is passed to a private
 * Handler, which drops any pending state and handles the newest one first. The handler stores the
 * elapsed time and then dispatches on the state to methods that build the dialog once and reuse
 * it, showing it again if it was dismissed. Nothing is drawn until setListener has been called,
 * and a finished recording is passed to that listener.
 */
package com.daldanor.diarynote.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.daldanor.diarynote.R
import com.daldanor.diarynote.db.models.RealmRecord
import com.daldanor.diarynote.service.RecordingService
import com.daldanor.diarynote.utils.ThemeHelper
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/**
 * context is used to build both dialogs, load strings and start RecordingService.
 */
class RecordReceiver(val context: Context) : BroadcastReceiver() {

    /**
     * Until this is set, the handler ignores every state message, so no dialog appears.
     */
    private var listener: RecordCallback? = null

    /**
     * Created by createDialog and then reused. Dismissing it keeps the reference, so later states
     * show the same dialog again. The view fields below are filled from its custom view.
     */
    private var dialog: MaterialDialog? = null
    private var progressBar: ProgressBar? = null
    private var timerView: TextView? = null
    private var statusView: TextView? = null
    private var recordButton: FloatingActionButton? = null
    private var pauseButton: FloatingActionButton? = null

    /**
     * Elapsed milliseconds from the latest message's record_time extra, or 0 when that extra is
     * absent.
     */
    private var recordTime = 0L

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that constructs
     * this receiver.
     */
    private var recordHandler: Handler? = RecordHandler(this)

    override fun onReceive(context: Context?, intent: Intent?) {

        if (intent == null) return

        // Broadcasts without a state extra are ignored. Pending messages are cleared and this one
        // goes to the front, so if several arrive before the handler runs, only the newest is
        // drawn.
        intent.getStringExtra("state")?.also {
            val message = recordHandler?.obtainMessage()
            message?.obj = intent
            recordHandler?.removeCallbacksAndMessages(null)
            recordHandler?.sendMessageAtFrontOfQueue(message)
        }
    }

    private class RecordHandler(receiver: RecordReceiver) : Handler() {
        /**
         * The weak reference stops queued messages from keeping the receiver alive. Once the
         * receiver is collected, messages are dropped.
         */
        private val thisReceiver = WeakReference(receiver)

        override fun handleMessage(msg: Message) {

            val receiver = thisReceiver.get()
            if (receiver?.listener != null) {
                val intent = msg.obj as Intent
                // This is read before dispatch so every state method formats the timer from this
                // message's time.
                receiver.recordTime = intent.getLongExtra("record_time", 0)

                // Unknown or missing states have no effect.
                when (intent.getStringExtra("state")) {
                    "START" -> {
                        receiver.showStartState()
                    }
                    "PAUSE" -> {
                        receiver.showPausedState()
                    }
                    "RESUME" -> {
                        receiver.showResumeState()
                    }
                    "SURE" -> {
                        // SURE carries the state to re-apply in its last_state extra.
                        receiver.replayState(intent.getStringExtra("last_state"))
                    }
                    "STOP" -> {
                        receiver.dismissDialog()
                    }
                    "FINISH" -> {
                        receiver.dismissAndNotify(intent.getParcelableExtra("record_item"))
                    }
                    "RECORDING" -> {
                        receiver.showRecordingState()
                    }
                }

            }
        }
    }

    /**
     * Only RECORDING, RESUME, PAUSE and START are replayed. Anything else, including null, is
     * ignored.
     */
    private fun replayState(state: String?) {
        if (state == "RECORDING"
            || state == "RESUME"
            || state == "PAUSE"
            || state == "START") {
            // an existing dialog that is still visible needs no refresh
            if (dialog != null && dialog?.isShowing != false) {
                return
            }
            // The replay is a new intent posted straight to the local handler, not broadcast. It
            // carries the stored recordTime so the timer keeps its value: PAUSE at 65000 ms
            // redraws 01:05.
            val intent = Intent("com.daldanor.diarynote.receiver.recordreceiver")
            intent.putExtra("state", state)
            intent.putExtra("record_time", recordTime)
            val message = recordHandler?.obtainMessage()
            message?.obj = intent
            recordHandler?.removeCallbacksAndMessages(null)
            recordHandler?.sendMessageAtFrontOfQueue(message)
        }
    }

    private fun dismissAndNotify(record: RealmRecord?) {
        dialog?.dismiss()
        recordTime = 0L
        // record is null when the record_item extra is missing, and the listener still receives
        // it.
        listener?.onRecordSelected(record)
    }

    private fun showResumeState() {

        if (dialog == null) {
            createDialog()
        } else if (dialog?.isShowing == false) {
            dialog?.show()
        }

        // The progress bar is enabled while recording and disabled while paused.
        progressBar?.isEnabled = true
        recordButton?.setImageResource(R.drawable.ic_stop_white_24dp)
        pauseButton?.setImageResource(R.drawable.ic_pause_white_24dp)
        pauseButton?.show()
        // Minutes are not wrapped, so 125000 ms shows 02:05 and one hour shows 60:00.
        timerView?.text = String.format("%02d:%02d",
            TimeUnit.MILLISECONDS.toMinutes(recordTime),
            TimeUnit.MILLISECONDS.toSeconds(recordTime) % 60)
        // The status text names the action the pause button now sends.
        statusView?.text = context.getString(R.string.pause)

        // Click handlers are set again on every state because the same buttons serve both the
        // running and the paused states.
        recordButton?.setOnClickListener {
            sendStopIntent()
        }

        pauseButton?.setOnClickListener {
            val intent = Intent(context, RecordingService::class.java)
            intent.action = "pause_record"
            context.startService(intent)
        }
    }

    private fun showRecordingState() {
        // Icons and click handlers are set only when the dialog is created here. A reused dialog
        // keeps whatever the previous state set.
        if (dialog == null) {
            createDialog()
            recordButton?.setImageResource(R.drawable.ic_stop_white_24dp)
            pauseButton?.setImageResource(R.drawable.ic_pause_white_24dp)
            pauseButton?.show()

            recordButton?.setOnClickListener {
                sendStopIntent()
            }

            pauseButton?.setOnClickListener {
                val intent = Intent(context, RecordingService::class.java)
                intent.action = "pause_record"
                context.startService(intent)
            }

        } else if (dialog?.isShowing == false) {
            dialog?.show()
        }
        progressBar?.isEnabled = true
        statusView?.text = context.getString(R.string.pause)

        timerView?.text = String.format("%02d:%02d",
            TimeUnit.MILLISECONDS.toMinutes(recordTime),
            TimeUnit.MILLISECONDS.toSeconds(recordTime) % 60)
    }

    private fun showPausedState() {
        if (dialog == null) {
            createDialog()
        } else if (dialog?.isShowing == false) {
            dialog?.show()
        }
        progressBar?.isEnabled = false
        recordButton?.setImageResource(R.drawable.ic_stop_white_24dp)
        // While paused, the pause button shows a play icon and sends resume_record instead of
        // pause_record.
        pauseButton?.setImageResource(R.drawable.ic_play_arrow_white_24dp)
        pauseButton?.show()
        timerView?.text = String.format("%02d:%02d",
            TimeUnit.MILLISECONDS.toMinutes(recordTime),
            TimeUnit.MILLISECONDS.toSeconds(recordTime) % 60)
        statusView?.text = context.getString(R.string.resume)
        recordButton?.setOnClickListener {
            sendStopIntent()
        }

        pauseButton?.setOnClickListener {
            val intent = Intent(context, RecordingService::class.java)
            intent.action = "resume_record"
            context.startService(intent)
        }
    }

    private fun dismissDialog() {
        // The dialog reference is kept, so a later state message shows it again.
        dialog?.dismiss()
    }

    /**
     * Unlike the other running states, this does not set the pause icon or the timer text. Both
     * keep the layout's or the previous state's values.
     */
    private fun showStartState() {
        if (dialog == null) {
            createDialog()
        } else if (dialog?.isShowing == false) {
            dialog?.show()
        }
        progressBar?.isEnabled = true
        recordButton?.setImageResource(R.drawable.ic_stop_white_24dp)
        pauseButton?.show()
        statusView?.text = context.getString(R.string.pause)
        recordButton?.setOnClickListener {
            sendStopIntent()
        }

        pauseButton?.setOnClickListener {
            val intent = Intent(context, RecordingService::class.java)
            intent.action = "pause_record"
            context.startService(intent)
        }
    }

    /**
     * noAutoDismiss keeps the dialog open when cancel is pressed. Cancel opens a confirmation
     * instead, and only confirming sends stop_record.
     */
    private fun createDialog() {
        // cancel button action
        val cancelAction : (MaterialDialog) -> Unit = {
            MaterialDialog(context)
                .message(R.string.stop_record)
                .negativeButton(R.string.cancel)
                .positiveButton(R.string.yes_stop_record) { mDialog ->
                    sendStopIntent()
                    // Only the confirmation closes here. The recording dialog stays until a STOP
                    // or FINISH message dismisses it.
                    mDialog.dismiss()
                }
                .show()
        }
        // end cancel action

        dialog = MaterialDialog(context)
            .customView(R.layout.record_dialog, null, false)
            .noAutoDismiss()
            .negativeButton(R.string.cancel, null, cancelAction)

        val dialogInstance = dialog?.getCustomView()
        progressBar = dialogInstance?.findViewById<View>(R.id.recordProgressBar) as ProgressBar
        progressBar?.progressDrawable = ThemeHelper.getRecordProgressDrawable(context)
        timerView = dialogInstance?.findViewById<View>(R.id.timer) as TextView
        // The timer starts at 00:00. Every state method except showStartState then overwrites it.
        timerView?.text = String.format("%02d:%02d", 0, 0)

        statusView = dialogInstance?.findViewById<View>(R.id.recording_status_text) as TextView
        recordButton = dialogInstance?.findViewById<View>(R.id.btnRecord) as FloatingActionButton
        pauseButton = dialogInstance?.findViewById<View>(R.id.btnPause) as FloatingActionButton

        // The dialog is shown here, so the state methods call show only when reusing a hidden
        // dialog.
        dialog?.show()
    }

    /**
     * send stop record event
     */
    private fun sendStopIntent() {
        // Stop, pause and resume are all startService commands to RecordingService, told apart
        // only by their action.
        val intent = Intent(context, RecordingService::class.java)
        intent.action = "stop_record"
        context.startService(intent)
    }

    /**
     * set record event Listener
     */
    fun setListener(listener: RecordCallback) {
        // Messages that arrived before a listener was set were already dropped, so nothing is
        // replayed here.
        this.listener = listener
        if (this.listener == null && dialog != null) {
            dialog?.dismiss()
            dialog = null
        }
    }

    companion object
}
