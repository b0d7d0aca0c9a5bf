/* Stand-in for the CAS mediation SDK: holds only the members this project calls. */
package com.cleversolutions.ads

import android.content.Context

class AdSize(val width: Int, val height: Int) {
    fun widthPixels(context: Context): Int = (width * context.resources.displayMetrics.density).toInt()

    fun heightPixels(context: Context): Int = (height * context.resources.displayMetrics.density).toInt()

    /** The largest standard size that fits in this one, or null. */
    fun findClosestSize(): AdSize? = listOf(MEDIUM_RECTANGLE, LEADERBOARD, BANNER).firstOrNull { it.width <= width && it.height <= height }

    override fun toString() = "${width}x$height"

    companion object {
        @JvmField val BANNER = AdSize(320, 50)
        @JvmField val LEADERBOARD = AdSize(728, 90)
        @JvmField val MEDIUM_RECTANGLE = AdSize(300, 250)
    }
}
