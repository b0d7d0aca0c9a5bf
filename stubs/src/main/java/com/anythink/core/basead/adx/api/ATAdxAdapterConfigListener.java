/* Stand-in for the AnyThink (TopOn) SDK: holds only the members this project calls. */
package com.anythink.core.basead.adx.api;

public interface ATAdxAdapterConfigListener {
    void onLoadSuccess(ATAdxAdapterConfig config);

    void onLoadFailed(String error);
}
