/* Stand-in for the Mintegral SDK: holds only the members this project calls. */
package com.mbridge.msdk.mbbid.out;

public interface BidListennning {
    void onSuccessed(BidResponsed response);

    void onFailed(String error);
}
