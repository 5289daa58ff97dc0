/*
 * Reacts to time-changed and date-changed broadcasts. It clears the cached is_calibration_time
 * flag and, if the device is online, starts a TimeCalibrator sync. A null intent, any other action
 * or an unset SdkCache.cacheUtils does nothing.
 */
package com.zenratra.sdk.dataacqu.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import d.e.c.a.Logger;
import d.e.c.a.h.NetUtils;
import d.e.c.a.h.TimeCalibrator;
import d.e.c.a.f.SdkCache;

/**
 * 监听系统日期时间的变化
 */

public class DateTimeChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    	//判断是否是日期时间变化的广播
        if (intent == null) {
            return;
        }

        if ((Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) ||
                (Intent.ACTION_DATE_CHANGED.equals(intent.getAction()))) {//日期改变或是时间改变

            Logger.info("DateTimeChangedReceiver  syster date time has change! ");
            /**
             *当用户手动修改系统日期时间后，标识此时时间没有校准
             */
            if (SdkCache.cacheUtils != null) {
                // The flag is cleared even when offline, so NetWorkStateReceiver sees it is false
                // and syncs once a network becomes available.
                SdkCache.cacheUtils.putBoolean("is_calibration_time", false);
                if (SdkCache.cacheUtils != null && NetUtils.isOnline(context)) {//如果当前有网络，则去请求时间校准
                    Logger.info("DateTimeChangedReceiver time calibration is start ");
                    TimeCalibrator.sync();
                }
            }
        }


    }
}
