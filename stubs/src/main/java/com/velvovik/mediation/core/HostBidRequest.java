/* Stand-in for the velvovik mediation SDK: holds only the members this project calls. */
package com.velvovik.mediation.core;

import android.content.Context;

import com.velvovik.sdk.AdFormat;

/** The host's bid request for one unit: onSuccess gets the bid, whose content is then loaded by a HostAdRequest. */
public class HostBidRequest extends HostAdRequest implements MediationAdBidRequest {
    public HostBidRequest(Context context, String unitId, AdFormat format, Callback callback) {
        super(context, unitId, format, callback);
    }
}
