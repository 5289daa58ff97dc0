package com.ixtafen.sdkx

/**
 * What the ads component reports about each ad.
 */
interface AdListener {
    fun onAdLoaded(ad: Ad)
    fun onAdFailedToLoad(ad: Ad, e: Exception)
    fun onAdShown(ad: Ad)
    fun onAdFailedToShow(ad: Ad, e: Exception)
    fun onAdRewarded(ad: Ad)
    fun onAdClicked(ad: Ad)
    fun onAdClosed(ad: Ad)
    fun onAdRevenue(ad: Ad)
}
