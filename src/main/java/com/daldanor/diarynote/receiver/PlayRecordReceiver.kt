/*
 * Turns broadcast intents that carry a STATE extra into calls on a registered PlayListener for
 * play, pause, resume, stop and seek-progress events. onReceive passes each such intent to a
 * handler on the thread that created the receiver. The handler reads the state and its extras and
 * calls the matching listener method. Pending messages are cleared before each new one is queued,
 * so at most the newest undelivered state is waiting.
 */
package com.daldanor.diarynote.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message

import com.daldanor.diarynote.db.models.RealmRecord

import java.lang.ref.WeakReference

class PlayRecordReceiver : BroadcastReceiver() {
    companion object {
        /**
         * Intent extra key that holds one of the STATE_ values. Intents without it are ignored.
         */
        private const val STATE = "STATE"

        const val STATE_PLAY = "STATE_PLAY"
        const val STATE_PAUSE = "STATE_PAUSE"
        const val STATE_RESUME = "STATE_RESUME"
        const val STATE_STOP = "STATE_STOP"
        const val STATE_SEEK_UPDATE = "STATE_SEEK_UPDATE"

        //TO STATE_PLAY
        const val RECORD_ITEM = "RECORD_ITEM"
        const val ITEM_POSITION = "ITEM_POSITION"
        const val MEDIA_DURATION = "MEDIA_DURATION"

        //TO STATE_SEEK_UPDATE
        const val MEDIA_CURRENT_POSITION = "MEDIA_CURRENT_POSITION"
    }

    interface PlayListener {
        fun onPlay(record: RealmRecord, recordPosition: Int, duration: Int)

        fun onPlaybackPaused()

        fun onPlaybackStopped()

        fun onPlaybackResumed()

        fun onSeekUpdate(recordPosition: Int, currentPosition: Int, duration: Int)
    }

    /**
     * While no listener is set, handled messages are dropped.
     */
    private var listener: PlayListener? = null

    fun setListener(listener: PlayListener) {
        this.listener = listener
    }

    /**
     * Holds the receiver only weakly, so queued messages don't keep it alive. A message that
     * arrives after the receiver is collected is dropped.
     */
    private class ReceiverHandler(receiver: PlayRecordReceiver) : Handler() {

        private val receiverRef = WeakReference(receiver)

        override fun handleMessage(msg: Message) {
            val receiver = receiverRef.get() ?: return
            val listener = receiver.listener ?: return
            val intent = msg.obj as Intent
            val state = intent.getStringExtra(STATE)
            if (state != null) {
                when (state) {
                    STATE_PLAY -> {
                        val record: RealmRecord = intent.getParcelableExtra(RECORD_ITEM)
                        // Missing int extras default to 0. A state value not listed here calls
                        // nothing.
                        val position = intent.getIntExtra(ITEM_POSITION, 0)
                        val duration = intent.getIntExtra(MEDIA_DURATION, 0)
                        listener.onPlay(record, position, duration)
                    }
                    STATE_PAUSE -> {
                        listener.onPlaybackPaused()
                    }
                    STATE_STOP -> {
                        listener.onPlaybackStopped()
                    }
                    STATE_RESUME -> {
                        listener.onPlaybackResumed()
                    }
                    STATE_SEEK_UPDATE -> {
                        val position = intent.getIntExtra(ITEM_POSITION, 0)
                        val currentPosition = intent.getIntExtra(MEDIA_CURRENT_POSITION, 0)
                        val duration = intent.getIntExtra(MEDIA_DURATION, 0)
                        listener.onSeekUpdate(position, currentPosition, duration)
                    }
                }
            }
        }
    }

    /**
     * Handler() binds to the looper of the thread that constructs the receiver, and messages are
     * handled there.
     */
    private var handler: Handler? = ReceiverHandler(this)

    override fun onReceive(context: Context?, intent: Intent?) {
        intent ?: return
        val state = intent.getStringExtra(STATE)
        if (state != null) {
            val message = handler?.obtainMessage()
            message?.obj = intent
            // Clearing first and then queuing at the front collapses a burst of broadcasts, such
            // as frequent seek updates, to the newest one instead of building a backlog.
            handler?.removeCallbacksAndMessages(null)
            handler?.sendMessageAtFrontOfQueue(message)
        }
    }
}
