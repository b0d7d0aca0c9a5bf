/*
 * Runs the Pangle adapter under Robolectric through the host's mediation API. setUp binds one
 * adapter to an activity, shared settings and a remote config with per-format ids, then prepares
 * its settings. Tests create agents from the adapter, bind them to one listener mock and idle the
 * main looper to run posted work. They then check the SDK config, view sizes, the full-screen
 * callback order and bidding. A separate case feeds Pangle error codes through
 * PangleErrorsKt.reportError and checks the CAS status, message and retry delay each code maps to.
 */
package com.cleversolutions.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.cleversolutions.ads.AdSize;
import com.cleversolutions.ads.AdsSettings;
import com.cleversolutions.ads.bidding.BidRequest;
import com.cleversolutions.ads.bidding.BiddingUnit;
import com.cleversolutions.ads.mediation.ContextService;
import com.cleversolutions.ads.mediation.MediationAgent;
import com.cleversolutions.ads.mediation.MediationBannerAgent;
import com.cleversolutions.ads.mediation.MediationInfo;
import com.cleversolutions.adapters.pangle.PangleErrorsKt;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.InOrder;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

@RunWith(RobolectricTestRunner.class)
public class PangleAdapterTest {
    private Activity activity;
    private final AdsSettings settings = new AdsSettings();
    private PangleAdapter adapter;
    private MediationInfo info;
    @SuppressWarnings("unchecked")
    private final Function2<Boolean, String, Unit> onInitialized = mock(Function2.class);
    /**
     * Shared by all agents in a test, so each verification names the agent.
     */
    private final MediationAgent.Listener listener = mock(MediationAgent.Listener.class);

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The ids sit under the keys the adapter reads. bind and prepareSettings both receive this
        // info object.
        info = new MediationInfo(new JSONObject().put("AppID", "pangle-app").put("banner_Id", "banner1").put("banner_IdMREC", "mrec1")
                .put("inter_Id", "inter1").put("reward_Id", "reward1").put("empty_inter", ""), false);
        adapter = new PangleAdapter();
        adapter.bind(new ContextService(activity), settings, info, Collections.emptyMap());
        adapter.setOnInitializedListener(onInitialized);
        adapter.prepareSettings(info);
    }

    private static void idle() {
        // Runs main-looper tasks that are due now; delayed ones stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends MediationAgent> T bound(T agent) {
        agent.bind(activity, settings);
        agent.setHostListener(listener);
        return agent;
    }

    @Test
    public void settingsAndPrivacyGoIntoTheSdkConfigAndInitializeReportsItsResult() {
        assertEquals("pangle-app", adapter.getAppID());
        assertEquals("", adapter.getVerifyError());
        // Tagged audience 1, consent 2 and CCPA 1 are expected in the SDK config as COPPA 1, GDPR
        // 0 and CCPA 1.
        settings.setTaggedAudience(1);
        settings.setUserConsent(2);
        settings.setCcpaStatus(1);
        adapter.initMain();
        idle();
        idle();
        assertEquals(1, TTAdSdk.getConfig().getCoppa());
        assertEquals(0, TTAdSdk.getConfig().getGDPR());
        assertEquals(1, TTAdSdk.getConfig().getCCPA());
        verify(onInitialized).invoke(true, "");
        // After the audience changes to 0, another initMain must reset COPPA to -1. The assert
        // runs without idling, so the value must be set within initMain itself.
        settings.setTaggedAudience(0);
        adapter.initMain();
        assertEquals(-1, TTAdSdk.getConfig().getCoppa());

        // An empty remote config has no app id: the verify error is "App Id is empty" and the init
        // failure is "App id is empty", with different capitalization.
        PangleAdapter empty = new PangleAdapter();
        empty.bind(new ContextService(activity), settings, new MediationInfo(new JSONObject(), false), Collections.emptyMap());
        empty.prepareSettings(new MediationInfo(new JSONObject(), false));
        assertEquals("App Id is empty", empty.getVerifyError());
        empty.setOnInitializedListener(onInitialized);
        empty.initMain();
        idle();
        verify(onInitialized).invoke(false, "App id is empty");
    }

    @Test
    public void bannerAndMrecUseTheirUnitAndSize() {
        initialize();
        // The MREC agent is created for and sized to MEDIUM_RECTANGLE, and its view must be 300 by
        // 250.
        MediationBannerAgent mrec = bound(adapter.initBanner(info, AdSize.MEDIUM_RECTANGLE));
        mrec.setSize(AdSize.MEDIUM_RECTANGLE);
        mrec.requestAd();
        idle();
        verify(listener).onAdLoaded(mrec);
        View view = mrec.getView();
        assertEquals(300, view.getLayoutParams().width);
        assertEquals(250, view.getLayoutParams().height);
        // A click on the view must reach the host as onAdClicked.
        view.performClick();
        verify(listener).onAdClicked(mrec);

        // A plain banner is expected 50 high, and disposeAd must drop its view.
        MediationBannerAgent banner = bound(adapter.initBanner(info, AdSize.BANNER));
        banner.requestAd();
        idle();
        assertEquals(50, banner.getView().getLayoutParams().height);
        banner.disposeAd();
        assertNull(banner.getView());
    }

    @Test
    public void interstitialAndRewardedLoadShowAndComplete() {
        initialize();
        MediationAgent interstitial = bound(adapter.initInterstitial(info));
        interstitial.requestAd();
        idle();
        interstitial.showAd();
        ((com.cleversolutions.adapters.pangle.PangleInterstitialAgent) interstitial).onAdVideoBarClick();
        idle();
        InOrder order = inOrder(listener);
        order.verify(listener).onAdLoaded(interstitial);
        order.verify(listener).onAdClicked(interstitial);
        order.verify(listener).onAdShown(interstitial);
        order.verify(listener).onAdClosed(interstitial);
        // An interstitial reports no completion, only closed. Its creative identifier equals its
        // unit id, "inter1".
        verify(listener, never()).onAdCompleted(interstitial);
        assertEquals("inter1", interstitial.getCreativeIdentifier());

        MediationAgent rewarded = bound(adapter.initRewarded(info));
        rewarded.requestAd();
        idle();
        rewarded.showAd();
        idle();
        verify(listener).onAdCompleted(rewarded);
        // Showing the same rewarded ad again must fail with "Video error".
        rewarded.showAd();
        idle();
        verify(listener).onShowFailed(rewarded, "Video error");
    }

    @Test
    public void pangleErrorCodesMapToCasStatuses() {
        // reportError works on an agent that is never loaded or initialized; only the host
        // listener is needed.
        MediationAgent agent = bound(adapter.initInterstitial(info));
        // 40003 keeps the raw message with status 6. 20001 becomes "No Fill" with status 3. -11
        // keeps its message with status 1001 and a 1-second delay. -2 becomes "No connection" with
        // status 2. -16 becomes "frequent Code: -16" with status 0. Every case except -11 carries
        // a delay of -1.
        PangleErrorsKt.reportError(agent, 40003, "bad slot");
        verify(listener).onAdFailedToLoad(agent, "bad slot", 6, -1f);
        PangleErrorsKt.reportError(agent, 20001, "none");
        verify(listener).onAdFailedToLoad(agent, "No Fill", 3, -1f);
        PangleErrorsKt.reportError(agent, -11, "busy");
        verify(listener).onAdFailedToLoad(agent, "busy", 1001, 1f);
        PangleErrorsKt.reportError(agent, -2, "offline");
        verify(listener).onAdFailedToLoad(agent, "No connection", 2, -1f);
        PangleErrorsKt.reportError(agent, -16, "frequent");
        verify(listener).onAdFailedToLoad(agent, "frequent Code: -16", 0, -1f);
    }

    @Test
    public void biddingGoesThroughTheHostsCrossMediation() {
        initialize();
        // Ad type 2 gives a unit whose bid echoes the 1.5 floor as its CPM, and an agent from that
        // unit must load. Ad type 8 gives no unit.
        BiddingUnit unit = adapter.initBidding(2, info, null);
        BiddingUnit.Listener bidListener = mock(BiddingUnit.Listener.class);
        unit.setHostListener(bidListener);
        unit.bid(new BidRequest(activity, 1.5));
        verify(bidListener).onRequestSuccess(unit);
        assertEquals(1.5, unit.getBid().getCpm(), 0);
        MediationAgent agent = bound(unit.initAgent());
        agent.requestAd();
        idle();
        verify(listener).onAdLoaded(agent);
        assertNull(adapter.initBidding(8, info, null));
    }

    private void initialize() {
        // One idle is enough for the init callback the other tests wait on.
        adapter.initMain();
        idle();
    }
}
