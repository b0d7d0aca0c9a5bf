/*
 * Tracks one named group of waterfall layers: the level ids it covers, its layers in a map, a
 * price floor, an ecpm with the group's index, and a ready flag. Price floor, ecpm and index start
 * at -1, meaning not yet set.
 */
package com.applovin.mediation.topon.common;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 *  记录某个分组的层信息和报价
 */
public class LayerGroup {
    // 分组名字
    private String name;

    // 该分组的level id集合
    private Set<Integer> levelIds;
    // 该分组的层信息
    private Map<Integer, LayerInfo> layers;

    // 该组底价
    private double priceFloor = -1;
    // 该组的ecpm
    private double ecpm = -1;
    private int groupIndex = -1;

    // 该组是否已准备好
    private boolean ready;

    LayerGroup(String name) {
        // The default collections are thread-safe. With this ConcurrentHashMap, passing a null
        // layer to putLayer throws NullPointerException.
        this(name, Collections.synchronizedSet(new HashSet<>()), new ConcurrentHashMap<>());
    }

    LayerGroup(String name, Set<Integer> levelIds, Map<Integer, LayerInfo> layers) {
        this.name = name;
        this.levelIds = levelIds;
        this.layers = layers;
    }

    public String getName() {
        return name;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setEcpmAndGroupIndex(double ecpm, int groupIndex) {
        this.ecpm = ecpm;
        this.groupIndex = groupIndex;
    }

    public boolean isReady() {
        return ready;
    }

    void setReady(boolean ready) {
        this.ready = ready;
    }

    void putLayer(int level_id, LayerInfo layerInfo) {
        layers.put(level_id, layerInfo);
    }

    void addLevelId(int levelId) {
        levelIds.add(levelId);
    }

    Set<Integer> getLevelIds() {
        return levelIds;
    }

    /**
     *  按groupId查找已存的层；若为同一对象，或单元id和报价都相同，返回传入的层，否则返回null
     */
    LayerInfo matchLayer(LayerInfo layerInfo) {
        // Looks up by the incoming layer's groupId, and returns null when nothing is stored under
        // that id.
        LayerInfo topLayer = this.layers.get(layerInfo.groupId);
        if (topLayer == null) return null;
        if (layerInfo == topLayer) return layerInfo;
        // Prices use exact double equality. A stored "p1" at 2.0 matches an incoming "p1" at 2.0
        // but not one at 2.01. On a match the incoming object is returned, not the stored one.
        if (TextUtils.equals(layerInfo.networkPlacementId, topLayer.networkPlacementId) && layerInfo.ecpmPrice == topLayer.ecpmPrice) {
            return layerInfo;
        } else {
            return null;
        }
    }

    public double getPriceFloor() {
        return priceFloor;
    }

    public void setPriceFloor(double priceFloor) {
        this.priceFloor = priceFloor;
    }

    public double getEcpm() {
        return ecpm;
    }

    public Map<Integer, LayerInfo> getLayers() {
        return layers;
    }

    // 重置部分参数
    public void reset() {
        // Only ecpm and group index go back to -1. The price floor, ready flag, level ids and
        // layers are kept.
        this.ecpm = -1;
        this.groupIndex = -1;
    }
}
