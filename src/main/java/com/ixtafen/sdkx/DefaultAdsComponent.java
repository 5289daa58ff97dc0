/*
 * Concrete AdsComponent that sends each method to AdsComponent.DefaultImpls with itself as
 * receiver; DefaultImpls is where Kotlin places interface default bodies for Java callers.
 * AdsFallback creates one when SdkxKt has no injected ads component, so getAds() then gets exactly
 * those default behaviours.
 */
package com.ixtafen.sdkx;

import android.app.Activity;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class DefaultAdsComponent implements AdsComponent {
    @Override
    public int getBannerHeight() {
        return AdsComponent.DefaultImpls.getBannerHeight(this);
    }

    @Override
    public boolean hasAd(AdType type) {
        return AdsComponent.DefaultImpls.hasAd(this, type);
    }

    @Override
    public void hideBanner() {
        AdsComponent.DefaultImpls.hideBanner(this);
    }

    @Override
    public void hideNative() {
        AdsComponent.DefaultImpls.hideNative(this);
    }

    @Override
    public void setAdListener(AdListener listener) {
        AdsComponent.DefaultImpls.setAdListener(this, listener);
    }

    @Override
    public void showAd(AdType type, Function1<? super AdResult, Unit> callback) {
        AdsComponent.DefaultImpls.showAd(this, type, callback);
    }

    @Override
    public void showDebugger(Activity activity) {
        AdsComponent.DefaultImpls.showDebugger(this, activity);
    }

    @Override
    public void showNative(NativeAdParams params) {
        AdsComponent.DefaultImpls.showNative(this, params);
    }
}
