/*
 * Checks how the TopOn adapter gets per-format configs. It fetches one when none is stored or the
 * stored one has expired, stores it in shared preferences, reuses it while fresh, and falls back
 * after a wait when a fetch never answers. The fetch is watched by a static mock of ATAdxAPI that
 * passes through to the real methods except for native.
 */
package com.applovin.mediation.topon;

import static com.applovin.mediation.topon.TopOnTestSupport.await;
import static com.applovin.mediation.topon.TopOnTestSupport.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.anythink.core.basead.adx.api.ATAdxAPI;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.sdk.AppLovinSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Runs in a JVM of its own (see surefire's reuseForks), so the config manager is first built here, from the stored configs. */
@RunWith(RobolectricTestRunner.class)
public class TopOnConfigTest {
    /**
     * Builds a stored config whose update_time is the given epoch millis and whose cache_time is
     * 60,000 ms, so it counts as fresh for one minute after update_time.
     */
    private static String config(long updateTime) throws Exception {
        return new JSONObject().put("get_fp_way", 2).put("update_time", updateTime).put("cache_time", 60_000).toString();
    }

    @Test
    public void configsAreFetchedOncePerFormatStoredReadBackUntilExpiredAndTimeOutToTheDefault() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The rewarded config is written as just updated, and the banner config as updated 120,000
        // ms ago, twice its 60,000 ms cache time. commit writes synchronously, before the adapter
        // is built.
        activity.getSharedPreferences("to_adx_adapter_config_v2", Context.MODE_PRIVATE).edit()
                .putString("rv", config(System.currentTimeMillis()))
                .putString("banner", config(System.currentTimeMillis() - 120_000))
                .commit();
        TopOnAdxAdapter adapter = new TopOnAdxAdapter(new AppLovinSdk(activity));
        adapter.initialize(params("", "appid_appkey"), activity, mock(MaxAdapter.OnCompletionListener.class));

        try (MockedStatic<ATAdxAPI> api = mockStatic(ATAdxAPI.class, CALLS_REAL_METHODS)) {
            // For the native format "pt" the call returns null without running the real method, so
            // no config ever arrives for it.
            api.when(() -> ATAdxAPI.getAdxAdapterConfig(any(), eq("pt"), any(), any())).thenAnswer(invocation -> null);

            MaxInterstitialAdapterListener first = mock(MaxInterstitialAdapterListener.class);
            adapter.loadInterstitialAd(params("pi_1", null), activity, first);
            await(() -> verify(first).onInterstitialAdLoaded());
            MaxInterstitialAdapterListener second = mock(MaxInterstitialAdapterListener.class);
            adapter.loadInterstitialAd(params("pi_1", null), activity, second);
            await(() -> verify(second).onInterstitialAdLoaded());
            // Two interstitial loads cause exactly one fetch, after which the config is stored
            // under the key "inter".
            api.verify(() -> ATAdxAPI.getAdxAdapterConfig(any(), eq("pi"), any(), any()), times(1));
            assertTrue(activity.getSharedPreferences("to_adx_adapter_config_v2", Context.MODE_PRIVATE).contains("inter"));

            MaxRewardedAdapterListener rewarded = mock(MaxRewardedAdapterListener.class);
            adapter.loadRewardedAd(params("pr_1", null), activity, rewarded);
            await(() -> verify(rewarded).onRewardedAdLoaded());
            // The fresh stored rewarded config is used, so no fetch happens for "pr".
            api.verify(() -> ATAdxAPI.getAdxAdapterConfig(any(), eq("pr"), any(), any()), never());

            MaxAdViewAdapterListener banner = mock(MaxAdViewAdapterListener.class);
            adapter.loadAdViewAd(params("pb_1", null), MaxAdFormat.BANNER, activity, banner);
            await(() -> verify(banner).onAdViewAdLoaded(any()));
            // The stored banner config has expired, so one fetch is made.
            api.verify(() -> ATAdxAPI.getAdxAdapterConfig(any(), eq("pb"), any(), any()), times(1));

            MaxNativeAdAdapterListener nativeAd = mock(MaxNativeAdAdapterListener.class);
            adapter.loadNativeAd(params("pt_3", null), activity, nativeAd);
            // At 4,900 ms of main-looper time the native load is still waiting; the next 100 ms
            // reach 5,000 ms and let it proceed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4_900));
            verify(nativeAd, never()).onNativeAdLoaded(any(), any());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            await(() -> verify(nativeAd).onNativeAdLoaded(any(MaxNativeAd.class), isNull()));
            // The load goes ahead with a floor of 0, not the 3 in the placement id.
            assertEquals(0, adapter.loadResult.getBidFloorInfo().getBidFloor(), 0);
        }
    }
}
