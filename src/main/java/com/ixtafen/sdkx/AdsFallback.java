package com.ixtafen.sdkx;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

// Falls back to a default component when none has been injected.
final class AdsFallback extends Lambda<AdsComponent> implements Function0<AdsComponent> {
    public static final AdsFallback INSTANCE = new AdsFallback();

    public AdsFallback() {
        super(0);
    }

    /**
     * Each call made with no injected component creates a new DefaultAdsComponent; nothing here
     * stores it.
     */
    @Override
    public final AdsComponent invoke() {
        final AdsComponent adsComponent = SdkxKt.adsComponent;
        return adsComponent != null ? adsComponent : new DefaultAdsComponent();
    }
}
