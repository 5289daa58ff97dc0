/*
 * Builds a flat key/value event from comma-joined key and value strings and merges in common
 * properties set earlier from JSON. When showLog is true, it writes the result to Logcat under the
 * YFEvent tag, the only output in this class. trackAdEvent turns an ad callback name and an Ad
 * into such an event. setEventParams must run first for its properties to be attached;
 * trackPurchase has an empty body.
 */
package com.callevex.plugin;

import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.ixtafen.sdkx.Ad;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

class YFTrack {
	/**
	 * Maps ad listener callback names to the event names trackAdEvent emits; it is filled once in
	 * the static block.
	 */
	private static Map<String, String> AD_EVENT_MAP = new HashMap<>();
	/**
	 * Accumulates across setEventParams calls, with later values for a key replacing earlier ones.
	 */
	private Map<String, String> commonProperties = new HashMap<>();
	public boolean showLog;

	static {
		AD_EVENT_MAP.put("onAdError", "ad_error");
		AD_EVENT_MAP.put("onRewarded", "ad_ok");
		AD_EVENT_MAP.put("onAdClicked", "ad_click");
		AD_EVENT_MAP.put("onAdShow", "ad_show");
		AD_EVENT_MAP.put("onAdClosed", "ad_cancel");
	}

	public YFTrack() {
	}

	public void onYFEvent(String event, String props, String values) {
		Map<String, String> map = new HashMap<>();
		// Keys and values are paired by index, and extras on the longer side are dropped. For
		// example, props "a,b,c" with values "1,2" gives {a=1, b=2}. split drops trailing empty
		// strings, so values "1," pairs only the first key. A null props or values throws
		// NullPointerException.
		String[] keyArray = props.split(",");
		String[] valueArray = values.split(",");
		for(int i = 0; i < keyArray.length && i < valueArray.length; i++) {
			map.put(keyArray[i], valueArray[i]);
		}
		boolean isAdEvent = event.startsWith("ad_");
		List<String> list = Arrays.asList(valueArray);
		// Every value is checked, not only ad_type, so any value equal to banner or interstitial
		// marks the event as one of those formats.
		boolean isShow = list.contains("banner") || list.contains("interstitial");

		for(String key : commonProperties.keySet()) {
			// ad_id is only attached to ad events that are neither banner nor interstitial
			if("ad_id".equals(key)) {
				if(!isAdEvent || isShow) {
					continue;
				}
			}
			String value = commonProperties.get(key);
			// Common properties overwrite event keys of the same name, but empty values are
			// skipped so they never blank out an event key.
			if(!TextUtils.isEmpty(value)) {
				map.put(key, value);
			}
		}

		if(showLog) {
			StringBuilder sb = new StringBuilder();
			sb.append("event:").append(event).append(", ");
			for(String key : map.keySet()) {
				sb.append(key).append(":").append(map.get(key)).append(", ");
			}
			Log.i("YFEvent", sb.toString());
		}
	}

	/**
	 * Stores each JSON member's string form, trimmed, as a common property. Whitespace-only values
	 * become empty and are later skipped by onYFEvent. Any exception ends the loop silently, and
	 * properties already stored stay.
	 */
	public void setEventParams(String params) {
		try {
			JSONObject object = new JSONObject(params);
			Iterator<String> it = object.keys();
			while(it.hasNext()) {
				String key = it.next();
				commonProperties.put(key, object.getString(key).trim());
			}
		} catch(Exception ignored) {
		}
	}

	public void trackPurchase(Purchase purchase, SkuDetails skuDetails, int loopCount) {
	}

	public void trackAdEvent(String event, Ad ad) {
		List<String> keys = new ArrayList<>();
		List<String> values = new ArrayList<>();
		keys.add("ad_type");
		keys.add("ad_provider");
		values.add(ad.getType().name().toLowerCase(Locale.ROOT));
		values.add(ad.getNetworkName().toLowerCase(Locale.ROOT));
		// Maps the callback name through AD_EVENT_MAP, so onRewarded becomes ad_ok, with ad_type
		// as the lowercased enum name and ad_provider as the lowercased network name. An unmapped
		// name gives a null event, and onYFEvent then throws at startsWith.
		onYFEvent(AD_EVENT_MAP.get(event), TextUtils.join(",", keys), TextUtils.join(",", values));
	}
}
