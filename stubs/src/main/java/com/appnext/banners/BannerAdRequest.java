/* Stand-in for the Appnext SDK: holds only the members this project calls. */
package com.appnext.banners;

public class BannerAdRequest {
    private String creativeType;

    public BannerAdRequest setCreativeType(String creativeType) {
        this.creativeType = creativeType;
        return this;
    }

    public String getCreativeType() { return creativeType; }
}
