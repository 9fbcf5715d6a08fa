/*
 * Queues calls on the main thread and runs them against the one stored listener once its owner is
 * at least started. post always goes through the handler, so even a call made on the main thread
 * runs later, after the current message. dispatch runs both from there and from the owner's
 * ON_START.
 */
package com.daldanor.diarynote.utils

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.LinkedList

/**
 * An event channel to one listener: each posted call runs once, on the main thread, while the
 * listener's owner is at least started. Calls posted while it is stopped wait for the next start;
 * a new observe replaces the listener.
 */
class SingleLiveEvent<T> {
    private val handler = Handler(Looper.getMainLooper())
    private val pending = LinkedList<(T) -> Unit>()
    private var owner: LifecycleOwner? = null
    private var listener: T? = null

    fun observe(owner: LifecycleOwner, listener: T) {
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
        this.owner = owner
        this.listener = listener
        // Each observe adds its own lifecycle observer. The identity check below keeps an older
        // owner's destruction from clearing a newer listener.
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.lifecycle.removeObserver(this)
                    if (this@SingleLiveEvent.owner === source) {
                        this@SingleLiveEvent.owner = null
                        this@SingleLiveEvent.listener = null
                    }
                } else if (event == Lifecycle.Event.ON_START) {
                    dispatch()
                }
            }
        })
    }

    fun post(block: (T) -> Unit) {
        handler.post {
            pending.add(block)
            dispatch()
        }
    }

    fun postEvent(block: T.() -> Unit) = post(block)

    private fun dispatch() {
        val target = listener ?: return
        if (owner?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.STARTED) != true) return
        // Runs in posting order. A block that posts again queues behind the handler instead of
        // joining this loop.
        while (pending.isNotEmpty()) pending.removeFirst().invoke(target)
    }
}
