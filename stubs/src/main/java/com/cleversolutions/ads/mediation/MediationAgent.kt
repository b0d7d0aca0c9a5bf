/* Stand-in for the CAS mediation SDK: holds only the members this project calls. */
package com.cleversolutions.ads.mediation

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.cleversolutions.ads.AdsSettings

/** One ad of one network; it tells the host's listener what happens to it. */
abstract class MediationAgent {
    /** What the host hears from an agent. */
    interface Listener {
        fun onAdLoaded(agent: MediationAgent)
        fun onAdFailedToLoad(agent: MediationAgent, message: String?, status: Int, delay: Float)
        fun onAdShown(agent: MediationAgent)
        fun onAdClicked(agent: MediationAgent)
        fun onAdClosed(agent: MediationAgent)
        fun onAdCompleted(agent: MediationAgent)
        fun onShowFailed(agent: MediationAgent, message: String)
        fun onAdRevenuePaid(agent: MediationAgent, revenue: Double, precision: Int)
    }

    var hostListener: Listener? = null
    lateinit var context: Context
        private set
    lateinit var adSettings: AdsSettings
        private set
    var cpm: Double = 0.0
    private var loaded = false

    /** The host hands the agent its activity and the app's settings before it asks for an ad. */
    fun bind(activity: Activity, settings: AdsSettings) {
        context = activity
        adSettings = settings
    }

    fun findActivity(): Activity = context as Activity

    open fun getVersionInfo(): String = ""

    open val creativeIdentifier: String? get() = null

    open fun isAdCached(): Boolean = loaded

    open val isAdReady: Boolean get() = isAdCached()

    open fun isShowWithoutNetwork(): Boolean = true

    abstract fun requestAd()

    open fun showAd() {
        showFailed("Not supported")
    }

    open fun disposeAd() {
        loaded = false
    }

    open fun onRequestMainThread() {}

    open fun onDestroyMainThread(target: Any) {}

    fun requestMainThread() = Handler(Looper.getMainLooper()).post { onRequestMainThread() }

    fun destroyMainThread(target: Any?) {
        if (target != null) Handler(Looper.getMainLooper()).post { onDestroyMainThread(target) }
    }

    fun onAdLoaded() {
        loaded = true
        hostListener?.onAdLoaded(this)
    }

    fun onAdFailedToLoad(message: String?) = onAdFailedToLoad(message, 0, -1f)

    fun onAdFailedToLoad(message: String?, delay: Float) = onAdFailedToLoad(message, 0, delay)

    fun onAdFailedToLoad(message: String?, status: Int) = onAdFailedToLoad(message, status, -1f)

    fun onAdFailedToLoad(status: Int) = onAdFailedToLoad(null, status, -1f)

    fun onAdFailedToLoad(message: String?, status: Int, delay: Float) {
        loaded = false
        hostListener?.onAdFailedToLoad(this, message, status, delay)
    }

    fun onAdShown() { hostListener?.onAdShown(this) }

    fun onAdClicked() { hostListener?.onAdClicked(this) }

    fun onAdClosed() { hostListener?.onAdClosed(this) }

    fun onAdCompleted() { hostListener?.onAdCompleted(this) }

    fun showFailed(message: String) { hostListener?.onShowFailed(this, message) }

    fun onAdRevenuePaid(revenue: Double, precision: Int) { hostListener?.onAdRevenuePaid(this, revenue, precision) }

    fun log(message: String) { Log.d("CAS", "${javaClass.simpleName}: $message") }

    fun warning(message: String) { Log.w("CAS", "${javaClass.simpleName}: $message") }
}
