/*
 * Drives one AppLovin MAX mediation adapter through initialization, one load and one show under
 * Robolectric. run builds MaxAdapterParametersImpl from the placement and the key=value arguments,
 * sorting each into the server Bundle, the custom Bundle, the local extra parameters or three
 * privacy flags. It constructs the adapter reflectively with an AppLovinSdk, initializes it and
 * waits for onCompletion, then checks that the adapter implements the interface of the requested
 * format. The matching branch loads the ad and, once a Loaded callback arrives, shows it or
 * attaches its view; after idling, onDestroy releases the adapter.
 */
package example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.impl.mediation.MaxAdapterParametersImpl;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAppOpenAdapter;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxNativeAdAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxAppOpenAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The MAX host's part, for one adapter: construct it by name, initialize it, load one ad format, show
 * it when it loaded, print every callback, destroy it. Runs under Robolectric.
 * Arguments: adapterClass format placement [key=value ...]; a key "custom.k" goes to the custom parameters, "local.k"
 * to the local extra parameters; a key "k:int" or "k:bool" is put as a number or a boolean, all else as text.
 * "privacy.consent", "privacy.age_restricted" and "privacy.do_not_sell" (true|false) set the user's privacy.
 */
@RunWith(RobolectricTestRunner.class)
public class MaxExampleHost extends ExampleHost {
    /**
     * The order is fixed: a key's index is its slot in the privacy array, which setPrivacy reads
     * as consent, age restricted, do not sell.
     */
    private static final List<String> PRIVACY = Arrays.asList("privacy.consent", "privacy.age_restricted", "privacy.do_not_sell");
    /**
     * banner, leader and mrec all use the MaxAdViewAdapter branch; this host has no bid- formats.
     */
    private static final List<String> FORMATS = Arrays.asList("interstitial", "rewarded", "banner", "leader", "mrec", "native", "appopen");

    public static void main(String[] args) {
        // A missing argument or unknown format prints the usage and exits with status 2 before
        // Robolectric starts.
        if (args.length < 3 || !FORMATS.contains(args[1])) {
            System.out.println("usage: MaxExampleHost <adapter class> <" + String.join("|", FORMATS) + "> <placement> [key=value ...] [privacy.consent|privacy.age_restricted|privacy.do_not_sell=true|false]");
            System.exit(2);
        }
        run(MaxExampleHost.class, args);
    }

    @Test
    public void run() throws Exception {
        String[] args = arguments();
        String format = args[1];
        Bundle server = new Bundle();
        Bundle custom = new Bundle();
        // The ad unit id is fixed; the placement is the third argument, and the server and custom
        // Bundles are filled by the loop below.
        MaxAdapterParametersImpl parameters = new MaxAdapterParametersImpl("example-ad-unit", args[2], server, custom);
        // A null slot means the flag was not given; Boolean.valueOf turns any text but "true",
        // ignoring case, into false.
        Boolean[] privacy = new Boolean[PRIVACY.size()];
        for (int i = 3; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            // The :int or :bool suffix is removed from the key and picks the value's type:
            // "custom.count:int=3" puts int 3 under "count" in the custom Bundle, while "n:int=x"
            // throws NumberFormatException and fails the test.
            String key = pair[0].replaceFirst(":(int|bool)$", "");
            String value = pair.length > 1 ? pair[1] : "";
            Object typed = pair[0].endsWith(":int") ? (Object) Integer.valueOf(value) : pair[0].endsWith(":bool") ? (Object) Boolean.valueOf(value) : value;
            // Privacy keys are checked first and parsed as booleans whatever their suffix;
            // "local." keys lose their six-character prefix and go to the local extra parameters
            // with the typed value.
            if (PRIVACY.contains(key)) privacy[PRIVACY.indexOf(key)] = Boolean.valueOf(value);
            else if (key.startsWith("local.")) parameters.getLocalExtraParameters().put(key.substring(6), typed);
            else {
                // Keys starting with "custom." go to the custom Bundle without that
                // seven-character prefix; every other key goes to the server Bundle unchanged.
                Bundle target = key.startsWith("custom.") ? custom : server;
                key = key.startsWith("custom.") ? key.substring(7) : key;
                // The typed value picks the Bundle method; for a key without a suffix, value is
                // the same text as typed.
                if (typed instanceof Integer) target.putInt(key, (Integer) typed);
                else if (typed instanceof Boolean) target.putBoolean(key, (Boolean) typed);
                else target.putString(key, value);
            }
        }
        // Unset flags reach setPrivacy as null, while the do-not-sell setting takes a null flag as
        // false.
        parameters.setPrivacy(privacy[0], privacy[1], privacy[2]);
        AppLovinPrivacySettings.setDoNotSell(Boolean.TRUE.equals(privacy[2]));

        // A created, started and resumed Activity is the context for initialization and loading
        // and the host of any attached view.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppLovinSdk sdk = new AppLovinSdk(activity);
        // A user whose consent is collected is one to whom the consent dialog applies.
        if (privacy[0] != null) sdk.getConfiguration().setConsentDialogState(AppLovinSdkConfiguration.ConsentDialogState.APPLIES);
        MaxAdapter adapter;
        try {
            // The adapter needs a public constructor taking AppLovinSdk; load problems go to
            // failed, so the process exits with 1.
            adapter = (MaxAdapter) Class.forName(args[0]).getConstructor(AppLovinSdk.class).newInstance(sdk);
        } catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
            failed("cannot load adapter class " + args[0] + ": " + e);
            return;
        }
        System.out.println("adapter " + adapter.getClass().getName() + " sdk " + adapter.getSdkVersion() + " adapter " + adapter.getAdapterVersion());

        // The completion callback is printed and recorded as onCompletion; the wait ends after
        // about ten seconds even without it.
        adapter.initialize(parameters, activity, (status, message) -> print("onCompletion", status, message));
        idleUntil("onCompletion");

        // The interface the format requires; all three banner sizes need MaxAdViewAdapter.
        Class<?> offer = format.equals("interstitial") ? MaxInterstitialAdapter.class : format.equals("rewarded") ? MaxRewardedAdapter.class
                : format.equals("appopen") ? MaxAppOpenAdapter.class : format.equals("native") ? MaxNativeAdAdapter.class : MaxAdViewAdapter.class;
        // An adapter lacking that interface turns the format into "none", which only prints a
        // message before the idle and destroy; args[1] still holds the asked format for that
        // message.
        if (!offer.isInstance(adapter)) format = "none";
        switch (format) {
            case "none":
                System.out.println("the adapter does not offer " + args[1] + " ads (" + offer.getSimpleName() + ")");
                break;
            case "interstitial": {
                MaxInterstitialAdapter ad = (MaxInterstitialAdapter) adapter;
                // One proxy listener serves both load and show, so the show's callbacks print in
                // the same stream.
                MaxInterstitialAdapterListener listener = listener(MaxInterstitialAdapterListener.class);
                ad.loadInterstitialAd(parameters, activity, listener);
                // The ad is shown only if some recorded event ends with Loaded.
                if (idleUntilLoaded()) ad.showInterstitialAd(parameters, activity, listener);
                break;
            }
            case "rewarded": {
                MaxRewardedAdapter ad = (MaxRewardedAdapter) adapter;
                MaxRewardedAdapterListener listener = listener(MaxRewardedAdapterListener.class);
                ad.loadRewardedAd(parameters, activity, listener);
                if (idleUntilLoaded()) ad.showRewardedAd(parameters, activity, listener);
                break;
            }
            case "appopen": {
                MaxAppOpenAdapter ad = (MaxAppOpenAdapter) adapter;
                MaxAppOpenAdapterListener listener = listener(MaxAppOpenAdapterListener.class);
                ad.loadAppOpenAd(parameters, activity, listener);
                if (idleUntilLoaded()) ad.showAppOpenAd(parameters, activity, listener);
                break;
            }
            case "native": {
                // The listener proxy stores the first argument of the Loaded callback in
                // loaded[0]; that is how the native ad reaches this code.
                MaxNativeAd[] loaded = new MaxNativeAd[1];
                MaxNativeAdAdapterListener listener = listener(MaxNativeAdAdapterListener.class, loaded);
                ((MaxNativeAdAdapter) adapter).loadNativeAd(parameters, activity, listener);
                if (idleUntilLoaded()) {
                    // A default MaxNativeAdView is filled by hand with the ad's title, body and
                    // call to action.
                    MaxNativeAdView view = new MaxNativeAdView(activity);
                    view.getTitleTextView().setText(loaded[0].getTitle());
                    view.getBodyTextView().setText(loaded[0].getBody());
                    view.getCallToActionButton().setText(loaded[0].getCallToAction());
                    View media = loaded[0].getMediaView();
                    View options = loaded[0].getOptionsView();
                    // Media and options views are added only when present and not yet in a parent,
                    // since adding a view that has a parent throws.
                    if (media != null && media.getParent() == null) view.getMediaContentViewGroup().addView(media);
                    if (options != null && options.getParent() == null) view.getOptionsContentViewGroup().addView(options);
                    activity.setContentView(view);
                    // prepareViewForInteraction runs after the view is attached to the Activity.
                    loaded[0].prepareViewForInteraction(view);
                    // The last field is false if the ad had no media view or the view stayed in
                    // another parent.
                    System.out.println("native ad view attached: title=\"" + loaded[0].getTitle() + "\" body=\"" + loaded[0].getBody()
                            + "\" cta=\"" + loaded[0].getCallToAction() + "\" media in its container: " + (media != null && media.getParent() == view.getMediaContentViewGroup()));
                }
                break;
            }
            default: {
                // leader and mrec pick their own formats; banner gets BANNER.
                MaxAdFormat adFormat = format.equals("leader") ? MaxAdFormat.LEADER : format.equals("mrec") ? MaxAdFormat.MREC : MaxAdFormat.BANNER;
                // The Loaded callback of this listener stores the ad view in loaded[0].
                View[] loaded = new View[1];
                ((MaxAdViewAdapter) adapter).loadAdViewAd(parameters, adFormat, activity, listener(MaxAdViewAdapterListener.class, loaded));
                if (idleUntilLoaded()) {
                    // A view that still has a parent would make setContentView throw, so it is
                    // detached first.
                    if (loaded[0].getParent() instanceof ViewGroup) ((ViewGroup) loaded[0].getParent()).removeView(loaded[0]);
                    activity.setContentView(loaded[0]);
                    System.out.println("ad view attached: " + loaded[0].getClass().getName());
                }
            }
        }
        // About two seconds of looper steps let post-show callbacks arrive before the adapter is
        // destroyed, also when nothing loaded.
        idle(20);
        adapter.onDestroy();
        System.out.println("adapter destroyed");
    }

    @Override
    protected Object describe(Object arg) {
        // A reward passed to a callback prints as its label and amount; every other argument
        // prints as itself.
        return arg instanceof MaxReward ? "MaxReward{label=" + ((MaxReward) arg).getLabel() + ", amount=" + ((MaxReward) arg).getAmount() + "}" : arg;
    }
}
