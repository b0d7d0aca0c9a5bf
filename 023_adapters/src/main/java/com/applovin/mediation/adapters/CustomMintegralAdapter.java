/*
 * Lets a publisher supply the Mintegral app key and placement ID through mediation custom
 * parameters. Each overridden entry point copies the custom value into the server parameters with
 * MintegralUtils before delegating to the parent adapter. Initialization reports DOES_NOT_APPLY
 * when no app key is given, while loads go ahead with or without a placement ID. Interstitial and
 * rewarded loads run the parent call on the UI thread, while banner and native loads stay on the
 * calling thread.
 */
package com.applovin.mediation.adapters;

import android.app.Activity;
import android.text.TextUtils;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdapter.InitializationStatus;
import com.applovin.mediation.adapter.MaxAdapter.OnCompletionListener;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;

public class CustomMintegralAdapter
        extends MintegralMediationAdapter
{
    // Constant Values
    private static final String KEY_APP_KEY      = "app_key";
    /**
     * The same key names are used to read the custom bundle and to write the server bundle.
     */
    private static final String KEY_PLACEMENT_ID = "placement_id";

    public CustomMintegralAdapter(final AppLovinSdk sdk)
    {
        super( sdk );
    }

    // ADD CUSTOM PARAMETERS TO SERVER PARAMETERS
    private void addPlacementIdToServerParams(final MaxAdapterResponseParameters parameters)
    {
        String placementId;
        // A missing or empty custom placement ID leaves the server parameters as they are; for
        // example a custom value of "abc" is written under placement_id, while "" writes nothing.
        if ( !TextUtils.isEmpty( placementId = MintegralUtils.getCustomParameter( parameters, KEY_PLACEMENT_ID ) ) ) MintegralUtils.putServerParameters( parameters, KEY_PLACEMENT_ID, placementId );
    }

    // INITIALIZATION
    @Override
    public void initialize(final MaxAdapterInitializationParameters parameters,
                           final Activity activity,
                           final OnCompletionListener listener)
    {
        String appKey;
        if ( TextUtils.isEmpty( appKey = MintegralUtils.getCustomParameter( parameters, KEY_APP_KEY ) ) )
        {
            // Without an app key the parent initialize is never called, and the listener gets
            // DOES_NOT_APPLY with a null message.
            listener.onCompletion( InitializationStatus.DOES_NOT_APPLY, null );
            return;
        }

        // Written before the parent call so the app key is in place when the parent initialize
        // runs.
        MintegralUtils.putServerParameters( parameters, KEY_APP_KEY, appKey );

        super.initialize( parameters, activity, listener );
    }

    // AD LOADING
    @Override
    public void loadAdViewAd(final MaxAdapterResponseParameters parameters,
                             final MaxAdFormat format,
                             final Activity activity,
                             final MaxAdViewAdapterListener listener)
    {
        addPlacementIdToServerParams( parameters );

        super.loadAdViewAd( parameters, format, activity, listener );
    }

    @Override
    public void loadNativeAd(final MaxAdapterResponseParameters parameters,
                             final Activity activity,
                             final MaxNativeAdAdapterListener listener)
    {
        addPlacementIdToServerParams( parameters );

        super.loadNativeAd( parameters, activity, listener );
    }

    @Override
    public void loadInterstitialAd(final MaxAdapterResponseParameters parameters,
                                   final Activity activity,
                                   final MaxInterstitialAdapterListener listener)
    {
        addPlacementIdToServerParams( parameters );

        // The placement ID is copied on the caller's thread and only the parent load is posted,
        // which runs at once if already on the UI thread and is queued otherwise.
        activity.runOnUiThread( () -> super.loadInterstitialAd( parameters, activity, listener ) );
    }

    @Override
    public void loadRewardedAd(final MaxAdapterResponseParameters parameters,
                               final Activity activity,
                               final MaxRewardedAdapterListener listener)
    {
        addPlacementIdToServerParams( parameters );

        // Same UI-thread hand-off as the interstitial load.
        activity.runOnUiThread( () -> super.loadRewardedAd( parameters, activity, listener ) );
    }
}
