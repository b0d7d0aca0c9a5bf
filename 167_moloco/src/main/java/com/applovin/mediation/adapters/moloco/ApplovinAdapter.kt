/*
 * Holds state shared by the adapter: the mediator name and AppLovin SDK version sent with Moloco
 * loads, plus an atomic initialization flag.
 */
package com.applovin.mediation.adapters.moloco

import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.sdk.AppLovinSdk
import com.moloco.sdk.adapter.MolocoPrivacy
import java.util.concurrent.atomic.AtomicBoolean

const val MOLOCO_MAX = "MOLOCO_SDK_MAX"
val MOLOCO_MAX_VERSION: String = AppLovinSdk.VERSION
internal val isMolocoSdkInitialized = AtomicBoolean(false)

/**
 * Copies AppLovin's consent, age-restriction and do-not-sell flags into Moloco; the banner adapter
 * calls this before creating each ad.
 */
fun setPrivacy(parameters: MaxAdapterResponseParameters) {
    val settings = MolocoPrivacy.PrivacySettings()
    settings.isUserConsent = parameters.hasUserConsent()
    settings.isAgeRestrictedUser = parameters.isAgeRestrictedUser()
    settings.isDoNotSell = parameters.isDoNotSell()
    MolocoPrivacy.setPrivacy(settings)
}
