/*
 * Static wrappers over the SDK's ads object that check whether an ad type is ready or show it,
 * passing no callback to showAd.
 */
package ads;

import com.ixtafen.sdkx.AdType;
import com.ixtafen.sdkx.SdkxKt;

public final class AdHelper {

  /**
   * 是否准备好广告
   */
  public static boolean isAdReady(AdType adType) {
    return SdkxKt.getAds().hasAd(adType);
  }

  public static void showAd(AdType adType) {
    SdkxKt.getAds().showAd(adType, null);
  }
}
