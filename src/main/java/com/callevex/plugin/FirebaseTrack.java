/*
 * Declares the Firebase tracker's entry points for custom events, purchases, common event
 * parameters and ad events. Every method, the constructor included, has an empty body, so calls
 * keep no state and send nothing.
 */
package com.callevex.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.ixtafen.sdkx.Ad;

class FirebaseTrack {
	public FirebaseTrack(Context context, FirebaseAnalytics firebaseAnalytics, SharedPreferences preferences) {}

	public void onFirebaseEvent(String event, String props, String values) {}

	public void trackPurchase(Purchase purchase, SkuDetails skuDetails, int loopCount) {}

	public void setEventParams(String param) {}

	public void trackAdEvent(String event, Ad ad) {}
}
