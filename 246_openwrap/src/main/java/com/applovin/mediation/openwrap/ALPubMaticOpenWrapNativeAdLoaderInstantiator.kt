package com.applovin.mediation.openwrap

import android.app.Activity
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.pubmatic.sdk.common.POBCommonConstants
import com.pubmatic.sdk.nativead.POBNativeAdLoader
import com.pubmatic.sdk.nativead.datatype.POBNativeTemplateType
import com.pubmatic.sdk.nativead.request.POBNativeRequestAsset
import com.pubmatic.sdk.nativead.request.POBNativeRequestDataAsset
import com.pubmatic.sdk.nativead.request.POBNativeRequestImageAsset
import com.pubmatic.sdk.nativead.request.POBNativeRequestTitleAsset
import com.pubmatic.sdk.nativead.request.POBNativeRequestVideoAsset
import com.pubmatic.sdk.openwrap.core.nativead.POBNativeContextSubType
import com.pubmatic.sdk.openwrap.core.nativead.POBNativeContextType
import com.pubmatic.sdk.openwrap.core.nativead.POBNativeDataAssetType
import com.pubmatic.sdk.openwrap.core.nativead.POBNativeImageAssetType
import com.pubmatic.sdk.openwrap.core.nativead.POBNativePlacementType
import com.pubmatic.sdk.video.player.POBVideoPlayer

object ALPubMaticOpenWrapNativeAdLoaderInstantiator {

    // Lengths and sizes of the requested native assets
    private const val TITLE_LENGTH = 25
    private const val DEFAULT_DESCRIPTION_LENGTH = 100
    private const val DEFAULT_CTA_LENGTH = 15
    private const val DEFAULT_RATING_LENGTH = 20
    private const val DEFAULT_SPONSORED_LENGTH = 25
    private const val DEFAULT_ICON_MAX_WIDTH = 50
    private const val DEFAULT_ICON_MAX_HEIGHT = 50
    private const val DEFAULT_MAIN_MAX_WIDTH = 278
    private const val DEFAULT_MAIN_MAX_HEIGHT = 146
    private const val DEFAULT_VIDEO_AD_DURATION_HALF = 5
    private const val DEFAULT_VIDEO_MIN_DURATION = 60

    fun getInstance(
        activity: Activity,
        maxAdapterResponseParameters: MaxAdapterResponseParameters,
        maxNativeAdAdapterListener: MaxNativeAdAdapterListener,
        parentAdapter: ALPubMaticOpenWrapMediationAdapter
    ): ALPubMaticOpenWrapNative? {

        val placementParams =
            PlacementParams.fromBundle(
                maxAdapterResponseParameters.thirdPartyAdPlacementId,
                maxAdapterResponseParameters.customParameters
            )

        val publisherId = placementParams?.publisherId
        val adUnitId = placementParams?.placementId

        // Missing placement params, publisher id or placement id yields null, so the caller gets no
        // native instance.
        if (placementParams == null || publisherId == null || adUnitId == null) {
            return null
        }

        val nativeLoader = POBNativeAdLoader(
            activity,
            publisherId,
            placementParams.profileId,
            adUnitId,
            POBNativeTemplateType.CUSTOM
        )

        /*
         * Build a request with eligible native custom assets and register
         * the request with 'POBNativeAdLoader' before loading the ad.
         */
        val assets: MutableList<POBNativeRequestAsset> = ArrayList()

        /*
         * To receive Title text value from native ad response, add POBNativeRequestTitleAsset in
         * the asset list within request configuration.
         */
        assets.add(POBNativeRequestTitleAsset(TITLE_LENGTH, true))

        /*
         * To receive Icon asset from the native ad response, add POBNativeRequestImageAsset
         * for POBNativeImageAssetType.ICON in the asset list within request configuration.
         */
        assets.add(
            POBNativeRequestImageAsset(
                POBNativeImageAssetType.ICON,
                true,
                DEFAULT_ICON_MAX_WIDTH,
                DEFAULT_ICON_MAX_HEIGHT
            )
        )

        /*
         * To receive Description text value from native ad response, add POBNativeRequestDataAsset
         * for POBNativeDataAssetType.DESCRIPTION in the asset list within request configuration.
         */
        val descAsset: POBNativeRequestDataAsset = POBNativeRequestDataAsset(
            POBNativeDataAssetType.DESCRIPTION, true
        )
        // Lengths cap the requested text size; description allows 100 characters, CTA 15.
        descAsset.setLength(DEFAULT_DESCRIPTION_LENGTH)
        assets.add(descAsset)

        /*
         * To receive Call To Action text value from the native ad response, add POBNativeRequestDataAsset
         * for POBNativeDataAssetType.CTA_TEXT in the asset list within request configuration.
         */
        val ctaAsset: POBNativeRequestDataAsset = POBNativeRequestDataAsset(
            POBNativeDataAssetType.CTA_TEXT, true
        )
        ctaAsset.setLength(DEFAULT_CTA_LENGTH)
        assets.add(ctaAsset)

        /*
         * To receive Image asset from the native ad response, add POBNativeRequestImageAsset
         * for POBNativeImageAssetType.MAIN in the asset list within request configuration.
         */
        assets.add(
            POBNativeRequestImageAsset(
                POBNativeImageAssetType.MAIN,
                true,
                DEFAULT_MAIN_MAX_WIDTH,
                DEFAULT_MAIN_MAX_HEIGHT
            )
        )

        /*
         * To receive Rating text value from the native ad response, add POBNativeRequestDataAsset
         * for POBNativeDataAssetType.RATING in the asset list within request configuration.
         */
        val ratingAsset: POBNativeRequestDataAsset = POBNativeRequestDataAsset(
            POBNativeDataAssetType.RATING, false
        )
        // Rating and sponsored are requested as optional, so responses without them still count as
        // valid.
        ratingAsset.setLength(DEFAULT_RATING_LENGTH)
        assets.add(ratingAsset)

        /*
         * Add POBNativeRequestVideoAsset to receive video ads in the native ad response.
         */
        assets.add(
            POBNativeRequestVideoAsset(
                false,
                DEFAULT_VIDEO_AD_DURATION_HALF,
                DEFAULT_VIDEO_MIN_DURATION,
                POBCommonConstants.VIDEO_PROTOCOLS_DEFAULT,
                POBVideoPlayer.SupportedMediaType.getStringValues()
            )
        )

        /*
         * To receive Sponsored text value from the native ad response, add POBNativeRequestDataAsset
         * for POBNativeDataAssetType.SPONSORED in the asset list within request configuration.
         */
        val sponsoredAsset: POBNativeRequestDataAsset = POBNativeRequestDataAsset(
            POBNativeDataAssetType.SPONSORED, false
        )
        sponsoredAsset.setLength(DEFAULT_SPONSORED_LENGTH)
        assets.add(sponsoredAsset)

        // The SDK numbers the assets by their place in this list, which must line up with the
        // POB_ASSET_* ids read back in ALPubMaticOpenWrapNative: title 1, icon 2, description 3,
        // CTA 4, (main 5), rating 6, (video 7), sponsored 8.
        nativeLoader.setNativeCustomAssets(assets)

        // Apply request parameters
        maxAdapterResponseParameters.localExtraParameters?.let {
            // Request parameters are applied only when the loader exposes an ad request and local
            // extras exist.
            nativeLoader.adRequest?.let { adRequest -> PubMaticMapper.applyRequestParameters(adRequest, it) }

            val nativeContextType = it["pm_native_context_type"]
            // Each context value is applied only if the extra holds the matching SDK enum; values
            // of any other type, such as strings, are ignored.
            if (nativeContextType is POBNativeContextType) {
                nativeLoader.config.contextType = nativeContextType
            }

            val nativeContextSubType = it["pm_native_context_subtype"]
            if (nativeContextSubType is POBNativeContextSubType) {
                nativeLoader.config.contextSubType = nativeContextSubType
            }

            val nativePlacementType = it["pm_native_placement_type"]
            if (nativePlacementType is POBNativePlacementType) {
                nativeLoader.config.placementType = nativePlacementType
            }
        }
        // Impression parameters are applied regardless of whether local extras were supplied.
        nativeLoader.impression?.let { PubMaticMapper.applyImpressionParameters(it, maxAdapterResponseParameters) }

        // Creating the wrapper registers it as the loader's listener, so this must happen before
        // loadAd.
        return ALPubMaticOpenWrapNative(activity, parentAdapter, nativeLoader, maxNativeAdAdapterListener)
    }

}
