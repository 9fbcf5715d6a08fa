/*
 * Plays one audio record at a time in a started Android service and reports playback state to the
 * app through local broadcasts. onStartCommand turns each intent action into a message for
 * ServiceHandler, which runs load, pause, resume, seek and stop on a background HandlerThread.
 * onPrepared starts playback, and sendSeekUpdate then reposts itself every second until the
 * message queue is cleared or the looper quits. The last play or pause state is kept in a
 * companion field, so LastStateBroadcast can replay it to a screen that asks later. A foreground
 * media notification is shown from onCreate and swapped between a pause variant and a play variant
 * as the state changes.
 */
package com.daldanor.diarynote.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.support.v4.media.session.MediaSessionCompat

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.media.session.MediaButtonReceiver

import com.daldanor.diarynote.R
import com.daldanor.diarynote.db.models.RealmRecord
import com.daldanor.diarynote.drive2.SharedPrefRepository
import com.daldanor.diarynote.utils.AppUtils

import dagger.android.AndroidInjection

import java.io.IOException
import java.lang.ref.WeakReference

import javax.inject.Inject

class PlayRecordService : Service(), MediaPlayer.OnCompletionListener,
    MediaPlayer.OnPreparedListener {


    /**
     * Created once in onCreate and used for every outgoing broadcast and for the state-query
     * receiver.
     */
    private var broadcastManager: LocalBroadcastManager? = null
    /**
     * Looper of the HandlerThread; onDestroy quits it, and that drops any messages still pending,
     * including the repeating progress update.
     */
    private lateinit var serviceLooper: Looper

    @Inject
    lateinit var sharedPrefRepository: SharedPrefRepository

    /**
     * Every player operation goes through this handler, so they all run one at a time on the
     * background thread, in the order they were posted.
     */
    private var handler: ServiceHandler? = null
    /**
     * One Intent reused by all broadcast methods, so extras put earlier, such as RECORD_ITEM, stay
     * on later broadcasts unless they are overwritten.
     */
    private var receiverIntent: Intent? = null
    private var mediaPlayer: MediaPlayer? = null
    private var recordItem: RealmRecord? = null
    private lateinit var stateReceiver: LastStateBroadcast
    private lateinit var notificationManager: NotificationManager
    /**
     * Built once and reused; the pause variant offers pause and stop, the play variant offers play
     * and stop.
     */
    private var pauseNotificationBuilder: NotificationCompat.Builder? = null
    private var playNotificationBuilder: NotificationCompat.Builder? = null
    private var mediaSession: MediaSessionCompat? = null
    /**
     * Copied from ACTION_PLAY and sent back unchanged in play and seek broadcasts, so receivers
     * can match the update to their item.
     */
    private var itemPosition: Int = 0
    /**
     * Written on the main thread in onStartCommand and read by seekPlayer on the handler thread;
     * MediaPlayer.seekTo takes it in milliseconds.
     */
    private var seekProgress: Int = 0
    private val notificationId = 15
    /**
     * Each PendingIntent gets its own request code, so FLAG_UPDATE_CURRENT does not make one
     * action's PendingIntent replace another.
     */
    private val pauseRequestCode = 2
    private val stopRequestCode = 4
    private val resumeRequestCode = 5


    //handlerCodes
    private val playWhat = 0x01
    /**
     * Message codes; each value must stay distinct, because ServiceHandler picks its branch by
     * comparing msg.what with them.
     */
    private val pauseWhat = 0x02
    private val resumeWhat = 0x03
    private val stopWhat = 0x04
    private val progressWhat = 0x05
    private val seekWhat = 0x06

    //static state
    companion object {
        /**
         * Shared by every instance in the process and starts as an empty string. Only
         * broadcastPlayState, broadcastResumeState and broadcastPauseState write it, so it holds
         * STATE_PLAY, STATE_PAUSE or its initial value.
         */
        private var currentState = ""
        fun getCurrentState() =
            this@Companion.currentState
    }

    /**
     * Injection runs first, because showForegroundNotification reads sharedPrefRepository for the
     * notification color.
     */
    override fun onCreate() {
        super.onCreate()
        AndroidInjection.inject(this)
        // Creates the background thread and the handler bound to its looper before any
        // onStartCommand call can post messages.
        HandlerThread("PlayRecordService").apply {
            start()
            serviceLooper = looper
            handler = ServiceHandler(this@PlayRecordService, serviceLooper)
        }
        receiverIntent = Intent("com.daldanor.diarynote.receiver.playrecordreceiver")
        broadcastManager = LocalBroadcastManager.getInstance(this)
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val mediaButtonReceiver =
            ComponentName(this@PlayRecordService, MediaButtonReceiver::class.java)
        // Passing the MediaButtonReceiver component lets the session route hardware media buttons;
        // the session token is later attached to both notification styles.
        mediaSession = MediaSessionCompat(
            this@PlayRecordService,
            "DiaryRecordSession",
            mediaButtonReceiver,
            null
        )
        mediaSession?.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
        // Answers requests for the current state sent on the LastStateBroadcast action; it is
        // unregistered in onDestroy.
        stateReceiver = LastStateBroadcast()
        broadcastManager?.registerReceiver(
            stateReceiver,
            IntentFilter("com.daldanor.diarynote.receiver.LastStateBroadcast")
        )

        // Channels exist only from API 26, and the channel must be created before startForeground
        // posts a notification on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createChannel()

        // At this point no ACTION_PLAY has arrived yet, so recordItem is null and the notification
        // text is null.
        showForegroundNotification()
    }

    /**
     * Static nested class holding only a weak reference, so a message still queued does not keep a
     * destroyed service alive.
     */
    private class ServiceHandler(service: PlayRecordService, looper: Looper) : Handler(looper) {
        private val serviceRef: WeakReference<PlayRecordService> = WeakReference(service)
        override fun handleMessage(msg: Message?) {
            // If the service has already been collected, the message is dropped without any
            // action.
            serviceRef.get()?.let { service ->
                msg?.let {
                    when {
                        msg.what == service.playWhat -> {
                            service.run {
                                loadSource(recordItem?.title)
                            }
                        }
                        msg.what == service.seekWhat -> {
                            service.run {
                                seekPlayer()
                            }
                        }
                        msg.what == service.progressWhat -> {
                            service.run {
                                sendSeekUpdate(false)
                            }
                        }
                        // Pausing clears the whole queue in broadcastPauseState, then shows the
                        // play variant so the user can resume.
                        msg.what == service.pauseWhat -> {
                            service.run {
                                pausePlayer()
                                updatePlayNotification()
                            }
                        }
                        msg.what == service.stopWhat -> {
                            service.run {
                                stopPlayer()
                            }
                        }
                        // resumePlayer removes a queued delayed pause first; the pause variant is
                        // shown even when no player exists.
                        msg.what == service.resumeWhat -> {
                            service.run {
                                resumePlayer()
                                updatePauseNotification()
                            }
                        }
                    }
                }
            }
        }
    }

    /** this receiver is used to get the last state of the service*/
    inner class LastStateBroadcast : BroadcastReceiver() {
        /**
         * Replies by broadcasting through the service's own methods. With the initial empty state,
         * meaning nothing has played or paused yet in this process, no reply is sent.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            when (getCurrentState()) {
                "STATE_PLAY" -> {
                    broadcastPlayState()
                }
                "STATE_PAUSE" -> {
                    sendSeekUpdate(true)
                    // A late caller gets one position update now. Then, a second later, pauseWhat
                    // runs again: it rebroadcasts STATE_PAUSE, clears the queue and shows the play
                    // notification. A resume within that second drops it.
                    handler?.sendEmptyMessageDelayed(pauseWhat, 1000)
                }
            }
        }
    }

    /**
     * recordItem and seekProgress are set here on the main thread before the message is posted, so
     * the handler reads the values of the latest intent.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        when (intent.action) {
            "ACTION_PLAY" -> {
                // The record's title is later passed to the player as its data source.
                recordItem = intent.getParcelableExtra("RECORD_ITEM")
                itemPosition = intent.getIntExtra("ITEM_POSITION", 0)
                handler?.obtainMessage()?.run {
                    arg1 = startId
                    obj = intent
                    what = playWhat
                    handler?.sendMessage(this)
                }
            }
            "ACTION_PAUSE" -> {
                handler?.obtainMessage()?.run {
                    arg1 = startId
                    obj = intent
                    what = pauseWhat
                    handler?.sendMessage(this)
                }
            }
            "ACTION_STOP" -> {
                handler?.obtainMessage()?.run {
                    arg1 = startId
                    obj = intent
                    what = stopWhat
                    handler?.sendMessage(this)
                }
            }
            "ACTION_RESUME" -> {
                handler?.obtainMessage()?.run {
                    arg1 = startId
                    obj = intent
                    what = resumeWhat
                    handler?.sendMessage(this)
                }
            }
            "ACTION_SEEK" -> {
                // A missing extra gives 0, which seeks to the start of the record.
                seekProgress = intent.getIntExtra("SEEK_PROGRESS", 0)
                handler?.obtainMessage()?.run {
                    arg1 = startId
                    obj = intent
                    what = seekWhat
                    handler?.sendMessage(this)
                }
            }
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it, so
        // playback is not restarted on its own.
        return START_NOT_STICKY
    }

    /**
     * sendBroadcastSync runs the receivers before it returns, on the calling thread, which is
     * usually the handler thread.
     */
    private fun broadcastPlayState() {
        receiverIntent?.run {
            putExtra("STATE", "STATE_PLAY")
            putExtra("RECORD_ITEM", recordItem)
            putExtra("ITEM_POSITION", itemPosition)
            // When no player exists this puts a null duration into the extra.
            putExtra("MEDIA_DURATION", mediaPlayer?.duration)
            broadcastManager?.sendBroadcastSync(this)
            currentState = "STATE_PLAY"
        }
    }

    /**
     * With singleUpdate false the method reposts progressWhat, which calls it again. From
     * onPrepared the updates go out at 0.1 s, 1.1 s, 2.1 s and so on.
     */
    private fun sendSeekUpdate(singleUpdate: Boolean) {
        receiverIntent?.run {
            /** send seek status
             * by default this event send every second
             * in single update only one seek will send*/
            putExtra("STATE", "STATE_SEEK_UPDATE")
            putExtra("ITEM_POSITION", itemPosition)
            putExtra("MEDIA_CURRENT_POSITION", mediaPlayer?.currentPosition)
            putExtra("MEDIA_DURATION", mediaPlayer?.duration)
            broadcastManager?.sendBroadcastSync(this)
            if (!singleUpdate)
                handler?.sendEmptyMessageDelayed(progressWhat, 1000)
        }
    }

    /**
     * Clearing every callback and message with null also drops queued play, seek or stop messages
     * and the delayed pause posted by LastStateBroadcast, not only the progress loop.
     */
    private fun broadcastPauseState() {
        receiverIntent?.run {
            putExtra("STATE", "STATE_PAUSE")
            broadcastManager?.sendBroadcastSync(this)
            /** remove seek update, pause_event*/
            handler?.removeCallbacksAndMessages(null)
            currentState = "STATE_PAUSE"
        }

    }

    /**
     * Leaves currentState unchanged.
     */
    private fun broadcastStopState() {
        receiverIntent?.run {
            putExtra("STATE", "STATE_STOP")
            broadcastManager?.sendBroadcastSync(this)
        }

    }

    /**
     * Restarts the once-a-second progress loop that broadcastPauseState cleared.
     */
    private fun broadcastResumeState() {
        receiverIntent?.run {
            putExtra("STATE", "STATE_RESUME")
            broadcastManager?.sendBroadcastSync(this)
            handler?.sendEmptyMessageDelayed(progressWhat, 1000)
            currentState = "STATE_PLAY"
        }
    }

    /**
     * Releasing the previous player first means a second ACTION_PLAY replaces the current playback
     * and does not leave a second player running.
     */
    private fun loadSource(source: String?) {
        mediaPlayer?.release()
        mediaPlayer = MediaPlayer()
        try {
            mediaPlayer?.setDataSource(source)
            // prepare() blocks the handler thread until the source is ready. On IOException
            // the player is released, STATE_STOP is broadcast and the service stops.
            mediaPlayer?.prepare()
            mediaPlayer?.apply {
                setOnPreparedListener(this@PlayRecordService)
                setOnCompletionListener(this@PlayRecordService)
            }
        } catch (e: IOException) {
            mediaPlayer?.release()
            mediaPlayer = null
            broadcastStopState()
            stopSelf()
        }
    }

    /**
     * Does nothing when no player exists, for example after stop or after a failed load.
     */
    private fun seekPlayer() {
        mediaPlayer?.let {
            it.seekTo(seekProgress)
        }
    }

    /**
     * stopSelf is called even when there is no player, so ACTION_STOP always ends the service.
     */
    private fun stopPlayer() {
        mediaPlayer?.let {
            it.stop()
            it.release()
            mediaPlayer = null
            broadcastStopState()
        }
        stopSelf()
    }

    /**
     * Pausing a player that is not playing is skipped, but the pause state is still broadcast and
     * the queue is still cleared.
     */
    private fun pausePlayer() {
        mediaPlayer?.let {
            if (it.isPlaying) {
                it.pause()
            }
        }
        broadcastPauseState()
    }

    /**
     * Cancels the delayed pause that LastStateBroadcast schedules, so a resume within that second
     * is not undone.
     */
    private fun resumePlayer() {
        handler?.removeMessages(pauseWhat)
        mediaPlayer?.let {
            if (!it.isPlaying) {
                it.start()
                broadcastResumeState()
            }
        }
    }

    /**
     * Runs on the player's callback thread. The first progress update comes after 100 ms, and
     * later ones come every 1000 ms from sendSeekUpdate.
     */
    override fun onPrepared(mp: MediaPlayer?) {
        mediaPlayer?.start()
        broadcastPlayState()
        handler?.sendEmptyMessageDelayed(progressWhat, 100)
    }

    /**
     * Reaching the end of the record ends the service in the same way as ACTION_STOP.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        mediaPlayer?.release()
        mediaPlayer = null
        broadcastStopState()
        stopSelf()
    }

    /** Builds the pause and play notifications and starts the service in the foreground*/
    private fun showForegroundNotification() {
        // All three PendingIntents target this service, so a button press arrives as a new
        // onStartCommand with the matching action.
        var pauseIntent = PendingIntent.getService(
            applicationContext,
            pauseRequestCode,
            createActionIntent(this@PlayRecordService, "ACTION_PAUSE"),
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        var resumeIntent = PendingIntent.getService(
            applicationContext,
            resumeRequestCode,
            createActionIntent(this@PlayRecordService, "ACTION_RESUME"),
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        var stopIntent = PendingIntent.getService(
            applicationContext,
            stopRequestCode,
            createActionIntent(this@PlayRecordService, "ACTION_STOP"),
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        // Null when no record has been received yet, which leaves the ticker and text empty.
        var notificationContent = recordItem?.run {
            name
        }

        // The actions and style are set only the first time; later calls change only the text.
        if (pauseNotificationBuilder == null) {
            pauseNotificationBuilder = NotificationCompat.Builder(
                applicationContext,
                "diary_notification_channel"
            )
            pauseNotificationBuilder?.run {
                setSmallIcon(R.drawable.ic_play_arrow_white_24dp)
                setColor(
                    sharedPrefRepository.getPrimaryColor() ?: AppUtils.getColor(
                        context = this@PlayRecordService,
                        colorId = R.color.material_drawer_primary
                    )
                )
                setOngoing(true)
                setContentTitle(getString(R.string.app_name))
            }
            pauseNotificationBuilder?.run {
                setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                addAction(R.drawable.ic_pause_white_24dp, getString(R.string.pause), pauseIntent)
                addAction(R.drawable.ic_stop_white_24dp, getString(R.string.stop), stopIntent)
            }
            pauseNotificationBuilder?.setShowWhen(false)?.setWhen(0)
            // Compact view shows actions 0 and 1, that is, both actions added above.
            pauseNotificationBuilder?.setStyle(
                androidx.media.app.NotificationCompat.MediaStyle()
                    .setShowActionsInCompactView(0, 1)
                    .setMediaSession(mediaSession?.sessionToken)
            )
        }
        pauseNotificationBuilder?.run {
            setTicker(notificationContent)
            setContentText(notificationContent)
        }

        if (playNotificationBuilder == null) {
            playNotificationBuilder = NotificationCompat.Builder(
                applicationContext,
                "diary_notification_channel"
            )
            playNotificationBuilder?.run {
                setSmallIcon(R.drawable.ic_play_arrow_white_24dp)
                setColor(
                    sharedPrefRepository.getPrimaryColor() ?: AppUtils.getColor(
                        context = this@PlayRecordService,
                        colorId = R.color.material_drawer_primary
                    )
                )
                setOngoing(true)
                setContentTitle(getString(R.string.app_name))
            }
            playNotificationBuilder?.run {
                setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                addAction(R.drawable.ic_play_arrow_white_24dp, getString(R.string.play), resumeIntent)
                addAction(R.drawable.ic_stop_white_24dp, getString(R.string.stop), stopIntent)
            }
            playNotificationBuilder?.setShowWhen(false)?.setWhen(0)
            playNotificationBuilder?.setStyle(
                androidx.media.app.NotificationCompat.MediaStyle()
                    .setShowActionsInCompactView(0, 1)
                    .setMediaSession(mediaSession?.sessionToken)
            )
        }
        // Only the content text is refreshed here; the pause variant also sets the ticker.
        playNotificationBuilder?.run {
            setContentText(notificationContent)
        }
        // Starts in the foreground with the pause variant, which fits the playing state that
        // normally follows.
        startForeground(notificationId, pauseNotificationBuilder?.build())
    }

    /**
     * Posting under the same notificationId replaces the foreground notification instead of adding
     * a second one.
     */
    fun updatePlayNotification() {
        notificationManager.notify(notificationId, playNotificationBuilder?.build())
    }

    fun updatePauseNotification() {
        notificationManager.notify(notificationId, pauseNotificationBuilder?.build())
    }

    /**
     * Explicit intent to this service carrying only an action string that onStartCommand matches.
     */
    private fun createActionIntent(context: Context, action: String): Intent {
        return Intent(context, PlayRecordService::class.java)
            .setAction(action)
    }

    /**
     * Quitting the looper first stops the handler thread, so no queued message can run against
     * released objects.
     */
    override fun onDestroy() {
        serviceLooper.quit()
        broadcastManager?.unregisterReceiver(stateReceiver)
        mediaSession?.release()
        super.onDestroy()
    }

    /** Method used to init the channel of the notification depending on android sdk version*/
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createChannel() {
        val name = getString(R.string.app_name)
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        // The channel id must match the one given to both notification builders.
        val mChannel = NotificationChannel("diary_notification_channel", name, importance)
        // Register the channel with the system
        if (notificationManager.getNotificationChannel("diary_notification_channel") == null) {
            notificationManager.createNotificationChannel(mChannel)
        }
    }

    /**
     * Returns null because the service is only started with intents and never bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
