/* Stand-in for the Bigo Ads SDK: holds only the members this project calls. */
package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.function.Function;

import sg.bigo.ads.BigoAdSdk;

/**
 * Logs each request's slot, age and gender, and loads as a network that always fills: on the main looper, an ad built from the request for a
 * non-empty slot id once the SDK is up; error 1000 before it is up, 1001 for an empty slot id.
 */
abstract class StandInLoader<A, R extends StandInRequest> {
    private final AdLoadListener<A> listener;
    private final Function<R, A> factory;

    StandInLoader(AdLoadListener<A> listener, Function<R, A> factory) {
        this.listener = listener;
        this.factory = factory;
    }

    public void loadAd(R request) {
        Log.i("BigoAdSdk", "request: slot " + request.slotId + ", age " + request.age + ", gender " + request.gender);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (!BigoAdSdk.isInitialized()) listener.onError(new AdError(1000, "SDK is not initialized"));
            else if (TextUtils.isEmpty(request.slotId)) listener.onError(new AdError(1001, "Slot id is empty"));
            else listener.onAdLoaded(factory.apply(request));
        });
    }

    @SuppressWarnings("unchecked")
    abstract static class Builder<A, B extends Builder<A, B>> {
        AdLoadListener<A> listener;

        public B withAdLoadListener(AdLoadListener<A> listener) { this.listener = listener; return (B) this; }

        public B withExt(String ext) { return (B) this; }
    }
}
