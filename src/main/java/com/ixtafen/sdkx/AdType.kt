/*
 * The kinds of ad the SDK X layer names: video, interstitial, banner.
 */
package com.ixtafen.sdkx

enum class AdType {
    VIDEO,
    INTERSTITIAL,
    BANNER
}
