/*
 * Maps an SDK error code to exactly one onAdFailedToLoad call on the agent; unlisted codes fall to
 * else, which appends the code to the message.
 */
package com.cleversolutions.adapters.pangle

import com.cleversolutions.ads.mediation.MediationAgent

fun reportError(agent: MediationAgent, errorCode: Int, errorMsg: String?) {
    when (errorCode) {
        -1,-3,-4,-5,-6,-7,-8,-9,-10,-12,
        101,102,103,104,105,106,107, 40029,50001,60007,60001,60002,
        in 40000..40025 -> agent.onAdFailedToLoad(errorMsg, 6)
        20001 -> agent.onAdFailedToLoad("No Fill", 3)
        -11 -> agent.onAdFailedToLoad(errorMsg, 1001, 1f)
        -2 -> agent.onAdFailedToLoad("No connection", 2)
        else -> agent.onAdFailedToLoad("$errorMsg Code: $errorCode", 0)
    }
}
