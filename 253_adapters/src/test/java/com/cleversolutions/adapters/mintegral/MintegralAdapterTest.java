/*
 * Runs the Mintegral adapter under Robolectric, with every full-screen and banner ad obtained
 * through a bid. setUp binds the adapter to a remote config holding an app id, API key and a
 * placement and unit pair per format, then prepares its settings. The bid helper builds a
 * MediationInfo from that same JSON for each call, so keys a test adds later are seen by the next
 * bid. Tests bid, create an agent from the bid, load it with loaded, and verify callbacks on one
 * listener mock. Other cases cover win and loss notices, bid expiry, cross-mediation precedence
 * and the error mapper.
 */
package com.cleversolutions.adapters.mintegral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cleversolutions.adapters.MintegralAdapter;
import com.cleversolutions.ads.AdSize;
import com.cleversolutions.ads.AdsSettings;
import com.cleversolutions.ads.bidding.AuctionNotice;
import com.cleversolutions.ads.bidding.BidRequest;
import com.cleversolutions.ads.bidding.BiddingResponseListener;
import com.cleversolutions.ads.bidding.BiddingUnit;
import com.cleversolutions.ads.mediation.ContextService;
import com.cleversolutions.ads.mediation.MediationAgent;
import com.cleversolutions.ads.mediation.MediationBannerAgent;
import com.cleversolutions.ads.mediation.MediationInfo;
import com.cleversolutions.ads.nativead.CASNativeView;
import com.mbridge.msdk.out.MBridgeSDKFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.InOrder;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

@RunWith(RobolectricTestRunner.class)
public class MintegralAdapterTest {
    private Activity activity;
    private final AdsSettings settings = new AdsSettings();
    /**
     * Kept as a field so that tests can add keys such as the native banner or cross-mediation ids
     * after setUp.
     */
    private JSONObject remote;
    private MintegralAdapter adapter;
    private final MediationAgent.Listener listener = mock(MediationAgent.Listener.class);
    private final BiddingUnit.Listener bidListener = mock(BiddingUnit.Listener.class);
    @SuppressWarnings("unchecked")
    private final Function2<Boolean, String, Unit> onInitialized = mock(Function2.class);

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        remote = new JSONObject().put("appId", "mb-app").put("apiKey", "mb-key").put("inter_placement", "p1").put("inter_unit", "u1")
                .put("reward_placement", "p2").put("reward_unit", "u2").put("banner_placement", "p4").put("banner_unit", "u4");
        adapter = new MintegralAdapter();
        MediationInfo info = new MediationInfo(remote, false, 2);
        adapter.bind(new ContextService(activity), settings, info, Collections.emptyMap());
        adapter.setOnInitializedListener(onInitialized);
        adapter.prepareSettings(info);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void initialize() {
        adapter.initMain();
        idle();
    }

    /** Bids for the ad type and waits for the bid, which comes on a thread of the SDK's. */
    private BiddingUnit bid(int adType, AdSize size, double floor) throws InterruptedException {
        BiddingUnit unit = adapter.initBidding(adType, new MediationInfo(remote, false, adType), size);
        unit.bind(activity, settings);
        unit.setHostListener(bidListener);
        unit.bid(new BidRequest(activity, floor));
        // Polls up to 100 times, sleeping 10 ms and idling each time, which allows about one
        // second. It stops as soon as a bid exists. The unit is returned even without a bid, so
        // the caller's asserts report the failure.
        for (int i = 0; i < 100 && unit.getBid() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        return unit;
    }

    private <T extends MediationAgent> T loaded(T agent) {
        agent.bind(activity, settings);
        agent.setHostListener(listener);
        agent.requestAd();
        // Idled twice before returning; callers verify the load straight after this.
        idle();
        idle();
        return agent;
    }

    @Test
    public void initializePassesThePrivacyChoicesAndReportsTheSdkResult() {
        assertEquals("mb-app", adapter.getAppID());
        assertEquals("", adapter.getVerifyError());
        // Consent 1, CCPA 2 and tagged audience 1 are expected as SDK consent status 1,
        // do-not-track true and COPPA true.
        settings.setUserConsent(1);
        settings.setCcpaStatus(2);
        settings.setTaggedAudience(1);
        initialize();
        assertEquals(Integer.valueOf(1), MBridgeSDKFactory.getMBridgeSDK().getConsentStatus());
        assertEquals(Boolean.TRUE, MBridgeSDKFactory.getMBridgeSDK().getDoNotTrackStatus());
        assertEquals(Boolean.TRUE, MBridgeSDKFactory.getMBridgeSDK().getCoppaStatus());
        verify(onInitialized).invoke(true, "");
    }

    @Test
    public void aBidCarriesTokenAndPriceAndSendsOneWinAndAnExpiredLoss() throws Exception {
        initialize();
        // Type 2 with no size and a 1.5 floor bids on interstitial unit "u1". The CPM echoes the
        // floor, the creative id becomes "bid-u1" and the metadata token becomes "token-u1".
        BiddingUnit unit = bid(2, null, 1.5);
        verify(bidListener).onRequestSuccess(unit);
        assertEquals(1.5, unit.getBid().getCpm(), 0);
        assertEquals("bid-u1", unit.getBid().getCreativeId());
        assertEquals("token-u1", unit.getBid().getMetaData());

        BiddingResponseListener win = mock(BiddingResponseListener.class);
        // Two win notices for the same bid: the first response must be an empty JSON object and
        // the second must carry a "warning" key. Each matcher must match exactly once.
        unit.sendWinNotice(1.5, win);
        unit.sendWinNotice(1.5, win);
        verify(win).onBidResponse(argThat(json -> json.length() == 0));
        verify(win).onBidResponse(argThat(json -> json.has("warning")));

        // A loss sent while the bid is fresh keeps it. Once the main looper's clock has moved 6
        // minutes, the same loss notice clears the bid.
        unit.sendLossNotice(new AuctionNotice(2, 2.0));
        assertNotNull(unit.getBid());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        unit.sendLossNotice(new AuctionNotice(2, 2.0));
        assertNull(unit.getBid());
    }

    @Test
    public void interstitialAndRewardedLoadFromTheBidAndShow() throws Exception {
        initialize();
        // The interstitial is loaded from a type 2 bid. Its callbacks must run loaded, shown,
        // closed, and a second show fails with "Ad not ready".
        MediationAgent interstitial = loaded(bid(2, null, 1.0).initAgent());
        interstitial.showAd();
        idle();
        InOrder order = inOrder(listener);
        order.verify(listener).onAdLoaded(interstitial);
        order.verify(listener).onAdShown(interstitial);
        order.verify(listener).onAdClosed(interstitial);
        interstitial.showAd();
        verify(listener).onShowFailed(interstitial, "Ad not ready");

        // Type 4 bids on rewarded unit "u2". The loaded ad must report completion, and its
        // creative identifier is "request-u2".
        MediationAgent rewarded = loaded(bid(4, null, 1.0).initAgent());
        rewarded.showAd();
        idle();
        verify(listener).onAdCompleted(rewarded);
        assertEquals("request-u2", rewarded.getCreativeIdentifier());
    }

    @Test
    public void bannerWithASizeAndNativeBannerWithout() throws Exception {
        initialize();
        // A type 1 bid with MEDIUM_RECTANGLE gives a banner view 250 high, and a click on it is
        // reported.
        MediationBannerAgent banner = (MediationBannerAgent) loaded(bid(1, AdSize.MEDIUM_RECTANGLE, 1.0).initAgent());
        verify(listener).onAdLoaded(banner);
        assertEquals(250, banner.getView().getLayoutParams().height);
        banner.getView().performClick();
        verify(listener).onAdClicked(banner);

        // With native banner keys added, a BANNER-sized bid is expected to use unit "u3" and
        // render a native view with headline "App u3" and an icon. setCpm passes the bid's 2.0 CPM
        // to the agent, and the reported revenue is 2.0 / 1000 = 0.002.
        remote.put("banner_native_placement", "p3").put("banner_native_unit", "u3");
        BiddingUnit unit = bid(1, AdSize.BANNER, 2.0);
        MediationBannerAgent nativeBanner = (MediationBannerAgent) unit.initAgent();
        nativeBanner.setCpm(unit.getBid().getCpm());
        loaded(nativeBanner);
        CASNativeView view = (CASNativeView) nativeBanner.getView();
        assertEquals("App u3", view.getHeadlineView().getText().toString());
        assertNotNull(view.getIconView().getDrawable());
        view.getCallToActionView().performClick();
        verify(listener).onAdClicked(nativeBanner);
        verify(listener).onAdRevenuePaid(nativeBanner, 0.002, 1);
    }

    @Test
    public void crossMediationNamedInTheSettingsComesFirst() throws Exception {
        // "crossMediation" names another key, "cross_id", in the same config. With it set,
        // initBidding must return a unit that is not the Mintegral bidding unit, and no initialize
        // is needed for that.
        remote.put("crossMediation", "cross_id").put("cross_id", "cross-unit");
        BiddingUnit unit = adapter.initBidding(2, new MediationInfo(remote, false, 2), null);
        assertFalse(unit instanceof MintegralBiddingUnit);
        // Ad type 8 with an empty config gives no unit at all.
        assertNull(adapter.initBidding(8, new MediationInfo(new JSONObject(), false, 8), null));
    }

    @Test
    public void mintegralErrorsMapToBiddingErrors() {
        // A null message maps to code 3 and "init error" to 0. Unit-not-found maps to 6, while
        // empty-return and "load no ad" text map to 3. "Network exception" maps to 2. Unrecognised
        // text such as "odd" keeps its message and gets code 0.
        assertEquals(3, ErrorMapper.INSTANCE.toBiddingError(null).getCode());
        assertEquals(0, ErrorMapper.INSTANCE.toBiddingError("init error").getCode());
        assertEquals(6, ErrorMapper.INSTANCE.toBiddingError("EXCEPTION_UNIT_NOT_FOUND").getCode());
        assertEquals(3, ErrorMapper.INSTANCE.toBiddingError("EXCEPTION_RETURN_EMPTY").getCode());
        assertEquals(3, ErrorMapper.INSTANCE.toBiddingError("load no ad here").getCode());
        assertEquals(2, ErrorMapper.INSTANCE.toBiddingError("Network exception").getCode());
        assertEquals("odd", ErrorMapper.INSTANCE.toBiddingError("odd").getMessage());
        assertTrue(ErrorMapper.INSTANCE.toBiddingError("odd").getCode() == 0);
    }
}
