/*
 * Defines ad operations with do-nothing defaults, so an implementation overrides only what it
 * supports; with no overrides, no ad is ever available and the banner height is 0.
 */
package com.ixtafen.sdkx

import android.app.Activity

interface AdsComponent {
    fun setAdListener(adListener: AdListener) {}
    fun hasAd(type: AdType): Boolean = false
    fun showAd(type: AdType, callback: ((AdResult) -> Unit)? = null) {}
    fun showNative(params: NativeAdParams) {}
    fun hideNative() {}
    fun hideBanner() {}
    fun getBannerHeight(): Int = 0

    fun showDebugger(activity: Activity) {}
}
