/* Stand-in for the velvovik mediation SDK: holds only the members this project calls. */
@file:JvmName("Debug")
package com.velvovik.mediation

import android.util.Log

fun debug(message: String, priority: Int) {
    Log.println(priority, "CAS.AI", message)
}
