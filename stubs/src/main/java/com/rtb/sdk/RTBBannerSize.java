/* Stand-in for the RTB SDK: holds only the members this project calls. */
package com.rtb.sdk;

public enum RTBBannerSize {
    banner320x50(320, 50), banner300x250(300, 250), banner728x90(728, 90);

    final int width;
    final int height;

    RTBBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
