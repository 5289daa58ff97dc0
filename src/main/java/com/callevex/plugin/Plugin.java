/*
 * Static bridge that the Cocos2d-x game code calls into. Each method fetches the Api and passes
 * its arguments through unchanged, returning the result where there is one. On first use the Api
 * is taken from Cocos2dxActivity.getContext() and cached in a static field, so the activity
 * returned there must implement Api. Later calls reuse that object unless the public field is
 * reassigned.
 */
package com.callevex.plugin;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Plugin {
    /**
     * Public and non-final, so it can be set before the first call to skip the context lookup;
     * api() fills it only while it is null.
     */
    public static Api api;

    /**
     * Throws ClassCastException if the current context does not implement Api. If getContext()
     * returns null, api stays null and the forwarding call that follows throws
     * NullPointerException.
     */
    public static Api api() {
        if(api == null) {
            api = (Api) Cocos2dxActivity.getContext();
        }
        return api;
    }

    public static void onFirebaseEvent(String event, String props, String values) {
        api().onFirebaseEvent(event, props, values);
    }

    public static void onAdjustEvent(String event) {
        api().onAdjustEvent(event);
    }

    public static void startLevel(String level) {
        api().startLevel(level);
    }

    public static void finishLevel(String level) {
        api().finishLevel(level);
    }

    public static void failLevel(String level) {
        api().failLevel(level);
    }

    public static String getDLinkId() {
        return api().getDLinkId();
    }

    /**
     * Despite the has-prefix, this returns the reward count as an int rather than a boolean, so
     * callers compare it themselves.
     */
    public static int hasDLinkReward() {
        return api().getDLinkRewardCount();
    }

    public static void launchPurchase(String skuId) {
        api().launchPurchase(skuId);
    }
    public static void querySkuDetails(String skus) {
        api().querySkuDetails(skus);
    }

    public static String queryPurchaseHistory() {
        return api().queryPurchaseHistory();
    }

    public static void setEventParams(String params) {
        api().setEventParams(params);
    }

    public static void setYFEventParams(String params) {
        api().setYFEventParams(params);
    }

    public static void onYFEvent(String event, String props, String values) {
        api().onYFEvent(event, props, values);
    }

    public static void onUmengEvent(String event) {
        api().onUmengEvent(event);
    }

    public static void onUmengEvent(String event, String props, String values) {
        api().onUmengEvent(event, props, values);
    }

    public static void gotoAppStore(String appId) {
        api().gotoAppStore(appId);
    }

    public static void leaveBreadcrumb(String msg) {
        api().leaveBreadcrumb(msg);
    }

    public static String language() {
        return api().language();
    }

    public static void vibrate() {
        api().vibrate();
    }

    public static void log(String msg) {
        api().log(msg);
    }

    public static void toast(String msg) {
        api().toast(msg);
    }

    /**
     * The first argument is forwarded as Api's value parameter.
     */
    public static void reportException(String e, String msg) {
        api().reportException(e, msg);
    }

    public static void setLogEnable(boolean enable) {
        api().setLogEnable(enable);
    }


    public static void checkRealName() {
        api().checkRealName();
    }

    public static boolean isRealNameValid() {
        return api().isRealNameValid();
    }

    public static float elapsedRealtime() {
        return api().elapsedRealtime();
    }

    public static String getLanIp() {
        return api().getLanIp();
    }

    public static boolean hasVideo() {
        return api().hasVideo();
    }

    public static void showVideo() {
        api().showVideo();
    }

    public static void rate() {
        api().rate();
    }

    public static void terms() {
        api().terms();
    }

    public static void share() {
        api().share();
    }

    public static void policy() {
        api().policy();
    }

    public static boolean showPolicyDialog() {
        return api().showPolicyDialog();
    }

    public static void feedback() {
        api().feedback();
    }

    public static boolean hasInterstitial() {
        return api().hasInterstitial();
    }

    public static void showInterstitial(boolean isReward) {
        api().showInterstitial(isReward);
    }

    public static boolean hasBanner() {
        return api().hasBanner();
    }

    public static void showBanner() {
        api().showBanner();
    }

    public static void hideBanner() {
        api().hideBanner();
    }

    public static boolean isTablet() {
        return api().isTablet();
    }

    public static void removeOverlay() {
        api().removeOverlay();
    }

    public static String getOnlineParam(String key) {
        return api().getOnlineParam(key);
    }

    public static String getVersion() {
        return api().getVersion();
    }
}
