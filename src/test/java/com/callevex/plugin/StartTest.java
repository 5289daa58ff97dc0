/*
 * Checks that the manifest's FakeApp runs, that start() makes the started activity Plugin's api,
 * and that an interstitial call a second later emits the popup-show script line.
 */
package com.callevex.plugin;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bz.simplesdk.realname.FakeApp;

import org.junit.Test;

public class StartTest extends AppHarness {

    @Test
    public void appStartsFromTheManifestAndAnswersTheScript() {
        assertTrue(app instanceof FakeApp);
        start();
        assertSame(activity, Plugin.api());

        advance(1000);
        Plugin.showInterstitial(false);
        assertTrue(script().contains("cc.systemEvent.emit('onPopupAdShow', 'yy_ad_popup_show')"));
    }
}
