/*
 * Stand-in for a Play Billing library internal, under the name the app calls: the callback of
 * querySkuDetailsAsync.
 */
package billingkit;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.c_2;

import java.util.List;

public interface SkuDetailsCallback {
    void onSkuDetailsResponse(c_2 result, List<SkuDetails> details);
}
