/* Stand-in for the velvovik mediation SDK: holds only the members this project calls. */
package com.velvovik.mediation.core

/** An adapter that also bids; a format it does not bid on fails. */
abstract class MediationRtbAdapter : MediationAdapterBase() {
    open val isInitialized: Boolean
        get() = false

    open fun fetchAdBid(request: MediationAdBidRequest): MediationAdLoader? = fail(request)
}
