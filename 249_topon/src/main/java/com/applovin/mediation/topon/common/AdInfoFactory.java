/*
 * Maps a short format string to an ad type and wraps it with the placement id in an ad-source
 * record whose source type is always MAX.
 */
package com.applovin.mediation.topon.common;

public class AdInfoFactory {

    static AdSourceInfo createAdInfo(String format, String placementId) {
        AdSourceInfo.AdType adType = null;
        // A null format skips the switch, and an unmatched string such as "video" matches no case,
        // so the record is still built but with a null ad type.
        if (format instanceof String) {
            switch (format) {
                case "inter":
                    adType = AdSourceInfo.AdType.INTERSTITIAL;
                    break;
                case "rv":
                    adType = AdSourceInfo.AdType.REWARD_VIDEO;
                    break;
                case "banner":
                    adType = AdSourceInfo.AdType.BANNER;
                    break;
                case "native":
                    adType = AdSourceInfo.AdType.NATIVE;
                    break;
            }
        }
        return new AdSourceInfo(AdSourceInfo.AdSourceType.MAX, placementId, adType);
    }
}
