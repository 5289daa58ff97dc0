/*
 * Forwards each AdListener callback to the listener given at construction, after Kotlin's
 * Intrinsics checks that every argument is non-null. A null ad or exception throws from that check
 * before the wrapped listener runs, and the constructor rejects a null listener the same way.
 * Callbacks keep their one-to-one mapping, so onAdRewarded reaches only onAdRewarded. A subclass
 * can override a single callback and call super to keep forwarding the rest.
 */
package com.ixtafen.sdkx;

import kotlin.jvm.internal.Intrinsics;

public class WrapAdListener implements AdListener {
    private AdListener adListener;

    public WrapAdListener(AdListener adListener) {
        Intrinsics.checkNotNullParameter(adListener, "adListener");
        this.adListener = adListener;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Intrinsics.checkNotNullParameter(ad, "ad");
        adListener.onAdLoaded(ad);
    }

    @Override
    public void onAdFailedToLoad(Ad ad, Exception e) {
        Intrinsics.checkNotNullParameter(ad, "ad");
        Intrinsics.checkNotNullParameter(e, "e");
        adListener.onAdFailedToLoad(ad, e);
    }

    @Override
    public void onAdShown(Ad ad) {
        Intrinsics.checkNotNullParameter(ad, "ad");
        adListener.onAdShown(ad);
    }

    @Override
    public void onAdFailedToShow(Ad ad, Exception e) {
        Intrinsics.checkNotNullParameter(ad, "ad");
        Intrinsics.checkNotNullParameter(e, "e");
        adListener.onAdFailedToShow(ad, e);
    }


    @Override
    public void onAdRewarded(Ad ad) {
        Intrinsics.checkNotNullParameter(ad, "ad");
        adListener.onAdRewarded(ad);
    }

    @Override
    public void onAdClicked(Ad ad) {
        Intrinsics.checkNotNullParameter(ad, "ad");
        adListener.onAdClicked(ad);
    }

    @Override
    public void onAdClosed(Ad ad) {
        Intrinsics.checkNotNullParameter(ad, "ad");
        adListener.onAdClosed(ad);
    }

    @Override
    public void onAdRevenue(Ad ad) {
        Intrinsics.checkNotNullParameter(ad, "ad");
        adListener.onAdRevenue(ad);
    }
}
