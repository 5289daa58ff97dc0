package com.ixtafen.sdkx

/**
 * What showAd's callback receives: whether the ad was shown.
 */
data class AdResult(val success: Boolean)
