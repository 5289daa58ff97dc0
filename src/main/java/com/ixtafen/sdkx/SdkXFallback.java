package com.ixtafen.sdkx;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

// Falls back to a default component when none has been injected.
final class SdkXFallback extends Lambda<SdkXComponent> implements Function0<SdkXComponent> {
    public static final SdkXFallback INSTANCE = new SdkXFallback();

    public SdkXFallback() {
        super(0);
    }

    /**
     * Each call made with no injected component creates a new DefaultSdkXComponent; nothing here
     * stores it.
     */
    @Override
    public final SdkXComponent invoke() {
        final SdkXComponent sdkXComponent = SdkxKt.sdkXComponent;
        return sdkXComponent != null ? sdkXComponent : new DefaultSdkXComponent();
    }
}
