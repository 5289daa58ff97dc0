/*
 * Stand-in for a Play Billing library internal, under the name the app calls: asks the store's
 * billing service for the buy intent of one SKU, with the extra params bundle.
 */
package common;

import android.os.Bundle;

import com.android.billingclient.api.a_2;
import com.android.billingclient.api.b_2;

import java.util.concurrent.Callable;

public class BuyIntentBundleCallable implements Callable<Bundle> {
    private final a_2 client;
    private final int apiVersion;
    private final String sku;
    private final String skuType;
    private final Bundle extraParams;

    public BuyIntentBundleCallable(a_2 client, int apiVersion, String sku, String skuType, b_2 flowParams,
            Bundle extraParams) {
        this.client = client;
        this.apiVersion = apiVersion;
        this.sku = sku;
        this.skuType = skuType;
        this.extraParams = extraParams;
    }

    @Override
    public Bundle call() {
        return client.f.getBuyIntent(apiVersion, client.e.getPackageName(), sku, skuType, extraParams);
    }
}
