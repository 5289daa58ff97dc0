/*
 * Stand-in for the Play Store's in-app billing service interface (an AIDL interface on a device):
 * the calls the billing library stand-in makes over its service connection. Answers are bundles
 * with RESPONSE_CODE (a BillingResponseCode) and DEBUG_MESSAGE.
 */
package com.android.vending.billing;

import android.os.Bundle;

public interface IInAppBillingService {

    /** 0 when the store serves the API version for the type. */
    int isBillingSupported(int apiVersion, String packageName, String type);

    /** DETAILS_LIST: the JSON of each product of the type among skusBundle's ITEM_ID_LIST. */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle);

    /** BUY_INTENT: the PendingIntent that runs the purchase. */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, Bundle extraParams);

    /** The owned purchases: INAPP_PURCHASE_ITEM_LIST, INAPP_PURCHASE_DATA_LIST, INAPP_DATA_SIGNATURE_LIST. */
    Bundle getPurchases(int apiVersion, String packageName, String type);

    /** The latest purchase of each product, consumed or not, in the lists of getPurchases. */
    Bundle getPurchaseHistory(int apiVersion, String packageName, String type);

    Bundle consumePurchase(int apiVersion, String packageName, String purchaseToken);

    Bundle acknowledgePurchase(int apiVersion, String packageName, String purchaseToken);
}
