/*
 * Drives one mediation adapter through initialization, optional bidding, loading, showing and
 * destruction under Robolectric. run creates the adapter reflectively and initializes it with a
 * request carrying the app id, the unit id and the privacy arguments. It waits for onInitialized
 * before passing the privacy again. Loaded objects come back through listener proxies that put the
 * first argument of a Loaded callback into one-slot arrays. A bid- format either reuses a
 * collected signal as the bid response or, for an RTB adapter, fetches a bid and loads its
 * content. The loaded ad is attached as a view, rendered as native content or shown as a screen,
 * then destroyed.
 */
package example;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvovik.mediation.MediationNativeAdContent;
import com.velvovik.mediation.MediationUserPrivacy;
import com.velvovik.mediation.api.MediationAdListener;
import com.velvovik.mediation.core.HostAdRequest;
import com.velvovik.mediation.core.HostBidRequest;
import com.velvovik.mediation.core.MediationAd;
import com.velvovik.mediation.core.MediationAdBase;
import com.velvovik.mediation.core.MediationAdBid;
import com.velvovik.mediation.core.MediationAdapterBase;
import com.velvovik.mediation.core.MediationBannerAd;
import com.velvovik.mediation.core.MediationBannerAdRequest;
import com.velvovik.mediation.core.MediationInitAdRequest;
import com.velvovik.mediation.core.MediationInterstitialAdRequest;
import com.velvovik.mediation.core.MediationNativeAdRequest;
import com.velvovik.mediation.core.MediationRewardedAdRequest;
import com.velvovik.mediation.core.MediationRtbAdapter;
import com.velvovik.mediation.core.MediationScreenAd;
import com.velvovik.sdk.AdFormat;
import com.velvovik.sdk.nativead.NativeAdAssetViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The velvovik host's part, for one adapter: construct it by name, initialize it with the app id, load the
 * format with the unit id (or bid for it and then load the won content), show it, print every callback.
 * Runs under Robolectric. Arguments: adapterClass format unitId [appId] [coppa=true|false] [consent=true|false]
 * [usprivacy=string], format one of banner, mrec, leader, interstitial, rewarded, native, each also as
 * bid-&lt;format&gt; (the signal is collected first; an adapter that bids through its signal alone loads with the signal as
 * its bid response). The privacy goes on the init and every request, and to
 * onUserPrivacyChanged once the adapter has initialized.
 */
@RunWith(RobolectricTestRunner.class)
public class VelvovikExampleHost extends ExampleHost {
    /**
     * Also fixes the size id: a format's index here is passed to setAdSizeId.
     */
    private static final List<String> FORMATS = Arrays.asList("banner", "leader", "mrec", "interstitial", "rewarded", "native");

    public static void main(String[] args) {
        // A bid- prefix is stripped before the lookup; a missing argument or unknown format prints
        // the usage and exits with status 2.
        if (args.length < 3 || !FORMATS.contains(args[1].replace("bid-", ""))) {
            System.out.println("usage: VelvovikExampleHost <adapter class> <[bid-]" + String.join("|", FORMATS)
                    + "> <unit id> [app id] [coppa=true|false] [consent=true|false] [usprivacy=string]");
            System.exit(2);
        }
        run(VelvovikExampleHost.class, args);
    }

    @Test
    public void run() throws Exception {
        String[] args = arguments();
        boolean bidding = args[1].startsWith("bid-");
        String format = args[1].replace("bid-", "");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric's WebView shadow is given a current WebView package before the adapter is
        // created.
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.android.webview";
        ShadowWebView.setCurrentWebViewPackage(webView);
        MediationAdapterBase adapter;
        try {
            // The class needs a no-argument constructor, which may be non-public; load problems go
            // to failed, so the process exits with 1.
            adapter = (MediationAdapterBase) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
            failed("cannot load adapter class " + args[0] + ": " + e);
            return;
        }
        System.out.println("adapter sdk " + adapter.getSDKVersion() + " adapter " + adapter.getAdapterVersion()
                + " integration error \"" + adapter.getIntegrationError(activity) + "\"");
        // The fourth argument is the app id only if it has no '='; otherwise it is a privacy
        // argument and "app" is used.
        String appId = args.length > 3 && !args[3].contains("=") ? args[3] : "app";
        MediationInitAdRequest init = new MediationInitAdRequest(activity, appId, listener(MediationInitAdRequest.Callback.class));
        init.setParameter("cas_mediation", "velvovik");
        // The unit id is the only configuration, under the key unit_id.
        init.getConfigurations().add(new MediationInitAdRequest.Configuration(Collections.singletonMap("unit_id", args[2])));
        privacy(init.getPrivacy(), args);
        adapter.initialize(init);
        // Waits up to about ten seconds; onUserPrivacyChanged then gets the same privacy whether
        // or not onInitialized arrived.
        idleUntil("onInitialized");
        adapter.onUserPrivacyChanged(init.getPrivacy());

        // banner, leader and mrec all load as BANNER and differ only by their size id.
        AdFormat adFormat = format.equals("interstitial") ? AdFormat.INTERSTITIAL : format.equals("rewarded") ? AdFormat.REWARDED
                : format.equals("native") ? AdFormat.NATIVE : AdFormat.BANNER;
        MediationAd[] loaded = new MediationAd[1];
        // The Loaded callback of this request stores the ad in loaded[0]; the array is passed
        // itself as the varargs.
        HostAdRequest request = new HostAdRequest(activity, args[2], adFormat, listener(HostAdRequest.Callback.class, (Object[]) loaded));
        // For example, "mrec" has index 2 and "native" 5; the format was checked in main, so the
        // index is never negative.
        request.setAdSizeId(Math.max(0, FORMATS.indexOf(format)));
        privacy(request.getPrivacy(), args);
        if (bidding) {
            String[] collected = new String[1];
            // A separate request collects the signal; onSignalLoaded ends with Loaded, so its
            // first argument lands in collected[0].
            HostAdRequest signal = new HostAdRequest(activity, args[2], adFormat, listener(HostAdRequest.Callback.class, (Object[]) collected));
            privacy(signal.getPrivacy(), args);
            adapter.collectSignals(signal);
            idleUntil("onSignalLoaded", "FailedToLoad");
            // An adapter without RTB support bids only through its signal, so it needs
            // supportBidding() to be non-zero and a collected signal.
            if (!(adapter instanceof MediationRtbAdapter)) {
                if (adapter.supportBidding() == 0 || collected[0] == null) {
                    System.out.println("the adapter offers no bidding");
                    return;
                }
                // The auction server's part in its plainest form: the collected signal comes back as the bid the ad loads with.
                request.setBidResponse(collected[0]);
                // The events are cleared so the later Loaded check does not count onSignalLoaded.
                events.clear();
            }
        }
        if (bidding && adapter instanceof MediationRtbAdapter) {
            MediationAd[] bid = new MediationAd[1];
            // The bid arrives through the same callback interface, and its Loaded callback stores
            // it in bid[0].
            HostBidRequest bidRequest = new HostBidRequest(activity, args[2], adFormat, listener(HostAdRequest.Callback.class, (Object[]) bid));
            bidRequest.setAdSizeId(request.getAdSizeId());
            privacy(bidRequest.getPrivacy(), args);
            ((MediationRtbAdapter) adapter).fetchAdBid(bidRequest);
            if (!idleUntilLoaded()) return;
            // Clearing the events keeps the bid's Loaded callback from counting as the content
            // load; the content then loads into the main request at the bid's CPM.
            events.clear();
            ((MediationAdBid) bid[0]).loadAdContent(request, ((MediationAdBase) bid[0]).getCostPerMille(), 1);
        } else if (adFormat == AdFormat.INTERSTITIAL) {
            // Outside RTB bidding, the one request is cast to the request type of its format.
            adapter.loadAd((MediationInterstitialAdRequest) request);
        } else if (adFormat == AdFormat.REWARDED) {
            adapter.loadAd((MediationRewardedAdRequest) request);
        } else if (adFormat == AdFormat.NATIVE) {
            adapter.loadAd((MediationNativeAdRequest) request);
        } else {
            adapter.loadAd((MediationBannerAdRequest) request);
        }
        // Nothing is shown unless a Loaded callback arrives; loaded[0] then holds the ad from the
        // main request.
        if (!idleUntilLoaded()) return;
        MediationAd ad = loaded[0];
        MediationAdListener adListener = listener(MediationAdListener.class);
        ((MediationAdBase) ad).setListener(adListener);
        if (ad instanceof MediationBannerAd) {
            // The banner view is made from the main request and reports to the ad listener.
            View view = ((MediationBannerAd) ad).createView(request, adListener);
            String asked = viewAndSize(view);
            activity.setContentView(view);
            System.out.println("ad view attached: " + asked);
        } else if (ad instanceof MediationNativeAdContent) {
            MediationNativeAdContent content = (MediationNativeAdContent) ad;
            System.out.println("native: " + content.getHeadline() + " / " + content.getBody() + " / " + content.getCallToAction());
            // Native content is rendered into a plain FrameLayout, with a TextView as the only
            // clickable view and the media view if there is one.
            FrameLayout view = new FrameLayout(activity);
            TextView title = new TextView(activity);
            view.addView(title);
            View media = content.createMediaContentView(activity);
            if (media != null) view.addView(media);
            activity.setContentView(view);
            NativeAdAssetViews assets = new NativeAdAssetViews();
            assets.getClickableViews().add(title);
            content.render(view, view, assets, adListener);
            // A click on the registered title runs the click path, so click callbacks print.
            title.performClick();
        } else {
            ((MediationScreenAd) ad).showScreen(adListener);
        }
        // About two seconds of looper steps let callbacks that follow the show arrive before the
        // ad is destroyed.
        idle(20);
        ((MediationAdBase) ad).destroy();
        System.out.println("ad destroyed");
    }

    /** Sets the privacy arguments coppa=, consent= and usprivacy= given after the unit id. */
    private static void privacy(MediationUserPrivacy privacy, String[] args) {
        // Starts at the fourth argument; an app id there has no '=' and is skipped, as are unknown
        // keys, and a coppa or consent value other than "true" gives false.
        for (int i = 3; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            if (pair.length < 2) continue;
            if (pair[0].equals("coppa")) privacy.setAppliesCOPPA(Boolean.valueOf(pair[1]));
            else if (pair[0].equals("consent")) privacy.setConsent(Boolean.valueOf(pair[1]));
            else if (pair[0].equals("usprivacy")) privacy.setUSPrivacyString(pair[1]);
        }
    }
}
