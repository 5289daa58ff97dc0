package com.ixtafen.sdkx;

import l.a_2;
import l.b_2;

/**
 * Callers read the components only through getAds and getSdkX; the inject methods only store a
 * field that the fallbacks read.
 */
public final class SdkxKt {
    private static final a_2 adsDelegate = b_2.a(AdsFallback.INSTANCE);

    private static final a_2 sdkXDelegate = b_2.a(SdkXFallback.INSTANCE);

    static AdsComponent adsComponent;

    static SdkXComponent sdkXComponent;

    /**
     * The value comes from adsDelegate, built from AdsFallback: the injected component, or a
     * DefaultAdsComponent if none was injected.
     */
    public static final AdsComponent getAds() {
        return (AdsComponent) adsDelegate.getValue();
    }

    public static final SdkXComponent getSdkX() {
        return (SdkXComponent) sdkXDelegate.getValue();
    }

    @InternalApi
    public static final void injectAdsComponent(AdsComponent adsComponent) {
        n.b_2.c(adsComponent, "adsComponent");
        SdkxKt.adsComponent = adsComponent;
    }

    @InternalApi
    public static final void injectSdkXComponent(SdkXComponent sdkXComponent) {
        n.b_2.c(sdkXComponent, "sdkXComponent");
        SdkxKt.sdkXComponent = sdkXComponent;
    }
}
