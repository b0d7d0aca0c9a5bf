/*
 * Builds an ALPubMaticOpenWrapNative from MAX response parameters, or returns null when the
 * placement lacks a publisher or placement id. It reads the server "template" string to choose
 * template 1 or 2. It then creates a CUSTOM-template loader whose requested asset ids match the
 * ids populateAd reads back. Local extras then adjust the request, the impression and the native
 * config. The loader is not started here, and the caller must call loadAd.
 */
package com.applovin.mediation.openwrap

import android.app.Activity
import com.applovin.impl.sdk.utils.BundleUtils
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.pubmatic.sdk.nativead.POBNativeAdLoader
import com.pubmatic.sdk.nativead.datatype.POBNativeTemplateType
import com.pubmatic.sdk.nativead.request.POBNativeRequestAsset
import com.pubmatic.sdk.nativead.request.POBNativeRequestDataAsset
import com.pubmatic.sdk.nativead.request.POBNativeRequestImageAsset
import com.pubmatic.sdk.nativead.request.POBNativeRequestTitleAsset
import com.pubmatic.sdk.openwrap.core.nativead.POBNativeContextSubType
import com.pubmatic.sdk.openwrap.core.nativead.POBNativeContextType
import com.pubmatic.sdk.openwrap.core.nativead.POBNativeDataAssetType
import com.pubmatic.sdk.openwrap.core.nativead.POBNativeImageAssetType
import com.pubmatic.sdk.openwrap.core.nativead.POBNativePlacementType

object ALPubMaticOpenWrapNativeAdLoaderInstantiator {

  fun getInstance(
    activity: Activity, maxAdapterResponseParameters: MaxAdapterResponseParameters,
    maxNativeAdAdapterListener: MaxNativeAdAdapterListener,
    parentAdapter: ALPubMaticOpenWrapMediationAdapter
  ): ALPubMaticOpenWrapNative? {
    var placementConfig = PlacementParams.fromBundle(
      maxAdapterResponseParameters.thirdPartyAdPlacementId,
      maxAdapterResponseParameters.customParameters
    )
    val template = BundleUtils.getString(
      "template", "",
      maxAdapterResponseParameters.serverParameters
    )
    // "small_template_1" gives 1. A missing key defaults to "", so it gives 2, as does any other
    // name such as "media_template".
    val templateType = if (template.contains("small_template_1")) 1 else 2

    val publisherId = placementConfig?.publisherId
    val adUnitId = placementConfig?.placementId
    // Without all three values, no loader is created and null is returned.
    if (placementConfig != null && publisherId != null && adUnitId != null) {
      val nativeLoader = POBNativeAdLoader(
        activity, publisherId,
        placementConfig.profileId, adUnitId,
        POBNativeTemplateType.CUSTOM
      )
      // Ids 1, 3, 4, 6 and 8 are the title, description, CTA, rating and sponsored assets that
      // populateAd reads. Rating and sponsored are optional, while the title, description, CTA and
      // images are required.
      val assets = ArrayList<POBNativeRequestAsset>().apply {
        add(POBNativeRequestTitleAsset(1, true, 25))
        add(POBNativeRequestDataAsset(3, true, POBNativeDataAssetType.DESCRIPTION).apply { setLength(100) })
        add(POBNativeRequestDataAsset(4, true, POBNativeDataAssetType.CTA_TEXT).apply { setLength(15) })
        add(POBNativeRequestDataAsset(6, false, POBNativeDataAssetType.RATING).apply { setLength(20) })
        add(POBNativeRequestDataAsset(8, false, POBNativeDataAssetType.SPONSORED).apply { setLength(25) })
        // Template 1 asks for a 120x100 main image and no icon. Template 2 asks for a 50x50 icon
        // with id 2 and a 278x146 main image with id 5.
        if (templateType == 1) {
          add(POBNativeRequestImageAsset(5, true, POBNativeImageAssetType.MAIN, 120, 100))
        } else {
          add(POBNativeRequestImageAsset(2, true, POBNativeImageAssetType.ICON, 50, 50))
          add(POBNativeRequestImageAsset(5, true, POBNativeImageAssetType.MAIN, 278, 146))
        }
      }
      nativeLoader.setNativeCustomAssets(assets)
      // Apply local extra parameters, if any
      val extras = maxAdapterResponseParameters.localExtraParameters
      if (extras != null) {
        // Request and impression parameters are applied only when the loader exposes those
        // objects.
        nativeLoader.adRequest?.let {
          PubMaticParamUtils.applyRequestParams(it, extras)
        }
        nativeLoader.impression?.let {
          PubMaticParamUtils.applyImpressionParams(it, extras)
        }
        val nativeContextType = extras["pm_native_context_type"]
        // Each extra is used only when it is already the SDK enum type. A plain string such as
        // "content" is ignored, so the loader's default stays.
        if (nativeContextType is POBNativeContextType) {
          nativeLoader.config.setContextType(nativeContextType)
        }
        val nativeContextSubType = extras["pm_native_context_subtype"]
        if (nativeContextSubType is POBNativeContextSubType) {
          nativeLoader.config.setContextSubType(nativeContextSubType)
        }
        val nativePlacementType = extras["pm_native_placement_type"]
        if (nativePlacementType is POBNativePlacementType) {
          nativeLoader.config.setPlacementType(nativePlacementType)
        }
      }
      val alPubMaticOpenWrapNative = ALPubMaticOpenWrapNative(
        activity,
        parentAdapter, nativeLoader, maxNativeAdAdapterListener
      )
      // Setting the template here, before any loadAd call, means populateAd sees the value that
      // matches the assets requested above.
      alPubMaticOpenWrapNative.templateType = templateType
      return alPubMaticOpenWrapNative
    }
    return null
  }

}
