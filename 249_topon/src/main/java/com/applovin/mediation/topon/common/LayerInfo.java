/*
 * Value record for one waterfall layer: its network, placement id, price and bid type, plus its
 * position in TopOn and the group it belongs to. Fields are package-visible so classes here, such
 * as LayerGroup, read them directly, and instances sort by price.
 */
package com.applovin.mediation.topon.common;

/**
 *  标记topon某一层的waterfall的价格和其他信息
 */
public class LayerInfo implements Comparable<LayerInfo> {
    // 是否是topon的数据
    boolean isTopOn;
    // 对应的网络名称
    String networkName;
    // 对应网络的单元id
    String networkPlacementId;
    // 该层的报价
    double ecpmPrice;
    // 竞价类型
    int bidType;

    // 该层在topon里的位置
    int indexInTopOn = -1;
    // 该层的数据所属的group id
    int groupId;

    public LayerInfo(boolean isTopOn, String networkName, String networkPlacementId, double ecpmPrice, int bidType) {
        this.isTopOn = isTopOn;
        this.networkName = networkName;
        this.networkPlacementId = networkPlacementId;
        this.ecpmPrice = ecpmPrice;
        this.bidType = bidType;
    }

    void setIndexInTopOn(int index) {
        this.indexInTopOn = index;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }


    @Override
    public String toString() {
        return "LayerInfo{" +
                "isTopOn=" + isTopOn +
                ", groupId=" + groupId +
                ", indexInTopOn=" + indexInTopOn +
                ", networkName='" + networkName + '\'' +
                ", networkPlacementId='" + networkPlacementId + '\'' +
                ", ecpmPrice=" + ecpmPrice +
                ", bidType=" + bidType +
                '}';
    }

    public double getEcpmPrice() {
        return ecpmPrice;
    }

    /**
     * indexInTopOn starts at -1, so a layer counts as top only after setIndexInTopOn(0).
     */
    public boolean isTopPosition() {
        return indexInTopOn == 0;
    }

    @Override
    public int compareTo(LayerInfo o) {
        if (this.ecpmPrice > o.ecpmPrice) return -1;
        if (this.ecpmPrice == o.ecpmPrice) return 0;
        return 1;
    }
}
