/*
 * Watches connectivity broadcasts and, when the active network is available, restores two pieces
 * of SDK state. It starts a TimeCalibrator sync if time is not calibrated and requests a fid if
 * none exists. Both steps need SdkCache.cacheUtils to be set. One shared instance is built lazily.
 */
package com.zenratra.sdk.dataacqu.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import d.e.c.a.FidManager;
import d.e.c.a.Logger;
import d.e.c.a.h.TimeCalibrator;
import d.e.c.a.f.SdkCache;

/**
 * 监听网络的变化
 * 内容：当网络状态发生变化，且网络可用的状态下，先判断时间是否校准，
 * 如果未校准，则请求时间校准；再判断是否有fid，如果没有，则请求fid。
 */
public class NetWorkStateReceiver extends BroadcastReceiver {

	/**
	 * Volatile so that the double-checked lock in getInstance hands other threads a fully built
	 * receiver.
	 */
	public static volatile NetWorkStateReceiver instance;

	public NetWorkStateReceiver() {
	}

	public static NetWorkStateReceiver getInstance() {
		if (instance == null) {
			synchronized (NetWorkStateReceiver.class) {
				if (instance == null) {
					instance = new NetWorkStateReceiver();
				}
			}
		}
		return instance;
	}

	public void register(Context context) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registers the shared instance, not this object, whichever object register is called on.
		context.registerReceiver(NetWorkStateReceiver.getInstance(), intentFilter);

	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// A null action or a failing call is logged and swallowed, so the broadcast never throws.
		try {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				Logger.info("NetWorkStateReceiver Network state has change! ");
				ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
				if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {//网路连接状态

					Logger.info("NetWorkStateReceiver Network state is available! ");
					if (SdkCache.cacheUtils != null) {

						if (!SdkCache.cacheUtils.getBoolean("is_calibration_time") && !TimeCalibrator.isCalibrated()) {//如果时间没有校准
							Logger.info("NetWorkStateReceiver  calibration time is null,need to calibration time");
							TimeCalibrator.sync();
						}

						// A fidStatus of -1 skips the request.
						if (!FidManager.hasFid() && FidManager.fidStatus != -1) {
							Logger.info("NetWorkStateReceiver  fid is null,need to get fid");
							String appId = SdkCache.cacheUtils.getString("EAS_APP_ID");
							String did = SdkCache.cacheUtils.getString("_did");
							// The calibrated value is divided by 1000 in long arithmetic, e.g.
							// 5400999 becomes "5400".
							FidManager.requestFid(String.valueOf(TimeCalibrator.calibrate(SystemClock.elapsedRealtime()) / 1000L), appId, did, "", "", null);
						}

					} else {
						Logger.info(" cacheUtils is null! ");
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("NetWorkStateReceiveronReceive is Exception: " + e.getMessage());
		}
	}


}
