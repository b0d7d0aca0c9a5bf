/* Stand-in for the Notix SDK: holds only the members this project calls. */
package co.notix

import android.os.Handler
import android.os.Looper

object Notix {
    fun getVersion(): String = "1.3.0"
}

internal fun post(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}

/** Hands out ads for a zone, on the main looper: one for a zone id above 0, null for any other. */
open class NotixLoader<T> internal constructor(private val zoneId: Long, private val make: (Long) -> T) {
    private var loading = false

    fun startLoading() {
        loading = true
    }

    fun doOnNextAvailable(callback: (T?) -> Unit) = post { callback(if (loading && zoneId > 0) make(zoneId) else null) }
}

/** Shows a full-screen ad once: it is closed when watched; a second show reports an error. */
open class NotixFullscreen<T : Any> internal constructor() {
    private val shown = mutableSetOf<T>()
    private var onClickOfShown: (() -> Unit)? = null

    fun show(data: T, onClick: () -> Unit, onHidden: () -> Unit, onError: () -> Unit) {
        val first = shown.add(data)
        if (first) onClickOfShown = onClick
        post { if (first) onHidden() else onError() }
    }

    /** The user clicks the ad last shown. */
    fun clickShownAd() {
        onClickOfShown?.invoke()
    }
}
