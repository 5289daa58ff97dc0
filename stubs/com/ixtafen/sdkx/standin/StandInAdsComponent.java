/*
 * Stand-in for the SDK X ads network, which is not here: each ad type loads afresh one second after
 * the listener is set (and again after each show), shows at once and reports through the AdListener;
 * a video also rewards. Nothing is drawn.
 */
package com.ixtafen.sdkx.standin;

import android.os.Handler;
import android.os.Looper;

import com.ixtafen.sdkx.Ad;
import com.ixtafen.sdkx.AdListener;
import com.ixtafen.sdkx.AdResult;
import com.ixtafen.sdkx.AdType;
import com.ixtafen.sdkx.AdsComponent;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class StandInAdsComponent implements AdsComponent {

    private static final long LOAD_MILLIS = 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<AdType> loaded = EnumSet.noneOf(AdType.class);
    private AdListener listener;
    public boolean bannerShown;

    @Override
    public void setAdListener(AdListener adListener) {
        listener = adListener;
        loaded.clear();
        for (AdType type : AdType.values()) {
            load(type);
        }
    }

    @Override
    public boolean hasAd(AdType type) {
        return loaded.contains(type);
    }

    @Override
    public void showAd(AdType type, Function1<? super AdResult, Unit> callback) {
        Ad ad = ad(type);
        boolean shown = loaded.contains(type);
        if (!shown) {
            listener.onAdFailedToShow(ad, new IllegalStateException("No " + type + " ad is loaded"));
        } else if (type == AdType.BANNER) {
            bannerShown = true;
            listener.onAdShown(ad);
        } else {
            loaded.remove(type);
            listener.onAdShown(ad);
            if (type == AdType.VIDEO) {
                listener.onAdRewarded(ad);
            }
            listener.onAdClosed(ad);
            load(type);
        }
        if (callback != null) {
            callback.invoke(new AdResult(shown));
        }
    }

    @Override
    public void hideBanner() {
        bannerShown = false;
    }

    private void load(final AdType type) {
        handler.postDelayed(() -> {
            loaded.add(type);
            listener.onAdLoaded(ad(type));
        }, LOAD_MILLIS);
    }

    private static Ad ad(AdType type) {
        return new Ad(type, "StandIn", "standin-" + type.name().toLowerCase(Locale.ROOT), null, null);
    }
}
