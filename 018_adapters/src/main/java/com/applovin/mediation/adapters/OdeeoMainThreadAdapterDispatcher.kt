/*
 * Runs coroutine blocks on the main looper through a Handler; the non-immediate mode always posts,
 * and the immediate mode runs a block inline when the caller is already on that looper.
 */
package com.applovin.mediation.adapters

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlin.coroutines.CoroutineContext

class OdeeoMainThreadAdapterDispatcher(
    private val invokeImmediately: Boolean,
    private val handler: Handler = Handler(Looper.getMainLooper())
) : MainCoroutineDispatcher() {
    override fun isDispatchNeeded(context: CoroutineContext): Boolean {
        // In immediate mode, a call from a worker thread has a different looper, so its block is
        // posted; a call from the main thread runs in place.
        return if (!invokeImmediately) true else Looper.myLooper() != handler.looper
    }

    private val immediateDispatcher by lazy {
        // An immediate twin returns itself, and a non-immediate dispatcher lazily builds one that
        // shares its handler.
        if (invokeImmediately) this else OdeeoMainThreadAdapterDispatcher(true, handler)
    }

    override val immediate: OdeeoMainThreadAdapterDispatcher
        get() = immediateDispatcher

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        if (isDispatchNeeded(context)) {
            val postSuccess = handler.post(block)

            // When post fails to enqueue the block, a second attempt places it at the front of the
            // queue.
            if (!postSuccess) {
                handler.postAtFrontOfQueue(block)
            }
        } else {
            block.run()
        }
    }
}
