/*
 * Drives the Facebook adapter through the host request types under Robolectric. It covers
 * initialize with the mediation service name and unit placements, metadata-driven data processing
 * options, bidder-token signals, banner, interstitial, rewarded and native loads, and SDK error
 * mapping. Loads and show callbacks arrive through the main looper, so tests idle it before
 * capturing the single ad handed to the shared callback mock. The listener mock is then attached
 * to that ad and the order of its events is checked. AdSettings and AudienceNetworkAds hold static
 * state, so each assertion reads what the latest call left there.
 */
package com.velvovik.adapters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cleversolutions.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.MediaView;
import com.velvovik.adapters.facebook.FacebookAdHelper;
import com.velvovik.adapters.facebook.FacebookInterstitialLoader;
import com.velvovik.adapters.facebook.FacebookNativeLoader;
import com.velvovik.mediation.MediationNativeAdContent;
import com.velvovik.mediation.api.MediationAdListener;
import com.velvovik.mediation.core.HostAdRequest;
import com.velvovik.mediation.core.MediationAd;
import com.velvovik.mediation.core.MediationAdBase;
import com.velvovik.mediation.core.MediationBannerAd;
import com.velvovik.mediation.core.MediationBannerAdRequest;
import com.velvovik.mediation.core.MediationInitAdRequest;
import com.velvovik.mediation.core.MediationInterstitialAdRequest;
import com.velvovik.mediation.core.MediationNativeAdRequest;
import com.velvovik.mediation.core.MediationRewardedAdRequest;
import com.velvovik.mediation.core.MediationScreenAd;
import com.velvovik.sdk.AdFormat;
import com.velvovik.sdk.nativead.NativeAdAssetViews;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.InOrder;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FacebookAdapterTest {
    private Activity activity;
    private final FacebookAdapter adapter = new FacebookAdapter();
    private final MediationInitAdRequest.Callback init = mock(MediationInitAdRequest.Callback.class);
    private final HostAdRequest.Callback callback = mock(HostAdRequest.Callback.class);
    private final MediationAdListener listener = mock(MediationAdListener.class);

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds an init request with a service name and one unit configuration. The configuration
     * holds two placement ids and an unrelated "name" entry. LinkedHashMap keeps insertion order,
     * so the expected placement list is ["123_1", "123_2"], and the "name" value is left out.
     */
    private MediationInitAdRequest initRequest() {
        MediationInitAdRequest request = new MediationInitAdRequest(activity, "app", init);
        request.setParameter("cas_mediation", "velvovik");
        Map<String, String> unit = new LinkedHashMap<>();
        unit.put("banner_id", "123_1");
        unit.put("rtb_inter", "123_2");
        unit.put("name", "ignored");
        request.getConfigurations().add(new MediationInitAdRequest.Configuration(unit));
        return request;
    }

    /**
     * onInitialized arrives through the main looper, so the looper is idled before any test
     * verifies it.
     */
    private void initialize() {
        adapter.initialize(initRequest());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * verify expects exactly one onAdLoaded on the shared callback, which allows one load result
     * per test.
     */
    private MediationAd loaded() {
        shadowOf(Looper.getMainLooper()).idle();
        ArgumentCaptor<MediationAd> ad = ArgumentCaptor.forClass(MediationAd.class);
        verify(callback).onAdLoaded(ad.capture());
        return ad.getValue();
    }

    @Test
    public void initializeNamesTheServiceAndThePlacementsOfTheUnits() {
        initialize();
        // A null error means success. The service name and both placement ids must then be visible
        // on the SDK.
        verify(init).onInitialized(null);
        assertEquals("velvovik", AudienceNetworkAds.getMediationService());
        assertEquals(Arrays.asList("123_1", "123_2"), AudienceNetworkAds.getPlacementIds());
        assertEquals("6.21.0.1", adapter.getAdapterVersion());
        assertEquals(com.facebook.ads.BuildConfig.VERSION_NAME, adapter.getSDKVersion());
    }

    @Test
    public void initializeWithoutServiceNameFailsUnlessTesting() {
        MediationInitAdRequest request = new MediationInitAdRequest(activity, "app", init);
        adapter.initialize(request);
        // With no service name, the failure comes right away, before any looper idle, with code 0
        // and a fixed message.
        verify(init).onInitialized(argThat(e -> e.getCode() == 0 && "Required define the mediation service name".equals(e.getMessage())));

        MediationInitAdRequest.Callback test = mock(MediationInitAdRequest.Callback.class);
        request = new MediationInitAdRequest(activity, "app", test);
        // A test request skips the service-name check, succeeds once the looper is idled, and
        // turns on SDK test mode.
        request.setTestRequest(true);
        adapter.initialize(request);
        shadowOf(Looper.getMainLooper()).idle();
        verify(test).onInitialized(null);
        assertTrue(AdSettings.isTestMode());
    }

    @Test
    public void dataProcessingOptionsComeFromMetaData() {
        // An integration error is reported until the application metadata exists.
        assertTrue(adapter.getIntegrationError(activity) != null);
        Bundle metaData = new Bundle();
        activity.getApplicationInfo().metaData = metaData;
        MediationInitAdRequest request = initRequest();
        adapter.initialize(request);
        // The metadata is set after initialize and read again on each privacy change. "LDU_1_1000"
        // gives options {"LDU"}, country 1 and state 1000.
        metaData.putString("FB_dp", "LDU_1_1000");
        adapter.onUserPrivacyChanged(request.getPrivacy());
        assertArrayEquals(new String[] {"LDU"}, AdSettings.getDataProcessingOptions());
        assertEquals(1, AdSettings.getDataProcessingCountry());
        assertEquals(1000, AdSettings.getDataProcessingState());
        assertNull(adapter.getIntegrationError(activity));

        // A non-numeric country part leaves the country at 0.
        metaData.putString("FB_dp", "LDU_x_2");
        adapter.onUserPrivacyChanged(request.getPrivacy());
        assertEquals(0, AdSettings.getDataProcessingCountry());
        // A value with only two parts is kept whole as one option, so "LDU_1" stays "LDU_1".
        metaData.putString("FB_dp", "LDU_1");
        adapter.onUserPrivacyChanged(request.getPrivacy());
        assertArrayEquals(new String[] {"LDU_1"}, AdSettings.getDataProcessingOptions());
        // An empty value clears the options.
        metaData.putString("FB_dp", "");
        adapter.onUserPrivacyChanged(request.getPrivacy());
        assertEquals(0, AdSettings.getDataProcessingOptions().length);
    }

    @Test
    public void signalIsTheBidderTokenAndTheBidMadeOfItLoadsTheAd() {
        initialize();
        adapter.collectSignals(new HostAdRequest(activity, "123_1", AdFormat.BANNER, callback));
        // The signal is the bidder token. Passed back as the bid response, it reaches the SDK
        // load, which the log line under the AudienceNetworkAds tag shows.
        verify(callback).onSignalLoaded("fan-token-" + activity.getPackageName());
        HostAdRequest request = new HostAdRequest(activity, "123_2", AdFormat.INTERSTITIAL, callback);
        request.setBidResponse("fan-token-" + activity.getPackageName());
        adapter.loadAd((MediationInterstitialAdRequest) request);
        loaded();
        assertTrue(ShadowLog.getLogsForTag("AudienceNetworkAds").stream().anyMatch(log -> log.msg.equals("load 123_2 with bid fan-token-" + activity.getPackageName())));
    }

    @Test
    public void bannerTakesTheSizeOfItsIdAndCountsClicks() {
        initialize();
        HostAdRequest request = new HostAdRequest(activity, "123_1", AdFormat.BANNER, callback);
        // Size id 2 gives an SDK ad 250 high, and layout height in pixels is 250 times the display
        // density, for example 500 at density 2.0. COPPA applied on the request turns on mixed
        // audience before the load.
        request.setAdSizeId(2);
        request.getPrivacy().setAppliesCOPPA(true);
        adapter.loadAd((MediationBannerAdRequest) request);
        MediationAdBase ad = (MediationAdBase) loaded();
        assertTrue(AdSettings.isMixedAudience());
        View view = ((MediationBannerAd) ad).createView(request, listener);
        assertEquals(250, ((AdView) view).getAdSize().getHeight());
        assertEquals((int) (250 * activity.getResources().getDisplayMetrics().density), view.getLayoutParams().height);
        ad.setListener(listener);
        view.performClick();
        verify(listener).onAdClicked(ad);

        HostAdRequest.Callback adaptive = mock(HostAdRequest.Callback.class);
        HostAdRequest other = new HostAdRequest(activity, "123_1", AdFormat.BANNER, adaptive);
        // Size id 3 is not handled: loadAd returns null and the request fails.
        other.setAdSizeId(3);
        assertNull(adapter.loadAd((MediationBannerAdRequest) other));
        verify(adaptive).onAdFailedToLoad(any());
    }

    @Test
    public void interstitialShowsOnceThenIsExpired() {
        initialize();
        adapter.loadAd((MediationInterstitialAdRequest) new HostAdRequest(activity, "123_2", AdFormat.INTERSTITIAL, callback));
        MediationAdBase ad = (MediationAdBase) loaded();
        ad.setListener(listener);
        ((MediationScreenAd) ad).showScreen(listener);
        shadowOf(Looper.getMainLooper()).idle();
        // Showed, impression and dismissed must arrive in that order. A second show then fails
        // with EXPIRED.
        InOrder order = inOrder(listener);
        order.verify(listener).onAdShowed(ad);
        order.verify(listener).onAdImpression(ad);
        order.verify(listener).onAdDismissed(ad);
        ((MediationScreenAd) ad).showScreen(listener);
        verify(listener).onAdFailedToShow(ad, AdError.EXPIRED);
    }

    @Test
    public void anErrorAfterTheLoadIsAShowFailure() {
        initialize();
        adapter.loadAd((MediationInterstitialAdRequest) new HostAdRequest(activity, "123_2", AdFormat.INTERSTITIAL, callback));
        MediationAdBase ad = (MediationAdBase) loaded();
        ad.setListener(listener);
        ((FacebookInterstitialLoader) ad).onError(new com.facebook.ads.InterstitialAd(activity, "123_2"), new com.facebook.ads.AdError(2001, "internal"));
        verify(listener).onAdFailedToShow(eq(ad), argThat(e -> "internal".equals(e.getMessage())));
        verify(callback, never()).onAdFailedToLoad(any());
    }

    @Test
    public void rewardedRewardsThenCloses() {
        initialize();
        // "123_3" is not among the configured units, yet it still loads.
        adapter.loadAd((MediationRewardedAdRequest) new HostAdRequest(activity, "123_3", AdFormat.REWARDED, callback));
        MediationAdBase ad = (MediationAdBase) loaded();
        ad.setListener(listener);
        ((MediationScreenAd) ad).showScreen(listener);
        shadowOf(Looper.getMainLooper()).idle();
        InOrder order = inOrder(listener);
        // The reward must come before the dismissal.
        order.verify(listener).onUserEarnedReward(ad);
        order.verify(listener).onAdDismissed(ad);
    }

    @Test
    public void nativeFillsContentAndRegistersItsViews() throws Exception {
        initialize();
        adapter.loadAd((MediationNativeAdRequest) new HostAdRequest(activity, "123_4", AdFormat.NATIVE, callback));
        MediationNativeAdContent content = (MediationNativeAdContent) loaded();
        // Headline, advertiser and image URI are built from the placement id, and an icon is
        // present.
        assertEquals("Ad 123_4", content.getHeadline());
        assertEquals("Advertiser 123", content.getAdvertiser());
        assertEquals("https://ads.example/123_4/cover.png", content.getMediaImageUri().toString());
        assertTrue(content.getIcon() != null);
        MediaView media = (MediaView) content.createMediaContentView(activity);
        // Repeated calls return the same MediaView.
        assertSame(media, content.createMediaContentView(activity));

        FrameLayout view = new FrameLayout(activity);
        NativeAdAssetViews assets = new NativeAdAssetViews();
        // Rendering with no clickable views logs no impression. After the title is added as
        // clickable, a second render logs it.
        content.render(view, view, assets, listener);
        verify(listener, never()).onAdImpression(any());

        TextView title = new TextView(activity);
        assets.getClickableViews().add(title);
        content.render(view, view, assets, listener);
        verify(listener).onAdImpression(content);
        // verify with no count means exactly one click overall, so the title click after
        // onDetachFromView must not add a second one.
        media.performClick();
        verify(listener).onAdClicked(content);
        content.onDetachFromView(view, view, assets);
        title.performClick();
        verify(listener).onAdClicked(content);

        content.destroy();
        // Reads the private nativeAd field to confirm that destroy invalidated the SDK ad.
        Field nativeAd = FacebookNativeLoader.class.getDeclaredField("nativeAd");
        nativeAd.setAccessible(true);
        assertTrue(((com.facebook.ads.NativeAd) nativeAd.get(content)).isAdInvalidated());
    }

    @Test
    public void loadErrorsMapToHostErrors() {
        // The "bad" placement fails with NO_FILL. SDK code 1000 maps to the shared NO_CONNECTION
        // instance, and 2001 falls through to code 0 with the SDK message.
        HostAdRequest request = new HostAdRequest(activity, "bad", AdFormat.INTERSTITIAL, callback);
        initialize();
        adapter.loadAd((MediationInterstitialAdRequest) request);
        shadowOf(Looper.getMainLooper()).idle();
        verify(callback).onAdFailedToLoad(AdError.NO_FILL);
        assertSame(AdError.NO_CONNECTION, FacebookAdHelper.INSTANCE.toAdError(new com.facebook.ads.AdError(1000, "offline")));
        AdError other = FacebookAdHelper.INSTANCE.toAdError(new com.facebook.ads.AdError(2001, "internal"));
        assertEquals(0, other.getCode());
        assertEquals("internal", other.getMessage());
    }
}
