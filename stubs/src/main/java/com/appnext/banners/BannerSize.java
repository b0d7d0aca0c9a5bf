/* Stand-in for the Appnext SDK: holds only the members this project calls. */
package com.appnext.banners;

public class BannerSize {
    public static final BannerSize BANNER = new BannerSize(320, 50);

    private final int width;
    private final int height;

    private BannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }
}
