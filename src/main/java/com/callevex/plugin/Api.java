/*
 * Declares the operations the game code can ask of its host activity: analytics events for several
 * endpoints, level start, finish and fail, purchases, ads, legal and rating screens, and device
 * details. Plugin casts the Cocos2d-x context to this interface, so that activity must implement
 * it. The three-string event methods share the form that YFTrack.onYFEvent splits on commas.
 */
package com.callevex.plugin;

interface Api {
    void onAdjustEvent(String event);

    void onFirebaseEvent(String event, String props, String values);

    void onUmengEvent(String event);

    void onUmengEvent(String event, String props, String values);

    void onYFEvent(String event, String props, String values);

    void startLevel(String level);

    void finishLevel(String level);

    void failLevel(String level);

    String getDLinkId();

    int getDLinkRewardCount();

    void launchPurchase(String skuId);

    void querySkuDetails(String skus);

    String queryPurchaseHistory();

    /**
     * YFTrack.setEventParams, which has the same shape, reads its one string as a JSON object of
     * common properties.
     */
    void setEventParams(String params);

    void setYFEventParams(String params);

    void gotoAppStore(String appId);

    void leaveBreadcrumb(String msg);

    String language();

    void vibrate();

    void log(String msg);

    void toast(String msg);

    void reportException(String value, String msg);

    void setLogEnable(boolean enable);

    void checkRealName();

    boolean isRealNameValid();

    float elapsedRealtime();

    String getLanIp();

    boolean hasVideo();

    void showVideo();

    void rate();

    void terms();

    void share();

    void policy();

    boolean showPolicyDialog();

    void feedback();

    boolean hasInterstitial();

    void showInterstitial(boolean isReward);

    boolean hasBanner();

    void showBanner();

    void hideBanner();

    boolean isTablet();

    void removeOverlay();

    String getOnlineParam(String key);

    String getVersion();

}
