/*
 * Drives one mediation adapter through the host side of its life cycle under Robolectric. main
 * checks the command line and hands it to ExampleHost.run, which stores the arguments in a system
 * property and runs the run test. run loads the adapter class reflectively, binds it with settings
 * and metadata parsed from the trailing key=value arguments, initializes it and runs the main
 * looper until onInitialized. It then gets an agent, either directly or, for a bid- format, from a
 * bidding unit whose bid must arrive first. It loads the ad, attaches the banner view or shows the
 * full-screen ad, idles, and disposes the agent.
 */
package example;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.cleversolutions.ads.AdSize;
import com.cleversolutions.ads.AdsSettings;
import com.cleversolutions.ads.bidding.BidRequest;
import com.cleversolutions.ads.bidding.BiddingResponseListener;
import com.cleversolutions.ads.bidding.BiddingUnit;
import com.cleversolutions.ads.mediation.ContextService;
import com.cleversolutions.ads.mediation.MediationAdapter;
import com.cleversolutions.ads.mediation.MediationAgent;
import com.cleversolutions.ads.mediation.MediationBannerAgent;
import com.cleversolutions.ads.mediation.MediationInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * The CAS host's part, for one adapter: construct it by name, give it the network's settings JSON,
 * initialize it, get the agent of the format (or a bidding unit, its bid and then its agent), load,
 * show, print every callback, dispose. Runs under Robolectric.
 * Arguments: adapterClass format settingsJson [tagged=N] [consent=N] [ccpa=N] [meta.KEY=value ...], format one of
 * banner, mrec, leader, interstitial, rewarded, each also as bid-&lt;format&gt;; tagged, consent and ccpa go to the
 * AdsSettings (0 unset; 1 children, given, opt-in; 2 not children, denied, opt-out), meta.KEY to the metadata.
 */
@RunWith(RobolectricTestRunner.class)
public class CasExampleHost extends ExampleHost {
    /**
     * Base format names accepted on the command line; a bid- prefix is stripped before the lookup,
     * so "bid-mrec" is checked as "mrec".
     */
    private static final List<String> FORMATS = Arrays.asList("banner", "mrec", "leader", "interstitial", "rewarded");

    public static void main(String[] args) {
        // Fewer than three arguments or an unknown format print the usage and exit with status 2
        // before Robolectric starts.
        if (args.length < 3 || !FORMATS.contains(args[1].replace("bid-", ""))) {
            System.out.println("usage: CasExampleHost <adapter class> <[bid-]" + String.join("|", FORMATS)
                    + "> <settings JSON> [tagged=N] [consent=N] [ccpa=N] [meta.KEY=value ...]");
            System.exit(2);
        }
        run(CasExampleHost.class, args);
    }

    @Test
    public void run() throws Exception {
        // These are the same arguments main received, read back from the system property that
        // ExampleHost.run set and split on newlines.
        String[] args = arguments();
        boolean bidding = args[1].startsWith("bid-");
        String format = args[1].replace("bid-", "");
        // A created, started and resumed Activity serves as the context for the adapter, the
        // bidding unit and the agent, and hosts a banner view.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MediationAdapter adapter;
        try {
            // The class needs a no-argument constructor, which may be non-public because
            // getDeclaredConstructor is used; a missing class, one that is not a MediationAdapter,
            // or a failing class load is reported through failed, so the process exits with 1.
            adapter = (MediationAdapter) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
            failed("cannot load adapter class " + args[0] + ": " + e);
            return;
        }
        // Ad type number passed to MediationInfo and initBidding and tested later: interstitial
        // gives 2, rewarded 4, and banner, mrec and leader all give 1.
        int adType = format.equals("interstitial") ? 2 : format.equals("rewarded") ? 4 : 1;
        // The third argument must parse as a JSON object, or the constructor throws and the test
        // fails.
        MediationInfo info = new MediationInfo(new JSONObject(args[2]), false, adType);
        AdsSettings settings = new AdsSettings();
        Map<String, String> metaData = new HashMap<>();
        for (int i = 3; i < args.length; i++) {
            // Each argument splits at its first '=' only, so "meta.url=a=b" stores "a=b" under
            // "url"; an argument without '=' gets an empty value, which Integer.parseInt rejects
            // for tagged, consent or ccpa; unknown keys are ignored.
            String[] pair = args[i].split("=", 2);
            String value = pair.length > 1 ? pair[1] : "";
            // "meta." is five characters, so substring(5) keeps only the key after it.
            if (pair[0].startsWith("meta.")) metaData.put(pair[0].substring(5), value);
            else if (pair[0].equals("tagged")) settings.setTaggedAudience(Integer.parseInt(value));
            else if (pair[0].equals("consent")) settings.setUserConsent(Integer.parseInt(value));
            else if (pair[0].equals("ccpa")) settings.setCcpaStatus(Integer.parseInt(value));
        }
        // bind comes before prepareSettings and initMain, so the adapter has the context,
        // settings, network JSON and metadata when it starts initializing.
        adapter.bind(new ContextService(activity), settings, info, metaData);
        // The listener is set before initMain so an initialization that finishes at once is still
        // printed and recorded; the lambda returns Unit because the callback is a Kotlin function
        // type.
        adapter.setOnInitializedListener((success, error) -> {
            print("onInitialized", success, error);
            return Unit.INSTANCE;
        });
        adapter.prepareSettings(info);
        System.out.println("adapter " + adapter.getNetworkName() + " sdk " + adapter.getVersionAndVerify() + " adapter " + adapter.getAdapterVersion()
                + " verify error \"" + adapter.getVerifyError() + "\"");
        adapter.initMain();
        // Waits for onInitialized for up to 100 looper steps of 100 ms; if it never arrives, the
        // run goes on anyway.
        idleUntil("onInitialized");

        // Only mrec and leader pick other sizes; banner and the full-screen formats get BANNER,
        // which is also what initBidding receives for them.
        AdSize size = format.equals("mrec") ? AdSize.MEDIUM_RECTANGLE : format.equals("leader") ? AdSize.LEADERBOARD : AdSize.BANNER;
        MediationAgent agent;
        if (bidding) {
            // A null unit means the adapter offers no bidding for this ad type; the run ends there
            // with exit status 0.
            BiddingUnit unit = adapter.initBidding(adType, info, size);
            if (unit == null) {
                System.out.println("the adapter offers no bidding for " + format);
                return;
            }
            unit.bind(activity, settings, size);
            unit.setHostListener(listener(BiddingUnit.Listener.class));
            unit.bid(new BidRequest(activity, 1.0));
            // The bid is asynchronous; the unit's listener prints and records each callback, and
            // the wait stops at the first success or failure.
            idleUntil("onRequestSuccess", "onBidRequestFailed");
            // No bid after the wait, whether from a failure or a timeout, ends the run without
            // loading.
            if (unit.getBid() == null) return;
            // The won bid's CPM goes into the win notice and onto the agent made from the unit, so
            // the agent carries the price it won at.
            unit.sendWinNotice(unit.getBid().getCpm(), listener(BiddingResponseListener.class));
            agent = unit.initAgent();
            agent.setCpm(unit.getBid().getCpm());
        } else {
            // Without bidding, the agent comes from the init method for the ad type; only banners
            // take the size.
            agent = adType == 2 ? adapter.initInterstitial(info) : adType == 4 ? adapter.initRewarded(info) : adapter.initBanner(info, size);
        }
        agent.bind(activity, settings);
        // Banner agents from either path get the size set here as well.
        if (agent instanceof MediationBannerAgent) ((MediationBannerAgent) agent).setSize(size);
        agent.setHostListener(listener(MediationAgent.Listener.class));
        agent.requestAd();
        // True only if some recorded event ends with Loaded; a LoadFailed or FailedToLoad
        // callback, or a timeout, skips showing.
        if (idleUntilLoaded()) {
            if (adType == 1) {
                View view = ((MediationBannerAgent) agent).getView();
                // A view that still has a parent would make setContentView throw, so it is
                // detached first.
                if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
                // The asked size is read before attaching, because setContentView can give the
                // view new layout params.
                String asked = viewAndSize(view);
                activity.setContentView(view);
                System.out.println("ad view attached: " + asked);
            } else {
                agent.showAd();
            }
        }
        // Twenty more looper steps, about two seconds, let callbacks that follow the show arrive
        // before the agent is disposed.
        idle(20);
        agent.disposeAd();
        System.out.println("agent disposed");
    }
}
