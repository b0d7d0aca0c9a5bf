/*
 * Remembers when a key was last detected and how many detections it has had; a record exactly five
 * minutes old still counts as fresh.
 */
package com.applovin.mediation.topon.common;

public class DetectRecord {

    private long createdAt;
    private int count;

    public DetectRecord(int count) {
        this.createdAt = System.currentTimeMillis();
        this.count = count;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getCount() {
        return count;
    }

    // 检测结果的有效时间设置为5分钟
    public boolean isExpired() {
        return System.currentTimeMillis() - createdAt > 5 * 60 * 1000;
    }
}
