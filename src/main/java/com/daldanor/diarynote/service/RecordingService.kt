/*
 * Records microphone audio in a background service, saving each stretch between pauses as its own
 * numbered part file and joining the parts into one MP4 when recording stops. Intent actions that
 * reach onStartCommand become messages for a ServiceHandler on a separate HandlerThread, so
 * starting, pausing, resuming and merging run one after another off the main thread. Each state
 * change goes out as a synchronous local broadcast on one reused intent. Tick and "SURE" messages
 * reschedule themselves, so receivers keep getting the elapsed time and the last state. A start
 * must come before pause, resume or stop, because those use the startTime, recorder and first part
 * name that startRecording sets.
 */
package com.daldanor.diarynote.service

import android.app.Service
import android.content.Intent
import android.media.MediaRecorder
import android.os.Binder
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Parcelable
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.daldanor.diarynote.db.models.RealmRecord
import com.daldanor.diarynote.utils.formatDate
import com.googlecode.mp4parser.authoring.Movie
import com.googlecode.mp4parser.authoring.Track
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator
import com.googlecode.mp4parser.authoring.tracks.AppendTrack
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.lang.ref.WeakReference
import java.nio.channels.FileChannel
import java.util.Date
import java.util.LinkedList

/**
 * Handles the recording process in the background,
 * sending off broadcasts containing needed data to all receivers
 */

class RecordingService : Service() {

    // Service handler job
    private lateinit var mServiceLooper: Looper
    /**
     * Null only before onCreate; every send uses a safe call, so a message sent earlier is dropped
     * without error.
     */
    private var handler: ServiceHandler? = null

    /**
     * One intent is reused for every broadcast, so extras put on it earlier stay there; a STOP
     * broadcast, for example, still carries the last record_time.
     */
    private lateinit var receiverIntent: Intent
    private var broadcastManager: LocalBroadcastManager? = null

    private var recorder: MediaRecorder? = null
    /**
     * Elapsed time shown to receivers, in ms; each tick adds 1000 and pauses never reset it, so
     * the count runs on across parts.
     */
    var recordTime: Long = 0
    /**
     * Wall-clock ms at which the current part began; every startRecording resets it.
     */
    private var startTime: Long = 0
    /**
     * Sum of finished part lengths in ms; each pause adds its part, and finishRecording adds the
     * part still running.
     */
    private var totalDuration: Long = 0
    private var recordId = 0

    /**
     * Only ever grows, so each new part in this service instance gets the next number in its file
     * name.
     */
    private var partIndex = 0
    private var paused = false

    private var outputPath: String? = null
    /**
     * Part paths in recording order, each ending in an underscore; the first one, without its
     * underscore, names the final file.
     */
    private var partNames = ArrayList<String>()

    lateinit var record: RealmRecord

    val msgStart = 1
    val msgStop = 2
    val msgTick = 3
    val msgPause = 4
    val msgResume = 5
    val msgSure = 6

    /**
     * Set by every broadcast except SURE and read by broadcastSure; each SURE is scheduled on the
     * same thread that sets this value before the message can run.
     */
    lateinit var lastState: String

    private val binder = LocalBinder()

    inner class LocalBinder: Binder()

    /**
     * Runs on the HandlerThread from onCreate and holds the service only weakly, so queued
     * messages don't keep a destroyed service in memory.
     */
    private class ServiceHandler(service: RecordingService, looper: Looper): Handler(looper) {

        private val serviceRef: WeakReference<RecordingService> = WeakReference(service)

        override fun handleMessage(msg: Message?) {

            val service = this.serviceRef.get()

            // A message that arrives after the service was collected, or a null message, is
            // ignored.
            if (service != null)
            if (msg != null) {

                when {

                    msg.what == service.msgStart -> service.startRecording()
                    msg.what == service.msgStop -> {
                        service.finishRecording()
                        // Clearing the queue after FINISH stops any pending tick or SURE message
                        // from broadcasting later.
                        service.handler?.removeCallbacksAndMessages(null)
                    }
                    msg.what == service.msgTick -> {
                        service.recordTime += 1000
                        service.broadcastRecording()
                    }
                    msg.what == service.msgPause -> {
                        // Queued ticks are dropped so recordTime freezes during the pause, and a
                        // new SURE chain then repeats PAUSE every 700 ms.
                        service.handler?.removeCallbacksAndMessages(null)
                        service.handler?.sendEmptyMessageDelayed(service.msgSure, 700)
                        service.stopRecording()
                        service.broadcastPause()
                    }
                    msg.what == service.msgResume -> {
                        // startRecording's broadcastStart sends START and starts new tick and SURE
                        // chains; broadcastResume runs after it, so lastState ends as RESUME.
                        service.handler?.removeCallbacksAndMessages(null)
                        service.restartRecording()
                        service.broadcastResume()
                    }
                    msg.what == service.msgSure -> {
                        service.broadcastSure()
                    }
                }
            }
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return this.binder
    }

    override fun onCreate() {

        super.onCreate()

        var thread = HandlerThread(RecordingService::class.java.simpleName)
        thread.start()
        mServiceLooper = thread.looper

        handler = ServiceHandler(this, mServiceLooper)

        receiverIntent = Intent("com.daldanor.diarynote.receiver.recordreceiver")
        broadcastManager = LocalBroadcastManager.getInstance(this)
    }

    /**
     * Each known action maps to one message code; handleMessage reads only what, not arg1 or obj.
     * An unknown action sends nothing.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {

        var message: Message?

        when {

            intent.action == "start_record" -> {
                // Defaults to 0 when the extra is missing; it is used only in part file names.
                recordId = intent.getIntExtra("id", 0)
                message = this.handler?.obtainMessage()
                message?.arg1 = startId
                message?.obj = intent
                message?.what = msgStart
                this.handler?.sendMessage(message)
            }
            intent.action == "stop_record" -> {
                message = this.handler?.obtainMessage()
                message?.arg1 = startId
                message?.obj = intent
                message?.what = msgStop
                this.handler?.sendMessage(message)
            }
            intent.action == "pause_record" -> {
                message = this.handler?.obtainMessage()
                message?.arg1 = startId
                message?.obj = intent
                message?.what = msgPause
                this.handler?.sendMessage(message)
            }
            intent.action == "resume_record" -> {
                message = this.handler?.obtainMessage()
                message?.arg1 = startId
                message?.obj = intent
                message?.what = msgResume
                this.handler?.sendMessage(message)
            }
        }

        return Service.START_NOT_STICKY
    }

    override fun onDestroy() {
        // Quitting the looper drops any pending messages and ends the recording thread.
        mServiceLooper.quit()
        super.onDestroy()
    }

    /**
     * Reschedules itself every 700 ms until a resume, stop or pause clears the queue.
     */
    private fun broadcastSure() {

        receiverIntent.putExtra("state", "SURE")
        receiverIntent.putExtra("last_state", lastState)
        receiverIntent.putExtra("record_time", recordTime)

        broadcastManager?.sendBroadcastSync(receiverIntent)

        this.handler?.sendEmptyMessageDelayed(msgSure, 700)
    }

    private fun broadcastStart() {

        receiverIntent.putExtra("state", "START")
        receiverIntent.putExtra("record_time", recordTime)

        broadcastManager?.sendBroadcastSync(receiverIntent)

        // The first tick comes after 1000 ms and the first SURE after 700 ms; each one then
        // reschedules itself.
        this.handler?.sendEmptyMessageDelayed(msgTick, 1000)
        this.handler?.sendEmptyMessageDelayed(msgSure, 700)

        lastState = "START"
    }

    private fun broadcastRecording() {

        receiverIntent.putExtra("state", "RECORDING")
        receiverIntent.putExtra("record_time", recordTime)

        broadcastManager?.sendBroadcastSync(receiverIntent)

        this.handler?.sendEmptyMessageDelayed(msgTick, 1000)

        lastState = "RECORDING"
    }

    private fun broadcastPause() {

        receiverIntent.putExtra("state", "PAUSE")
        receiverIntent.putExtra("record_time", recordTime)

        broadcastManager?.sendBroadcastSync(receiverIntent)

        lastState = "PAUSE"
    }

    private fun broadcastResume() {

        receiverIntent.putExtra("state", "RESUME")
        receiverIntent.putExtra("record_time", recordTime)

        broadcastManager?.sendBroadcastSync(receiverIntent)

        lastState = "RESUME"
    }

    private fun broadcastStop() {

        receiverIntent.putExtra("state", "STOP")

        broadcastManager?.sendBroadcastSync(receiverIntent)

        lastState = "STOP"
    }

    private fun broadcastFinish(record: RealmRecord) {

        receiverIntent.putExtra("state", "FINISH")
        receiverIntent.putExtra("record_item", record as Parcelable)

        broadcastManager?.sendBroadcastSync(receiverIntent)

        lastState = "FINISH"
    }

    /**
     * Raises partIndex until no plain file has that name. With recordId 7 and partIndex 0 it tries
     * ".../recorder/record 7 (1)" and moves on to "(2)" if that exists. The recorder itself writes
     * to the name plus "_".
     */
    private fun createOutputPath() {

        do  {
            partIndex++
            val name = "record $recordId ($partIndex)"
            outputPath = filesDir.absolutePath
            outputPath += "/recorder/$name"

        } while (File(outputPath).exists() && !File(outputPath).isDirectory)
    }

    fun startRecording() {

        val folder = File("${filesDir.absolutePath}/recorder")

        if (!folder.exists())
            // mkdir creates only the last level; filesDir is provided by Android.
            folder.mkdir()

        paused = false

        createOutputPath()
        // The underscore marks a part that is still raw; finishRecording strips it when producing
        // the final file.
        partNames.add("$outputPath" + "_")

        recorder = MediaRecorder()

        recorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
        recorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        recorder?.setOutputFile("$outputPath" + "_")

        recorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        recorder?.setAudioSamplingRate(44100)

        recorder?.setAudioChannels(2)

        // If prepare or start throws, STOP is broadcast and the service ends, although the part
        // name is already in partNames.
        try {
            recorder?.prepare()
            recorder?.start()

            startTime = System.currentTimeMillis()

            broadcastStart()
        }catch (e: Exception){
            broadcastStop()
            stopSelf()
        }
    }

    fun stopRecording() {

        paused = true
        // Measured before the sleep below, so the wait isn't counted in the duration.
        totalDuration += System.currentTimeMillis() - startTime

        // the recorder needs at least a second of data before it can be stopped
        if (System.currentTimeMillis() - startTime < 1000)
            try {
                Thread.sleep(1000)
            } catch (e: InterruptedException) {
            }

        recorder?.stop()
    }

    private fun restartRecording() {
        startRecording()
    }

    fun finishRecording() {

        if (recorder != null)
            // A running part under one second gets a one-second wait before stop. With no pause
            // yet (totalDuration 0) the recorder is stopped. A paused recorder was already stopped
            // in stopRecording, so it is only released.
            if (System.currentTimeMillis() - startTime < 1000 && !paused) {
                try {
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                }
                recorder?.stop()
                recorder?.release()
                recorder = null
            } else if (totalDuration == 0L) {
                recorder?.stop()
                recorder?.release()
                recorder = null
            } else if (paused) {
                recorder?.release()
                recorder = null
            } else {
                recorder?.stop()
                recorder?.release()
                recorder = null
            }

        // With parts ".../record 7 (1)_" and ".../record 7 (2)_", the merge target is ".../record
        // 7 (1)".
        if (partNames.size > 1 && mergeMedia(true, partNames, partNames[0].trimLastChar())) {
            // The merged result takes the first part's name without its underscore. This means the
            // record path below is the same for one part or many. All underscored parts are
            // deleted once the merge succeeded; when it fails, the first part takes that name as
            // a single part does, and the other parts are kept.
            for (name in partNames) File(name).delete()
        } else File(partNames[0]).renameTo(File(partNames[0].trimLastChar()))

        // Parts ended by a pause are already counted; the part still running at the stop is added
        // here.
        if (!paused) {
            // Example: a paused part of 3000 ms plus a running part of 2500 ms gives totalDuration
            // 5500.
            totalDuration += System.currentTimeMillis() - startTime
        }

        record = RealmRecord()

        val path = partNames[0].trimLastChar()

        // name is the bare file name, for example "record 7 (1)". title holds the full path.
        val text = path.substring(path.lastIndexOf("/") + 1)

        record.name = text
        record.title = path
        record.duration = totalDuration

        // Stored as a formatted string, not as a timestamp.
        record.created = Date().formatDate("EEE, d MM yyyy - h:mm a")

        stopAndBroadcastFinish()
    }

    /**
     * FINISH is sent before stopSelf; onDestroy then quits the looper.
     */
    private fun stopAndBroadcastFinish() {
        broadcastFinish(record)
        stopSelf()
    }

    companion object {

        /**
         * Drops the trailing underscore of a part name; the string must not be empty.
         */
        private fun String.trimLastChar() = substring(0, length - 1)

        fun mergeMedia(isAudio: Boolean, sourceFiles: ArrayList<String>, targetFile: String): Boolean {
            // These are the MP4 handler types for sound and video tracks.
            val type = if (isAudio) "soun" else "vide"
            try {
                val movies = ArrayList<Movie>()
                for (filename in sourceFiles) movies.add(MovieCreator.build(filename))

                val tracks = LinkedList<Track>()
                // Keeps only tracks of the chosen type, in source file order.
                for (m in movies) for (t in m.tracks) if (t.handler == type) tracks.add(t)

                val result = Movie()
                // AppendTrack joins the samples end to end; with no matching tracks the written
                // movie has no tracks.
                if (tracks.isNotEmpty()) result.addTrack(AppendTrack(*tracks.toTypedArray()))

                val out = DefaultMp4Builder().build(result)
                // Mode "rw" opens the target file, or creates it if it doesn't exist.
                val channel: FileChannel = RandomAccessFile(String.format(targetFile), "rw").channel
                out.writeContainer(channel)
                channel.close()
            } catch (e: IOException) {
                return false
            }
            return true
        }
    }
}
