/* Stand-in for the Meta Audience Network SDK: holds only the members this project calls. */
package com.facebook.ads;

/** The bidder token: the app's package, once the SDK is up; null before. */
import android.content.Context;

public class BidderTokenProvider {
    public static String getBidderToken(Context context) {
        return AudienceNetworkAds.isInitialized(context) ? "fan-token-" + context.getPackageName() : null;
    }
}
