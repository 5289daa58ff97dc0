/*
 * Pairs an ad revenue amount with its currency code, compared by value.
 */
package com.ixtafen.sdkx

data class AdRevenue(val value: Double, val currencyCode: String)
