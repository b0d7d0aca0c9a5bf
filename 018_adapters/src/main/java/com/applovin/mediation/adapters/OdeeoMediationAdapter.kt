/*
 * Connects MAX banner (ad view) requests to the Odeeo display banner SDK. initialize checks for an
 * app id, reports INITIALIZING, registers a listener that forwards the SDK's final status, applies
 * the do-not-sell setting and then starts the SDK. loadAdViewAd builds a per-load composite id
 * and, on the main-thread scope, creates the banner, registers callbacks and loads it; a
 * successful load is shown at once, and MAX hears "loaded" only from onShow. onDestroy cancels the
 * load job, removes the ad unit by its composite id and clears the fields. The id counters live in
 * the companion, so all adapter instances share them.
 */
package com.applovin.mediation.adapters

import android.app.Activity
import android.util.Log
import android.view.View
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdViewAdapter
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import io.odeeo.sdk.OdeeoAdManager
import io.odeeo.sdk.OdeeoSDK
import io.odeeo.sdk.callbackData.AdData
import io.odeeo.sdk.callbackData.ImpressionData
import io.odeeo.sdk.common.SdkInitializationListener
import io.odeeo.sdk.displaybanner.listener.DisplayCloseReason
import io.odeeo.sdk.displaybanner.listener.DisplayListener
import io.odeeo.sdk.displaybanner.listener.LoadFailReason
import io.odeeo.sdk.displaybanner.listener.ShowFailReason
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class OdeeoMediationAdapter(appLovinSdk: AppLovinSdk) :
    MediationAdapterBase(appLovinSdk), MaxAdViewAdapter {
    /**
     * Set from the MAX response parameters on each load and cleared in onDestroy.
     */
    private var currentPlacementId: String? = null
    /**
     * Key of the current Odeeo ad unit; onDestroy removes and destroys the unit by this id.
     */
    private var compositePlacementId: String? = null

    /**
     * Cancelling this job only stops a launch body that has not run yet; with the immediate
     * dispatcher on the main thread, the body has already finished by the time launch returns.
     */
    private var adUnitLoadingJob: Job? = null
    /**
     * SupervisorJob stops one failed launch from cancelling the scope, so later loads on this
     * adapter can still start.
     */
    private val scope = CoroutineScope(OdeeoMainThreadAdapterDispatcher(true) + SupervisorJob())

    internal var adView: View? = null
    private var instanceNumber: Int = -1
    /**
     * Post-increment of the shared counter: placement "abc" gives "abc*0" and then "abc*1", so
     * repeated loads of one placement get distinct ad-unit ids.
     */
    private fun getCompositePlacementId(): String {
        return "$currentPlacementId*${adUnitCounter++}"
    }

    init {
        // Each construction takes the next value of the shared counter, so the first adapter gets
        // 0.
        instanceNumber = instanceCounter++

    }
    private fun handleConsentInfo() {
        // A failure while reading or applying the privacy flag is logged and swallowed, so
        // initialization goes on.
        try {
            OdeeoSDK.setDoNotSell(AppLovinPrivacySettings.isDoNotSell())
        } catch (ignore: Exception) {
            Log.w(TAG, "DoNotSell Exception", ignore);
        }
    }

    override fun getAdapterVersion(): String = "3.8.0.0.0"

    override fun getSdkVersion(): String = "v3.8.0+481-0d8dbdbd-release"

    override fun initialize(
        parameters: MaxAdapterInitializationParameters?,
        activity: Activity,
        onCompletionListener: MaxAdapter.OnCompletionListener?
    ) {
        Log.i(TAG, "Initialization Called")

        // Null parameters, a missing key and an empty string all end in the failure branch below.
        val appId = parameters?.serverParameters?.getString("app_id")
        if (appId.isNullOrEmpty()) {
            Log.e(TAG, "API KEY missing")
            onCompletionListener?.onCompletion(
                MaxAdapter.InitializationStatus.INITIALIZED_FAILURE,
                "API KEY missing"
            )
            return
        }
        // Only an interim status; the final success or failure comes from the listener below.
        onCompletionListener?.onCompletion(MaxAdapter.InitializationStatus.INITIALIZING, null)


        val sdkInitializationListener = object : SdkInitializationListener {
            override fun onInitializationFailed(errorCode: Int, errorMessage: String) {
                Log.e(TAG, "Inititalization Failed")
                onCompletionListener?.onCompletion(
                    MaxAdapter.InitializationStatus.INITIALIZED_FAILURE,
                    errorMessage
                )

            }

            override fun onInitializationSucceed() {
                Log.i(TAG, "Inititalization Succeed")
                onCompletionListener?.onCompletion(
                    MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS,
                    null
                )
            }
        }
        // The listener is registered before initialize runs, so it is in place when the SDK
        // reports its result.
        OdeeoSDK.addOnInitializationListener(sdkInitializationListener)

        handleConsentInfo()

        // When the SDK is already running, the success callback is called directly, so MAX still
        // receives INITIALIZED_SUCCESS.
        if (!OdeeoSDK.isInitialized()) {
            OdeeoSDK.initialize(activity, appId)
        }else{
                Log.i(TAG, "SDK Already Inititalized")
                sdkInitializationListener.onInitializationSucceed()
        }




    }


    companion object {
        private const val TAG = "OdeeoAdapter"
        private var instanceCounter: Int = 0
        private var adUnitCounter: Int = 0
    }

    override fun loadAdViewAd(
        parameters: MaxAdapterResponseParameters?,
        maxAdFormat: MaxAdFormat?,
        activity: Activity,
        listener: MaxAdViewAdapterListener?
    ) {
        Log.i(TAG, "LoadAdView Called")

        // Without a placement id, the load fails with INVALID_CONFIGURATION and returns before any
        // ad unit is created or any field is changed.
        this.currentPlacementId =
            parameters?.thirdPartyAdPlacementId
                ?: run {
                    Log.e(TAG, "PlacementID missing")
                    listener?.onAdViewAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION)
                    return
                }

        // Captured in a local so that this load's callbacks and calls keep using its own id even
        // if a later load replaces the field.
        val combinedId = getCompositePlacementId()
        this.compositePlacementId = combinedId

        // Ad creation and loading run on the main thread dispatcher
        this.adUnitLoadingJob = scope.launch {
            // Stored before the listener is set, so onShow can hand this view to MAX.
            this@OdeeoMediationAdapter.adView = OdeeoAdManager.createDisplayBannerAd(
                activity,
                combinedId
            )

            OdeeoAdManager.setAdapterInformation(
                combinedId,
                "AppLovin MAX",
                AppLovinSdk.VERSION,
                "1.1.0"
            )
            OdeeoAdManager.setDisplayListener(
                combinedId,
                object : DisplayListener {
                    override fun onClick() {
                        Log.i(TAG, "OnClick #$combinedId" )
                        listener?.onAdViewAdClicked()
                    }

                    override fun onClose(closeReason: DisplayCloseReason) {
                        Log.i(TAG, "OnClose #$combinedId #$closeReason" )
                        listener?.onAdViewAdHidden()
                    }

                    override fun onImpression(data: ImpressionData) {
                        Log.i(TAG, "OnImpression #$combinedId #$data" )
                        listener?.onAdViewAdDisplayed()
                    }

                    override fun onLoad(adData: AdData) {
                        Log.i(TAG, "OnLoad succeeded #$combinedId #$adData" )
                        // Showing starts right after the load; success reaches MAX later through
                        // onShow.
                        OdeeoAdManager.showAd(combinedId)
                    }

                    override fun onLoadFailed(failReason: LoadFailReason) {
                        Log.w(TAG, "OnLoadFailed #$combinedId #$failReason" )
                        // Odeeo load reasons go through the load mapper; show failures use the
                        // show mapper.
                        listener?.onAdViewAdLoadFailed(
                            LoadFailReasonToMaxAdapterErrorMapper.map(
                                failReason
                            )
                        )
                    }

                    override fun onShow() {
                        Log.i(TAG, "OnShow succeeded #$combinedId" )
                        listener?.onAdViewAdLoaded(adView)

                    }

                    override fun onShowFailed(failReason: ShowFailReason) {
                        Log.w(TAG, "OnShowFailed #$combinedId #$failReason" )
                        // MAX has not heard "loaded" before onShow, so a failed show ends the load.
                        listener?.onAdViewAdLoadFailed(
                            ShowFailReasonToMaxAdapterErrorMapper.map(
                                failReason
                            )
                        )

                    }

                })

            OdeeoAdManager.loadAd(combinedId)


        }
    }

   override fun onDestroy() {
       // Order matters: the pending launch is cancelled first, then the SDK unit is torn down,
       // then the fields are cleared; any exception is logged rather than thrown.
       Log.i(TAG, "onDestroy() #$compositePlacementId" )

       try {
           adUnitLoadingJob?.cancel()
           adUnitLoadingJob = null

           // When no load has started, the id is null and no SDK call is made.
           compositePlacementId?.let { placementId ->
               OdeeoAdManager.removeAd(placementId)
               OdeeoAdManager.destroyAdUnit(placementId)
           }
           adView = null
           currentPlacementId = null
           compositePlacementId = null
       } catch (e: Exception) {
           Log.e(TAG, "Error during destroy: ${e.message}")
       }
    }
}
