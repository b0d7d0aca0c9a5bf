/*
 * Tests the TopOn Adx mediation adapter under Robolectric across interstitial, rewarded,
 * banner-style and native formats, plus the developer-callback tracking in ATDataUtils. setUp
 * registers an in-app receiver that parses every log broadcast into the broadcasts list, then
 * initializes a fresh adapter. Tests can therefore both verify listener calls and search the
 * logged JSON events. Loads complete asynchronously, so checks wait through
 * TopOnTestSupport.await. Placement ids carry a floor after the underscore, as the 2.5 read back
 * from "pl1_2.5" shows.
 */
package com.applovin.mediation.topon;

import static com.applovin.mediation.topon.TopOnTestSupport.await;
import static com.applovin.mediation.topon.TopOnTestSupport.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.basead.adx.api.IATAdxHandler;
import com.anythink.nativead.api.ATNativeImageView;
import com.applovin.impl.mediation.MaxAdapterParametersImpl;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.topon.common.ATDataUtils;
import com.applovin.sdk.AppLovinSdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.InOrder;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopOnAdxAdapterTest {
    private Activity activity;
    private TopOnAdxAdapter adapter;
    private final List<JSONObject> broadcasts = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The receiver sits on the application context and is registered as not exported, so only
        // broadcasts from within the app under the anythink_log_agent action reach it.
        activity.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    broadcasts.add(new JSONObject(intent.getStringExtra("anythink_log_agent_data")));
                } catch (Exception e) {
                    // A payload that is not valid JSON fails the test from inside onReceive rather
                    // than being skipped.
                    throw new AssertionError(e);
                }
            }
        }, new IntentFilter("anythink_log_agent"), Context.RECEIVER_NOT_EXPORTED);
        adapter = new TopOnAdxAdapter(new AppLovinSdk(activity));
        // Initialization runs in setUp with privacy set, so each test starts with the SDK already
        // initialized.
        adapter.initialize(params("", "appid_appkey").setPrivacy(true, null, null), activity, mock(MaxAdapter.OnCompletionListener.class));
    }

    /**
     * Builds a Mockito matcher that accepts an error only when its MAX code, mediated network code
     * and message all match. Like argThat, it must be called inside verify, where the matcher is
     * registered.
     */
    private static MaxAdapterError error(MaxAdapterError base, int state, String message) {
        return argThat(e -> e.getErrorCode() == base.getErrorCode() && e.getMediatedNetworkErrorCode() == state
                && e.getMediatedNetworkErrorMessage().equals(message));
    }

    @Test
    public void initializeSplitsTheAppIdPushesConsentAndSucceeds() {
        // The initialize call from setUp is expected to have started the SDK, set the GDPR upload
        // level to 0 and tagged the custom map with the MAX platform.
        assertTrue(ATSDK.isInitialized());
        assertEquals(Integer.valueOf(0), ATSDK.getGDPRUploadDataLevel());
        assertEquals("max", ATSDK.getCustomMap().get("mediation_platform"));
        MaxAdapter.OnCompletionListener later = mock(MaxAdapter.OnCompletionListener.class);
        // A repeat initialize reports success at once with a null message.
        adapter.initialize(params("", "other"), activity, later);
        verify(later).onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null);
        assertEquals(ATSDK.getSDKVersionName(), adapter.getSdkVersion());
        assertEquals("1.1.8", adapter.getAdapterVersion());
    }

    @Test
    public void interstitialLoadsWithTheFloorFromThePlacementShowsAndReportsTheResult() {
        MaxInterstitialAdapterListener listener = mock(MaxInterstitialAdapterListener.class);
        adapter.loadInterstitialAd(params("pl1_2.5", null), activity, listener);
        await(() -> verify(listener).onInterstitialAdLoaded());
        // The floor applied at load is the 2.5 taken from the placement id.
        assertEquals(2.5, adapter.loadResult.getBidFloorInfo().getBidFloor(), 0);
        // The load also emits a log broadcast with key 1004727 and msg5 "1"; it is awaited because
        // delivery is asynchronous.
        await(() -> assertTrue(broadcasts.stream().anyMatch(b -> "1004727".equals(b.optString("key")) && "1".equals(b.optString("msg5")))));

        adapter.showInterstitialAd(params("pl1_2.5", null), activity, listener);
        // The click comes before display here, and the order check below requires clicked, then
        // displayed, then hidden.
        adapter.interstitialAd.click();
        await(() -> verify(listener).onInterstitialAdHidden());
        InOrder order = inOrder(listener);
        order.verify(listener).onInterstitialAdClicked();
        order.verify(listener).onInterstitialAdDisplayed();
        order.verify(listener).onInterstitialAdHidden();

        // The ad was used by the first show, so a second show without reloading fails with
        // AD_NOT_READY, network state 2 and "not ready".
        adapter.showInterstitialAd(params("pl1_2.5", null), activity, listener);
        verify(listener).onInterstitialAdDisplayFailed(error(MaxAdapterError.AD_NOT_READY, 2, "not ready"));
    }

    @Test
    public void anEcpmUnderTheFloorIsRefusedAtLoadAndAtShow() {
        IATAdxHandler adxHandler = mock(IATAdxHandler.class);
        ATAdInfo cheap = mock(ATAdInfo.class);
        // An ad priced at 1.0 sits under the 2.5 floor of "pr_2.5", and the adapter must refuse
        // it.
        when(cheap.getEcpm()).thenReturn(1.0);
        when(cheap.getAdxHandler()).thenReturn(adxHandler);

        MaxRewardedAdapterListener rewarded = mock(MaxRewardedAdapterListener.class);
        adapter.loadRewardedAd(params("pr_2.5", null), activity, rewarded);
        // The first load only needs to produce a loadResult, so that the rewarded ad object exists
        // to be spied on.
        await(() -> assertNotNull(adapter.loadResult));
        adapter.rewardedVideoAd = spy(adapter.rewardedVideoAd);
        doReturn(new ATAdStatusInfo(cheap)).when(adapter.rewardedVideoAd).checkAdStatus();
        adapter.loadRewardedAd(params("pr_2.5", null), activity, rewarded);
        // The spy is set again after the second load call, so whichever object the field then
        // holds answers checkAdStatus with the cheap ad.
        adapter.rewardedVideoAd = spy(adapter.rewardedVideoAd);
        doReturn(new ATAdStatusInfo(cheap)).when(adapter.rewardedVideoAd).checkAdStatus();
        await(() -> verify(rewarded).onRewardedAdLoadFailed(error(MaxAdapterError.NO_FILL, 1, "no meet ecpm floor")));
        // The refused ad is reported back to its Adx handler as lost to the auction floor at 2.5.
        verify(adxHandler).notifyLose(IATAdxHandler.LOSS_REASON.LOSS_TO_AUCTION_FLOOR, 2.5, null);

        MaxInterstitialAdapterListener listener = mock(MaxInterstitialAdapterListener.class);
        adapter.loadInterstitialAd(params("pl2_2.5", null), activity, listener);
        await(() -> verify(listener).onInterstitialAdLoaded());
        adapter.interstitialAd = spy(adapter.interstitialAd);
        // Here the load succeeds first and only the show-time check sees the cheap price. Display
        // therefore fails with AD_NOT_READY, state 2 and "error price", and a log broadcast with
        // key 1004726 and msg1 "9" follows.
        doReturn(new ATAdStatusInfo(cheap)).when(adapter.interstitialAd).checkAdStatus();
        adapter.showInterstitialAd(params("pl2_2.5", null), activity, listener);
        verify(listener).onInterstitialAdDisplayFailed(error(MaxAdapterError.AD_NOT_READY, 2, "error price"));
        await(() -> assertTrue(broadcasts.stream().anyMatch(b -> "1004726".equals(b.optString("key")) && "9".equals(b.optString("msg1")))));
    }

    @Test
    public void aPlacementWithoutFloorOrEmptyFailsToLoad() {
        MaxInterstitialAdapterListener listener = mock(MaxInterstitialAdapterListener.class);
        adapter.loadInterstitialAd(params("nofloor", null), activity, listener);
        // A placement without a floor fails asynchronously as NO_FILL with state 1.
        await(() -> verify(listener).onInterstitialAdLoadFailed(error(MaxAdapterError.NO_FILL, 1, "internal error: mediation handler failed")));
        adapter.loadInterstitialAd(params("", null), activity, listener);
        // An empty placement id is rejected synchronously as INTERNAL_ERROR with state 0.
        verify(listener).onInterstitialAdLoadFailed(error(MaxAdapterError.INTERNAL_ERROR, 0, "error params: placement id"));
    }

    @Test
    public void rewardedShowsAndRewards() {
        MaxRewardedAdapterListener listener = mock(MaxRewardedAdapterListener.class);
        adapter.loadRewardedAd(params("pr_1", null), activity, listener);
        await(() -> verify(listener).onRewardedAdLoaded());
        MaxAdapterParametersImpl show = params("pr_1", null);
        show.getServerParameters().putString("currency", "coins");
        // The amount is given as the String "3" and is expected to reach the listener as the
        // number 3.
        show.getServerParameters().putString("amount", "3");
        adapter.showRewardedAd(show, activity, listener);
        await(() -> verify(listener).onRewardedAdHidden());
        InOrder order = inOrder(listener);
        order.verify(listener).onRewardedAdDisplayed();
        order.verify(listener).onUserRewarded(argThat(r -> r.getLabel().equals("coins") && r.getAmount() == 3));
        order.verify(listener).onRewardedAdHidden();
    }

    @Test
    public void adViewsLoadAtTheirSizeAndReportShowAndClick() {
        MaxAdFormat[] formats = {MaxAdFormat.BANNER, MaxAdFormat.MREC, MaxAdFormat.LEADER};
        // Each row pairs with the format at the same index. The view's layout size is the dp size
        // times the display density, cast down to int, so at density 1.5 a banner is 480 by 75.
        int[][] sizes = {{320, 50}, {300, 250}, {728, 90}};
        for (int i = 0; i < formats.length; i++) {
            MaxAdViewAdapterListener listener = mock(MaxAdViewAdapterListener.class);
            adapter.loadAdViewAd(params("pb_0.5", null), formats[i], activity, listener);
            ArgumentCaptor<View> view = ArgumentCaptor.forClass(View.class);
            await(() -> verify(listener).onAdViewAdLoaded(view.capture()));
            float density = activity.getResources().getDisplayMetrics().density;
            assertEquals((int) (sizes[i][0] * density), view.getValue().getLayoutParams().width);
            assertEquals((int) (sizes[i][1] * density), view.getValue().getLayoutParams().height);
            activity.setContentView(view.getValue());
            // Attaching the view and clicking it is expected to report both display and click.
            view.getValue().performClick();
            verify(listener).onAdViewAdDisplayed();
            verify(listener).onAdViewAdClicked();
        }
    }

    @Test
    public void nativeAdIsBuiltFromTheMaterialAndTakesItsViews() {
        MaxNativeAdAdapterListener listener = mock(MaxNativeAdAdapterListener.class);
        adapter.loadNativeAd(params("pn_0.5", null), activity, listener);
        ArgumentCaptor<MaxNativeAd> captor = ArgumentCaptor.forClass(MaxNativeAd.class);
        await(() -> verify(listener).onNativeAdLoaded(captor.capture(), isNull()));
        MaxNativeAd ad = captor.getValue();
        // Title and body carry "pn", the placement id up to the underscore.
        assertEquals("Title pn", ad.getTitle());
        assertEquals("Description pn", ad.getBody());
        assertEquals("Install", ad.getCallToAction());
        assertNotNull(ad.getIcon());
        assertTrue(ad.getMediaView() instanceof ATNativeImageView);
        // The media content aspect ratio is 1200 by 627, about 1.914.
        assertEquals(1200f / 627f, ad.getMediaContentAspectRatio(), 0.0001f);

        MaxNativeAdView view = new MaxNativeAdView(activity);
        ad.prepareViewForInteraction(view);
        await(() -> verify(listener).onNativeAdDisplayed(null));
        view.getCallToActionButton().performClick();
        // Clicks on the call-to-action report onNativeAdClicked with a null argument.
        verify(listener).onNativeAdClicked(null);
        adapter.onDestroy();
    }

    @Test
    public void developerCallbacksAreTrackedForTopOnAdsOnly() {
        MaxAd topOn = mock(MaxAd.class);
        when(topOn.getNetworkName()).thenReturn("TopOn Adx");
        when(topOn.getNetworkPlacement()).thenReturn("pd_1");
        when(topOn.getAdUnitId()).thenReturn("max-unit");
        MaxAd other = mock(MaxAd.class);
        when(other.getNetworkName()).thenReturn("Other");
        // Tracking applies only to ads whose network name is "TopOn Adx", so the ad from another
        // network must produce no broadcast.
        ATDataUtils.trackMaxCallbackLoadedToDeveloper(activity, other);
        ATDataUtils.trackMaxCallbackLoadedToDeveloper(activity, topOn);
        ATDataUtils.trackMaxCallbackDisplayToDeveloper(activity, topOn);
        await(() -> {
            // The loaded callback is logged with msg1 "3" and the placement in msg2, and the
            // display callback with msg1 "6".
            assertTrue(broadcasts.stream().anyMatch(b -> "3".equals(b.optString("msg1")) && "pd_1".equals(b.optString("msg2"))));
            assertTrue(broadcasts.stream().anyMatch(b -> "6".equals(b.optString("msg1"))));
        });
        // Exactly two broadcasts with key 1004726 confirms that the other network's ad added none
        // and that nothing else in the test emitted that key.
        assertEquals(2, broadcasts.stream().filter(b -> "1004726".equals(b.optString("key"))).count());
    }
}
