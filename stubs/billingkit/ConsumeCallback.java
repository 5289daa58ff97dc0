/*
 * Stand-in for a Play Billing library internal, under the name the app calls: the callback of
 * consumeAsync, with the token it was given.
 */
package billingkit;

import com.android.billingclient.api.c_2;

public interface ConsumeCallback {
    void onConsumeResponse(c_2 result, String purchaseToken);
}
