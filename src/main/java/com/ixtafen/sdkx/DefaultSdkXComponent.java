/*
 * Concrete SdkXComponent that sends each method to SdkXComponent.DefaultImpls with itself as
 * receiver, adding no state of its own. SdkXFallback creates one when no component was injected
 * into SdkxKt before getSdkX() is first read. Because that lazy value is cached, this default
 * stays in place even if a component is injected later.
 */
package com.ixtafen.sdkx;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.Unit;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DefaultSdkXComponent implements SdkXComponent {
    @Override
    public boolean checkGameTime(Context context, Function0<Unit> callback) {
        return SdkXComponent.DefaultImpls.checkGameTime(this, context, callback);
    }

    @Override
    public boolean checkNetworkAvailable(Activity activity) {
        return SdkXComponent.DefaultImpls.checkNetworkAvailable(this, activity);
    }

    @Override
    public void exit(Activity activity, Function0<Unit> callback) {
        SdkXComponent.DefaultImpls.exit(this, activity, callback);
    }

    @Override
    public String getChannel() {
        return SdkXComponent.DefaultImpls.getChannel(this);
    }

    @Override
    public String getOnlineParam(String key) {
        return SdkXComponent.DefaultImpls.getOnlineParam(this, key);
    }

    @Override
    public boolean isGameTime() {
        return SdkXComponent.DefaultImpls.isGameTime(this);
    }

    @Override
    public void launchFlow(AppCompatActivity activity, List<? extends LaunchAction> actions,
            Function2<? super LaunchAction, ? super Boolean, Unit> callback) {
        SdkXComponent.DefaultImpls.launchFlow(this, activity, actions, callback);
    }

    @Override
    public void setUserProperty(EventEndPoint point, String key, Object value) {
        SdkXComponent.DefaultImpls.setUserProperty(this, point, key, value);
    }

    @Override
    public void showPrivatePolicy(Activity activity) {
        SdkXComponent.DefaultImpls.showPrivatePolicy(this, activity);
    }

    @Override
    public void showRealNameAuthDialog(Activity activity, Function2<? super Boolean, ? super Boolean, Unit> callback) {
        SdkXComponent.DefaultImpls.showRealNameAuthDialog(this, activity, callback);
    }

    @Override
    public void showSchoolAgeDialog(Activity activity, int age, Function0<Unit> callback) {
        SdkXComponent.DefaultImpls.showSchoolAgeDialog(this, activity, age, callback);
    }

    @Override
    public void showTerms(Activity activity) {
        SdkXComponent.DefaultImpls.showTerms(this, activity);
    }

    @Override
    public void trackEvent(EventEndPoint point, String event, Map<String, ? extends Object> params) {
        SdkXComponent.DefaultImpls.trackEvent(this, point, event, params);
    }
}
