package com.callevex.plugin;

import android.app.Application;

import com.ixtafen.sdkx.SdkxKt;
import com.ixtafen.sdkx.standin.StandInAdsComponent;
import com.ixtafen.sdkx.standin.StandInSdkXComponent;
import com.zenratra.sdk.dataacqu.utils.NetWorkStateReceiver;

import d.e.c.a.f.SdkCache;

/**
 * Joins the app's parts before the first activity starts: lifecycle tracking, the data-acquisition
 * SDK with its network receiver, and the SDK X components that SdkxKt hands out.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new YFLifecycleCallbacks());
        SdkCache.init(this);
        NetWorkStateReceiver.getInstance().register(this);
        SdkxKt.injectAdsComponent(new StandInAdsComponent());
        SdkxKt.injectSdkXComponent(new StandInSdkXComponent());
    }
}
