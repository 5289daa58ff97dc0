/*
 * Turns a PurchaseRecord into a Purchase and stores it through the OrderDatabase in dbAdapter. It
 * also holds state shared with PurchaseVerifier: the pending order list and the date format for
 * local times.
 */
package billing;

import common.SdkLog;

import com.android.billingclient.api.Purchase;

import storage.OrderDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class VerifyHelper {

    /**
     * Declared without a value; it must be assigned before saveUnverifiedOrder or PurchaseVerifier
     * uses it.
     */
    public OrderDatabase    dbAdapter;

    public static final VerifyHelper instance = new VerifyHelper();

    /**
     * Ends with a literal Z followed by the numeric zone offset, such as +0000.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'Z");

    public ArrayList<PurchaseRecord> pendingOrders = null;

    public final void log(String message) {
        SdkLog.debug("SDK_Northwind_VerifyHelper", message);
    }

    /**
     * 将订单保存到数据库中
     * @param pr 订单信息
     */
    public final void saveUnverifiedOrder(PurchaseRecord pr) {
        try {
            JSONObject pruchaseJsonObj = new JSONObject();
            pruchaseJsonObj.put("orderId", pr.orderId);
            pruchaseJsonObj.put("packageName", pr.signature);
            pruchaseJsonObj.put("purchaseTime", pr.purchaseTime);
            pruchaseJsonObj.put("purchaseToken", pr.purchaseToken);
            // purchaseState -1 and fixed literal strings fill the other Purchase keys. The orderId
            // and purchaseTime used for the insert are parsed back out of this JSON by the
            // Purchase object.
            pruchaseJsonObj.put("purchaseState", -1);
            pruchaseJsonObj.putOpt("originalJson", "originalJson");
            pruchaseJsonObj.putOpt("skus", pr.sku);
            pruchaseJsonObj.putOpt("signature", "signature");
            pruchaseJsonObj.putOpt("quantity", "quantity");
            pruchaseJsonObj.putOpt("developerPayload", "developerPayload");
            pruchaseJsonObj.putOpt("accountIdentifiers", "accountIdentifiers");

            log("本地不存在此订单id，需要保存记录:" + pruchaseJsonObj.toString());
            Purchase purchase = new Purchase(pruchaseJsonObj.toString(), "signature");
            dbAdapter.insertPurchase(purchase.getOrderId(), purchase.getPurchaseTime(), purchase);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
