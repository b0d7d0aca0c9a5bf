/*
 * Holds the result of one waterfall detection: ad unit, request id, format, every waterfall layer,
 * the layer currently in use, and the raw request params and extra. A full construction derives
 * eligibleLayers, the TopOn layers in waterfall order, and numbers them 0, 1, 2 and so on;
 * ATDataUtils reports that index and the current layer's eCPM. The one-argument constructor
 * records only an error. validate reports whether the info is unusable and fills errorMessage with
 * the first problem it finds.
 */
package com.applovin.mediation.topon.common;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DetectInfo {

    public enum AdFormat {
        NATIVE, REWARD_VIDEO, BANNER, INTERSTITIAL, SPLASH
    }

    private String adUnitId;
    private String requestId;
    private AdFormat format;
    private List<LayerInfo> layers;// 所有wf层级
    private List<LayerInfo> eligibleLayers;// 支持topon层级原始位置
    private LayerInfo currentLayer;
    private String requestParams;
    private String requestExtra;
    private String errorMessage;

    /**
     * Error-only form: every other field stays null, and validate returns true at once.
     */
    public DetectInfo(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public DetectInfo(String adUnitId, String requestId, AdFormat format, List<LayerInfo> layers, LayerInfo currentLayer, String requestParams, String requestExtra) {
        this.adUnitId = adUnitId;
        this.requestId = requestId;
        this.format = format;
        this.layers = layers;
        this.currentLayer = currentLayer;
        this.requestParams = requestParams;
        this.requestExtra = requestExtra;
        buildEligibleLayers();
    }

    /**
     * Writes the index into the LayerInfo objects themselves, so layers [MAX, TopOn, other, TopOn]
     * give the two TopOn layers indexes 0 and 1. layers must be non-null here, because this runs
     * before validate can check it.
     */
    void buildEligibleLayers() {
        List<LayerInfo> eligibleLayers = new ArrayList<>();
        int indexInTopOn = -1;
        for (int i = 0; i < layers.size(); i ++) {
            LayerInfo layer = layers.get(i);
            if (!layer.isTopOn) {
                continue;
            }
            layer.setIndexInTopOn(++indexInTopOn);
            eligibleLayers.add(layer);
        }
        this.eligibleLayers = eligibleLayers;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getRequestId() {
        return requestId;
    }

    public AdFormat getFormat() {
        return format;
    }

    public List<LayerInfo> getLayers() {
        return layers;
    }

    public List<LayerInfo> getEligibleLayers() {
        return eligibleLayers;
    }

    public LayerInfo getCurrentLayer() {
        return currentLayer;
    }

    /**
     * Delegates to the current layer, so currentLayer must not be null.
     */
    public boolean isCurrentLayerReady() {
        return currentLayer.isTopPosition();
    }

    public String getRequestParams() {
        return requestParams;
    }

    public String getRequestExtra() {
        return requestExtra;
    }

    /**
     * True means the info is invalid. The checks run in order and stop at the first failure, so an
     * empty request id is reported even when the layers are also missing. A zero or negative
     * current eCPM counts as invalid. Once errorMessage is set, later calls return true
     * immediately.
     */
    public boolean validate() {
        boolean hasError = false;
        if (!TextUtils.isEmpty(errorMessage)) {
            return true;
        }
        if (TextUtils.isEmpty(requestId)) {
            hasError = true;
            errorMessage = "error request id";
            Log.e("TopOn", errorMessage);
        } else if (currentLayer == null || currentLayer.getEcpmPrice() <= 0) {
            hasError = true;
            errorMessage = "error cur layer";
            Log.e("TopOn", errorMessage + ": " + currentLayer);
        } else if (layers == null || layers.size() == 0) {
            hasError = true;
            errorMessage = "error wf info";
            Log.e("TopOn", errorMessage + ": " + layers);
        } else if (eligibleLayers == null || eligibleLayers.size() == 0) {
            hasError = true;
            errorMessage = "error topon wf info";
            Log.e("TopOn", errorMessage + ": " + eligibleLayers);
        } else if (format == null) {
            hasError = true;
            errorMessage = "error format";
            Log.e("TopOn", errorMessage);
        }
        return hasError;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
