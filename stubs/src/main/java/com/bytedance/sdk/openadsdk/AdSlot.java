/* Stand-in for the Pangle (TTAdSdk) SDK: holds only the members this project calls. */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private final String codeId;
    private final String bid;
    private final float expressWidth;
    private final float expressHeight;

    private AdSlot(Builder builder) {
        codeId = builder.codeId;
        bid = builder.bid;
        expressWidth = builder.expressWidth;
        expressHeight = builder.expressHeight;
    }

    public String getCodeId() { return codeId; }

    public String getBid() { return bid; }

    public float getExpressViewAcceptedWidth() { return expressWidth; }

    public float getExpressViewAcceptedHeight() { return expressHeight; }

    public static class Builder {
        private String codeId;
        private String bid;
        private float expressWidth;
        private float expressHeight;

        public Builder setCodeId(String codeId) { this.codeId = codeId; return this; }

        /**
         * These four setters ignore their argument here, while Pangle's AdSlot.Builder keeps the
         * native type, ad count, orientation and image size for the request.
         */
        public Builder setNativeAdType(int type) { return this; }

        public Builder setAdCount(int count) { return this; }

        public Builder setOrientation(int orientation) { return this; }

        public Builder setImageAcceptedSize(int width, int height) { return this; }

        public Builder withBid(String bid) { this.bid = bid; return this; }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            expressWidth = width;
            expressHeight = height;
            return this;
        }

        public AdSlot build() { return new AdSlot(this); }
    }
}
