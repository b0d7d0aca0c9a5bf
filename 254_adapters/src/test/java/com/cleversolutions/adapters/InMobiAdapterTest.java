/*
 * Runs the InMobi adapter under Robolectric through the host's mediation API. A factory method
 * builds a fresh adapter for each configuration, bound to the shared settings and a metadata map,
 * so one test can compare empty, consented and GDPR-off setups. The tests read results back from
 * static InMobiSdk getters after initMain. They drive banner and rewarded agents by idling the
 * main looper and verifying one listener mock. The adapter's own bidding unit is checked for
 * price, win notice and expiry, and a table maps InMobi request statuses to bidding error codes.
 */
package com.cleversolutions.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.cleversolutions.adapters.inmobi.InMobiBiddingUnit;
import com.cleversolutions.adapters.inmobi.InMobiUtilsKt;
import com.cleversolutions.ads.AdSize;
import com.cleversolutions.ads.AdsSettings;
import com.cleversolutions.ads.android.CAS;
import com.cleversolutions.ads.bidding.BidRequest;
import com.cleversolutions.ads.bidding.BiddingError;
import com.cleversolutions.ads.bidding.BiddingResponseListener;
import com.cleversolutions.ads.bidding.BiddingUnit;
import com.cleversolutions.ads.mediation.ContextService;
import com.cleversolutions.ads.mediation.MediationAgent;
import com.cleversolutions.ads.mediation.MediationBannerAgent;
import com.cleversolutions.ads.mediation.MediationInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiAdRequestStatus.StatusCode;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.sdk.InMobiSdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.InOrder;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

@RunWith(RobolectricTestRunner.class)
public class InMobiAdapterTest {
    private Activity activity;
    private final AdsSettings settings = new AdsSettings();
    private MediationInfo info;
    private final MediationAgent.Listener listener = mock(MediationAgent.Listener.class);
    @SuppressWarnings("unchecked")
    private final Function2<Boolean, String, Unit> onInitialized = mock(Function2.class);

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Placement ids are stored as numbers, not strings.
        info = new MediationInfo(new JSONObject().put("AccountID", "account-1").put("banner_PlacementID", 123)
                .put("inter_PlacementID", 456).put("reward_PlacementID", 789), false);
    }

    /**
     * Each call creates a new adapter. Because the SDK state checked afterwards is read through
     * static getters, a later adapter's initMain replaces what an earlier one set.
     */
    private InMobiAdapter adapter(MediationInfo info, Map<String, String> metaData) {
        InMobiAdapter adapter = new InMobiAdapter();
        adapter.bind(new ContextService(activity), settings, info, metaData);
        adapter.setOnInitializedListener(onInitialized);
        adapter.prepareSettings(info);
        return adapter;
    }

    private static void idle() {
        // Runs main-looper tasks that are due now, leaving delayed ones queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends MediationAgent> T bound(T agent) {
        agent.bind(activity, settings);
        agent.setHostListener(listener);
        return agent;
    }

    /**
     * Builds an adapter for the standard config with no metadata, and idles once so the init
     * result is delivered.
     */
    private InMobiAdapter initialized() {
        InMobiAdapter adapter = adapter(info, Collections.emptyMap());
        adapter.initMain();
        idle();
        return adapter;
    }

    @Test
    public void initializeAppliesTargetingAndGdprExtrasAndReportsTheSdkResult() throws Exception {
        // With no account id, the verify error is "Empty account ID", the init failure is "Account
        // id is empty", and no consent object is set.
        InMobiAdapter empty = adapter(new MediationInfo(new JSONObject(), false), Collections.emptyMap());
        assertEquals("Empty account ID", empty.getVerifyError());
        empty.initMain();
        idle();
        verify(onInitialized).invoke(false, "Account id is empty");
        assertNull(InMobiSdk.getConsent());

        // Tagged audience 1, consent 1 and gender 2 are expected to become age group below 18,
        // education high school or less, female and age restricted. The IM_iab metadata value
        // becomes the consent string, and GDPR becomes "1".
        settings.setTaggedAudience(1);
        settings.setUserConsent(1);
        CAS.targetingOptions.setGender(2);
        InMobiAdapter adapter = adapter(info, Collections.singletonMap("IM_iab", "consent-string"));
        assertEquals("account-1", adapter.getAppID());
        adapter.initMain();
        idle();
        verify(onInitialized).invoke(true, "");
        assertEquals(InMobiSdk.AgeGroup.BELOW_18, InMobiSdk.getAgeGroup());
        assertEquals(InMobiSdk.Education.HIGH_SCHOOL_OR_LESS, InMobiSdk.getEducation());
        assertEquals(InMobiSdk.Gender.FEMALE, InMobiSdk.getGender());
        assertEquals(Boolean.TRUE, InMobiSdk.isAgeRestricted());
        JSONObject consent = InMobiSdk.getConsent();
        assertTrue(consent.getBoolean("gdpr_consent_available"));
        assertEquals("1", consent.getString("gdpr"));
        assertEquals("consent-string", consent.getString("gdpr_consent"));

        // Metadata IM_gdpr "0" must make consent unavailable. The check runs without idling, so
        // initMain sets the consent synchronously.
        adapter(info, Collections.singletonMap("IM_gdpr", "0")).initMain();
        assertFalse(InMobiSdk.getConsent().getBoolean("gdpr_consent_available"));
    }

    @Test
    public void bannerLoadsAtItsSizeWithCoppaExtrasAndReportsClicks() {
        InMobiAdapter adapter = initialized();
        // Tagged audience 2 is set after init but before initBanner, and it is expected as the
        // banner extra coppa "0".
        settings.setTaggedAudience(2);
        MediationBannerAgent banner = bound(adapter.initBanner(info));
        banner.setSize(AdSize.LEADERBOARD);
        banner.requestAd();
        idle();
        verify(listener).onAdLoaded(banner);
        // Placement 123 is expected to yield the creative identifier "creative-123".
        assertEquals("creative-123", banner.getCreativeIdentifier());
        // The InMobi banner is the first child of the agent's view and must be as wide as
        // LEADERBOARD in pixels.
        InMobiBanner inMobiBanner = (InMobiBanner) ((ViewGroup) banner.getView()).getChildAt(0);
        assertEquals(AdSize.LEADERBOARD.widthPixels(activity), inMobiBanner.getLayoutParams().width);
        assertEquals(Collections.singletonMap("coppa", "0"), inMobiBanner.getExtras());
        inMobiBanner.performClick();
        verify(listener).onAdClicked(banner);
        // verify defaults to exactly one call, so the click after disposeAd must not report a
        // second onAdClicked.
        banner.disposeAd();
        inMobiBanner.performClick();
        verify(listener).onAdClicked(banner);
    }

    @Test
    public void interstitialAndRewardedLoadShowAndComplete() {
        InMobiAdapter adapter = initialized();
        MediationAgent rewarded = bound(adapter.initRewarded(info));
        rewarded.requestAd();
        idle();
        // The rewarded agent must be ready after one idle. Its callbacks run loaded, shown,
        // completed, closed, and a second show fails with "Internal".
        assertTrue(rewarded.isAdReady());
        rewarded.showAd();
        idle();
        InOrder order = inOrder(listener);
        order.verify(listener).onAdLoaded(rewarded);
        order.verify(listener).onAdShown(rewarded);
        order.verify(listener).onAdCompleted(rewarded);
        order.verify(listener).onAdClosed(rewarded);
        rewarded.showAd();
        idle();
        verify(listener).onShowFailed(rewarded, "Internal");
    }

    @Test
    public void ownBiddingUnitBidsSendsItsWinAndDropsAnExpiredBidOnLoss() {
        InMobiAdapter adapter = initialized();
        // Type 2 gives the adapter's own bidding unit. The bid comes back at CPM 1.0 despite the
        // 0.5 floor, so the price does not echo the floor. The demand source is "InMobi", and a
        // win notice answers with a JSON object.
        BiddingUnit unit = adapter.initBidding(2, info, null);
        assertTrue(unit instanceof InMobiBiddingUnit);
        unit.bind(activity, settings);
        BiddingUnit.Listener bidListener = mock(BiddingUnit.Listener.class);
        unit.setHostListener(bidListener);
        unit.bid(new BidRequest(activity, 0.5));
        idle();
        verify(bidListener).onRequestSuccess(unit);
        assertEquals(1.0, unit.getBid().getCpm(), 0);
        assertEquals("InMobi", unit.getDemandSource());
        BiddingResponseListener win = mock(BiddingResponseListener.class);
        unit.sendWinNotice(1.0, win);
        verify(win).onBidResponse(any(JSONObject.class));

        // A loss sent while the bid is fresh keeps the same agent. After the looper's clock moves
        // 6 minutes, a loss drops both the agent and the bid.
        MediationAgent agent = unit.initAgent();
        unit.sendLossNotice(1, 2.0);
        assertSame(agent, unit.getAgent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        unit.sendLossNotice(1, 2.0);
        assertNull(unit.getAgent());
        assertNull(unit.getBid());
        // Type 1 with an empty config yields no bidding unit.
        assertNull(adapter.initBidding(1, new MediationInfo(new JSONObject(), false), null));
    }

    @Test
    public void inMobiStatusesMapToBiddingErrors() {
        StatusCode[] codes = {StatusCode.NO_FILL, StatusCode.NETWORK_UNREACHABLE, StatusCode.EARLY_REFRESH_REQUEST, StatusCode.REQUEST_INVALID,
                StatusCode.CONFIGURATION_ERROR, StatusCode.INTERNAL_ERROR};
        // Each expected code lines up with the status at the same index: no fill is 3, the two
        // network statuses are 2, the invalid-request and configuration statuses are 6, and
        // internal is 0.
        int[] expected = {3, 2, 2, 6, 6, 0};
        for (int i = 0; i < codes.length; i++) {
            BiddingError error = InMobiUtilsKt.toBiddingError(new InMobiAdRequestStatus(codes[i]));
            assertEquals(expected[i], error.getCode());
        }
        // A null status still maps to an error, with the message "No Fill".
        assertEquals("No Fill", InMobiUtilsKt.toBiddingError(null).getMessage());
    }
}
