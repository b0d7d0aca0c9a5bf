/* Stand-in for the Appnext SDK: holds only the members this project calls. */
package com.appnext.core.callbacks;


public interface OnVideoEnded {
    void videoEnded();
}
