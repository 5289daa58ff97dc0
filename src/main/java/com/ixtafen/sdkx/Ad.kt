/*
 * Holds one ad's type, network, unit id, and optional revenue and raw details.
 */
package com.ixtafen.sdkx

data class Ad(
    val type: AdType,
    val networkName: String,
    val adUnitId: String,
    val revenue: AdRevenue? = null,
    val rawInfo: Any? = null
)
