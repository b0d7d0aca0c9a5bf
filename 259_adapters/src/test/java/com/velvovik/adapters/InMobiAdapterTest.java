/*
 * Drives the InMobi adapter through the host request types under Robolectric. It covers initialize
 * with consent, privacy updates, bidding signals, banner, rewarded and native loads, a bid
 * followed by a content load, and the mapping from SDK status to host error. Loads and clicks are
 * delivered through the main looper, so each test idles it before capturing the ad handed to the
 * shared callback mock. The captured ad then gets the listener mock, and its show, click and
 * render events are verified on that listener. setUp installs a WebView package because initialize
 * checks for one.
 */
package com.velvovik.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cleversolutions.ads.AdError;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiAdRequestStatus.StatusCode;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.compliance.InMobiPrivacyCompliance;
import com.inmobi.sdk.InMobiSdk;
import com.velvovik.adapters.inmobi.InMobiHelper;
import com.velvovik.mediation.MediationNativeAdContent;
import com.velvovik.mediation.api.MediationAdListener;
import com.velvovik.mediation.core.HostAdRequest;
import com.velvovik.mediation.core.HostBidRequest;
import com.velvovik.mediation.core.MediationAd;
import com.velvovik.mediation.core.MediationAdBase;
import com.velvovik.mediation.core.MediationAdBid;
import com.velvovik.mediation.core.MediationBannerAd;
import com.velvovik.mediation.core.MediationInitAdRequest;
import com.velvovik.mediation.core.MediationScreenAd;
import com.velvovik.sdk.AdFormat;
import com.velvovik.sdk.nativead.NativeAdAssetViews;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.InOrder;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class InMobiAdapterTest {
    /**
     * Assigned in setUp rather than at declaration, because the first test calls setUp again to
     * get a fresh activity and WebView package.
     */
    private Activity activity;
    private final InMobiAdapter adapter = new InMobiAdapter();
    private final HostAdRequest.Callback callback = mock(HostAdRequest.Callback.class);
    private final MediationAdListener listener = mock(MediationAdListener.class);

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers a current WebView package. Without one, initialize fails with code 2, as the
        // first test shows by clearing it.
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.android.webview";
        ShadowWebView.setCurrentWebViewPackage(webView);
    }

    /**
     * Sets consent to true with the number 10, starts the adapter and idles the main looper, since
     * onInitialized arrives only after that. Returns the captured error, which is null on success.
     * A new init mock is used on each call, so verify can capture exactly one call.
     */
    private AdError initialize(String appId) {
        MediationInitAdRequest.Callback init = mock(MediationInitAdRequest.Callback.class);
        MediationInitAdRequest request = new MediationInitAdRequest(activity, appId, init);
        // This consent is expected to reach the SDK as partner_gdpr_consent_available.
        request.getPrivacy().setConsent(10, true);
        adapter.initialize(request);
        shadowOf(Looper.getMainLooper()).idle();
        ArgumentCaptor<AdError> error = ArgumentCaptor.forClass(AdError.class);
        verify(init).onInitialized(error.capture());
        return error.getValue();
    }

    /**
     * verify with no count expects exactly one onAdLoaded on the shared callback. A test that
     * needs a second load result uses its own callback mock.
     */
    private MediationAd loaded() {
        shadowOf(Looper.getMainLooper()).idle();
        ArgumentCaptor<MediationAd> ad = ArgumentCaptor.forClass(MediationAd.class);
        verify(callback).onAdLoaded(ad.capture());
        return ad.getValue();
    }

    @Test
    public void initializeChecksWebViewThenStartsWithConsentAndPrivacy() throws Exception {
        ShadowWebView.setCurrentWebViewPackage(null);
        assertEquals(2, initialize("account").getCode());

        // Restores the WebView package and the activity, so the second initialize can succeed.
        setUp();
        assertNull(initialize("account"));
        assertTrue(adapter.isInitialized());
        assertTrue(InMobiSdk.getConsent().getBoolean("partner_gdpr_consent_available"));
        // COPPA was never set on this privacy object, so the SDK is expected to report not age
        // restricted.
        assertEquals(Boolean.FALSE, InMobiSdk.isAgeRestricted());
        assertEquals("10.8.7.0", adapter.getAdapterVersion());
    }

    @Test
    public void privacyChangesReachTheSdk() {
        initialize("account");
        HostAdRequest request = new HostAdRequest(activity, "1", AdFormat.BANNER, callback);
        request.getPrivacy().setUSPrivacyString("1YNN");
        request.getPrivacy().setAppliesCOPPA(true);
        // A privacy change with a US privacy string and COPPA set reaches the SDK compliance store
        // and the age restriction. The consent key disappears because this privacy object carries
        // no consent.
        adapter.onUserPrivacyChanged(request.getPrivacy());
        assertEquals("1YNN", InMobiPrivacyCompliance.getUSPrivacyString());
        assertEquals(Boolean.TRUE, InMobiSdk.isAgeRestricted());
        assertFalse(InMobiSdk.getConsent().has("partner_gdpr_consent_available"));
    }

    @Test
    public void signalNeedsInitializedSdkAndCarriesTheExtras() throws Exception {
        // Starting the SDK directly is not enough: collectSignals still reports NOT_INITIALIZED
        // until the adapter's own initialize has run.
        InMobiSdk.init(activity, "", null, error -> { });
        shadowOf(Looper.getMainLooper()).idle();
        HostAdRequest request = new HostAdRequest(activity, "1", AdFormat.BANNER, callback);
        adapter.collectSignals(request);
        verify(callback).onAdFailedToLoad(AdError.NOT_INITIALIZED);

        initialize("account");
        // The cas_mediation parameter is expected in the token under "tp". COPPA is unset, so
        // "coppa" is "0".
        request.setParameter("cas_mediation", "velvovik");
        adapter.collectSignals(request);
        ArgumentCaptor<String> signal = ArgumentCaptor.forClass(String.class);
        // This verify passes because the first collectSignals ended in onAdFailedToLoad, not
        // onSignalLoaded.
        verify(callback).onSignalLoaded(signal.capture());
        JSONObject token = new JSONObject(signal.getValue());
        assertEquals("velvovik", token.getString("tp"));
        assertEquals("0", token.getString("coppa"));
    }

    @Test
    public void bannerLoadsAndHandsOverItsView() {
        initialize("account");
        HostAdRequest request = new HostAdRequest(activity, "123", AdFormat.BANNER, callback);
        request.setFloor(0.5);
        adapter.loadAd((com.velvovik.mediation.core.MediationBannerAdRequest) request);
        MediationAdBase ad = (MediationAdBase) loaded();
        // The loaded ad is expected to carry source id 10, the unit id, a creative id built from
        // the unit id and revenue precision 2.
        assertEquals(10, ad.getSourceId());
        assertEquals("123", ad.getUnitId());
        assertEquals("creative-123", ad.getCreativeId());
        assertEquals(2, ad.getRevenuePrecision());
        View view = ((MediationBannerAd) ad).createView(request, listener);
        assertTrue(view instanceof InMobiBanner);
        // createView returns a banner that has no parent yet, so the host can attach it, and
        // animation is off.
        assertNull(view.getParent());
        assertEquals(InMobiBanner.AnimationType.ANIMATION_OFF, ((InMobiBanner) view).getAnimationType());

        ad.setListener(listener);
        view.performClick();
        // The click reaches the listener only after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        verify(listener).onAdClicked(ad);
    }

    @Test
    public void bannerBidThenLoadsTheWonContent() {
        initialize("account");
        HostBidRequest bid = new HostBidRequest(activity, "123", AdFormat.BANNER, callback);
        // fetchAdBid returns a bid object, and the shared callback also gets onAdLoaded for the
        // won bid, with a cost per mille of 1.0 and precision 1.
        assertTrue(adapter.fetchAdBid(bid) instanceof MediationAdBid);
        MediationAdBase won = (MediationAdBase) loaded();
        assertEquals(1.0, won.getCostPerMille(), 0);
        assertEquals(1, won.getRevenuePrecision());

        // A separate callback is used because the shared one already got its single onAdLoaded.
        HostAdRequest.Callback content = mock(HostAdRequest.Callback.class);
        ((MediationAdBid) won).loadAdContent(new HostAdRequest(activity, "123", AdFormat.BANNER, content), 1.0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Loading the won bid's content at price 1.0 and precision 1 yields a banner ad.
        verify(content).onAdLoaded(argThat(ad -> ad instanceof MediationBannerAd));
    }

    @Test
    public void placementIdMustBeANumberAndSizeThreeIsLeftToTheBase() {
        // "12a" is not an integer, so loadAd returns null and fails with code 10 and a fixed
        // message. No initialize is needed for this check.
        HostAdRequest bad = new HostAdRequest(activity, "12a", AdFormat.INTERSTITIAL, callback);
        assertNull(adapter.loadAd((com.velvovik.mediation.core.MediationInterstitialAdRequest) bad));
        verify(callback).onAdFailedToLoad(argThat(e -> e.getCode() == 10 && "PlacementID is not Integer".equals(e.getMessage())));

        HostAdRequest.Callback adaptive = mock(HostAdRequest.Callback.class);
        HostAdRequest request = new HostAdRequest(activity, "123", AdFormat.BANNER, adaptive);
        // Size id 3 is not handled here: loadAd returns null, the request fails and nothing loads.
        request.setAdSizeId(3);
        assertNull(adapter.loadAd((com.velvovik.mediation.core.MediationBannerAdRequest) request));
        verify(adaptive).onAdFailedToLoad(any());
        verify(adaptive, never()).onAdLoaded(any());
    }

    @Test
    public void rewardedShowsAndRewardsThenCannotShowAgain() {
        initialize("account");
        HostAdRequest request = new HostAdRequest(activity, "77", AdFormat.REWARDED, callback);
        adapter.loadAd((com.velvovik.mediation.core.MediationRewardedAdRequest) request);
        MediationAdBase ad = (MediationAdBase) loaded();
        ad.setListener(listener);
        ((MediationScreenAd) ad).showScreen(listener);
        shadowOf(Looper.getMainLooper()).idle();
        // The events must come in this order: showed, impression, reward, dismissed.
        InOrder order = inOrder(listener);
        order.verify(listener).onAdShowed(ad);
        order.verify(listener).onAdImpression(ad);
        order.verify(listener).onUserEarnedReward(ad);
        order.verify(listener).onAdDismissed(ad);

        ((MediationScreenAd) ad).showScreen(listener);
        verify(listener).onAdFailedToShow(ad, AdError.NOT_READY);
    }

    @Test
    public void nativeFillsContentAndRoutesClicksToTheSdk() {
        initialize("account");
        HostAdRequest request = new HostAdRequest(activity, "55", AdFormat.NATIVE, callback);
        adapter.loadAd((com.velvovik.mediation.core.MediationNativeAdRequest) request);
        MediationNativeAdContent content = (MediationNativeAdContent) loaded();
        // The native content is expected to carry a headline built from the unit id, a 4.5 rating,
        // a store name and a media aspect ratio of 1.9050859.
        assertEquals("Ad 55", content.getHeadline());
        assertEquals(4.5, content.getStarRating(), 0);
        assertEquals("Google Play", content.getStore());
        assertEquals(1.9050859f, content.getMediaContentAspectRatio(), 0);
        assertFalse(content.isExpired());

        // The media container gets its single child only once it is in the activity's content view
        // and the looper is idled.
        FrameLayout view = new FrameLayout(activity);
        FrameLayout media = (FrameLayout) content.createMediaContentView(activity);
        view.addView(media);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, media.getChildCount());

        TextView cta = new TextView(activity);
        NativeAdAssetViews assets = new NativeAdAssetViews();
        // Only views listed as clickable forward clicks. Rendering logs the impression, and the
        // CTA click is reported as onAdClicked on the content.
        assets.getClickableViews().add(cta);
        content.render(view, view, assets, listener);
        cta.performClick();
        verify(listener).onAdImpression(content);
        verify(listener).onAdClicked(content);

        // destroy marks the content as expired.
        content.destroy();
        assertTrue(content.isExpired());
    }

    @Test
    public void statusCodesMapToHostErrors() {
        InMobiHelper helper = InMobiHelper.INSTANCE;
        // NO_FILL, NETWORK_UNREACHABLE and AD_NO_LONGER_AVAILABLE map to the shared host error
        // instances, checked by identity. CALLED_FROM_WRONG_THREAD becomes code 10 with the status
        // name as its message. A timeout becomes code 0.
        assertSame(AdError.NO_FILL, helper.toAdError$259_adapters(new InMobiAdRequestStatus(StatusCode.NO_FILL)));
        assertSame(AdError.NO_CONNECTION, helper.toAdError$259_adapters(new InMobiAdRequestStatus(StatusCode.NETWORK_UNREACHABLE)));
        assertSame(AdError.EXPIRED, helper.toAdError$259_adapters(new InMobiAdRequestStatus(StatusCode.AD_NO_LONGER_AVAILABLE)));
        AdError config = helper.toAdError$259_adapters(new InMobiAdRequestStatus(StatusCode.CALLED_FROM_WRONG_THREAD));
        assertEquals(10, config.getCode());
        assertEquals("CALLED_FROM_WRONG_THREAD", config.getMessage());
        assertEquals(0, helper.toAdError$259_adapters(new InMobiAdRequestStatus(StatusCode.REQUEST_TIMED_OUT)).getCode());
    }
}
