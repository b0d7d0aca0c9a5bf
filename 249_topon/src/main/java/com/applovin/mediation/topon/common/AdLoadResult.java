/*
 * Holds the outcome of preparing an ad load: either a USD bid floor with a format type and
 * optional raw config extras, or only an error message. The failure constructor leaves every other
 * field unset, so hasBidFloorInfo tells the two apart.
 */
package com.applovin.mediation.topon.common;

import android.text.TextUtils;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.basead.adx.api.ATAdxAdapterConfig;
import com.anythink.core.basead.adx.api.ATAdxBidFloorInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *  加载广告参数的返回结果
 */
public class AdLoadResult {
    ATAdxBidFloorInfo bidFloorInfo;
    int formatType;
    Map<String, Object> extras;

    String errorMessage;

    /**
     * Puts the ad-source record as JSON under "extra_m_info" in the floor's extra map. When
     * adxAdapterConfig is null, extras stays null and getExtras returns null.
     */
    public AdLoadResult(double bidFloor, int formatType, String placementId, String adType, ATAdxAdapterConfig adxAdapterConfig) {
        Map<String, Object> map = new HashMap<>();
        AdSourceInfo adSourceInfo = AdInfoFactory.createAdInfo(adType, placementId);
        if (adSourceInfo != null) {
            map.put("extra_m_info", adSourceInfo.toJson());
        }
        bidFloorInfo = new ATAdxBidFloorInfo(bidFloor, ATAdConst.CURRENCY.USD, map);
        this.formatType = formatType;
        if (adxAdapterConfig != null) {
            // 额外参数，存放配置的原始JSON
            extras = new HashMap<>();
            JSONObject originJSONObject = adxAdapterConfig.getOriginJSONObject();
            // Extras can exist but be empty when the config carries no original JSON.
            if (originJSONObject != null) {
                extras.put("m_s", originJSONObject);
            }
        }
    }

    public AdLoadResult(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public static AdLoadResult createFailure(String errorMessage) {
        AdLoadResult adLoadResult = new AdLoadResult(errorMessage);
        return adLoadResult;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public ATAdxBidFloorInfo getBidFloorInfo() {
        return bidFloorInfo;
    }


    public boolean hasBidFloorInfo(){
        return this.bidFloorInfo != null;
    }

    public int getFormatType() {
        return formatType;
    }

    /**
     * Substitutes "unknown error" for a null or empty message, including on a successful result,
     * where errorMessage was never set.
     */
    public String getErrorMessage() {
        return TextUtils.isEmpty(errorMessage) ? "unknown error" : errorMessage;
    }
}
