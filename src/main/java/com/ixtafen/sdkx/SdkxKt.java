/*
 * Holds process-wide ads and SDK components. The inject methods store a non-null implementation,
 * and getAds and getSdkX resolve once through a Kotlin lazy, falling back to a default when
 * nothing was injected. An injection takes effect only if it comes before the first matching get,
 * since the lazy value is then fixed.
 */
package com.ixtafen.sdkx;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public final class SdkxKt {
    private static final Lazy<AdsComponent> adsDelegate = LazyKt.lazy(AdsFallback.INSTANCE);

    private static final Lazy<SdkXComponent> sdkXDelegate = LazyKt.lazy(SdkXFallback.INSTANCE);

    static AdsComponent adsComponent;

    static SdkXComponent sdkXComponent;

    public static final AdsComponent getAds() {
        return adsDelegate.getValue();
    }

    public static final SdkXComponent getSdkX() {
        return sdkXDelegate.getValue();
    }

    @InternalApi
    public static final void injectAdsComponent(AdsComponent adsComponent) {
        Intrinsics.checkNotNullParameter(adsComponent, "adsComponent");
        SdkxKt.adsComponent = adsComponent;
    }

    @InternalApi
    public static final void injectSdkXComponent(SdkXComponent sdkXComponent) {
        Intrinsics.checkNotNullParameter(sdkXComponent, "sdkXComponent");
        SdkxKt.sdkXComponent = sdkXComponent;
    }
}
