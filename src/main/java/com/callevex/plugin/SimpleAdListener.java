/*
 * Gives empty bodies to AdListener's load-success, no-fill and error callbacks, so subclasses
 * override only what they need.
 */
package com.callevex.plugin;

import com.yifants.ads.model.AdBase;
import com.yifants.sdk.AdListener;

public abstract class SimpleAdListener extends AdListener {
    @Override
    public void onAdLoadSucceeded(AdBase adBase) {
    }

    @Override
    public void onAdNoFound(AdBase adBase) {
    }

    @Override
    public void onAdError(AdBase adBase, String error, Exception e) {
    }
}
