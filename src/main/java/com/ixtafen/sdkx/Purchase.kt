/*
 * Represents a store purchase and rebuilds one from a JSON string that uses fixed keys; the nested
 * Type enum limits the kind to INAPP or SUBS.
 */
package com.ixtafen.sdkx

import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

data class Purchase(
    val skuId: String,
    val type: Type,
    val price: String,
    val priceMicros: Long,
    val currencyCode: String,
    val orderId: String,
    val purchaseToken: String,
    val purchaseTime: Long
) {
    companion object {
        /**
         * Throws JSONException when the text is not a JSON object or a key is missing or cannot be
         * read as the needed type.
         */
        @Throws(JSONException::class)
        fun fromJson(jsonString: String): Purchase {
            val json = JSONObject(jsonString)
            return Purchase(
                json.getString("skuId"),
                Type.valueOf(json.getString("type").uppercase(Locale.ROOT)),
                json.getString("price"),
                json.getLong("priceMicros"),
                json.getString("currencyCode"),
                json.getString("orderId"),
                json.getString("purchaseToken"),
                json.getLong("purchaseTime")
            )
        }
    }

    enum class Type {
        INAPP,
        SUBS
    }
}
