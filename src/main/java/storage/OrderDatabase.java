/*
 * Keeps purchase orders in the SQLite table order_table and serializes purchases into the JSON
 * text stored in its columns. Each write or query opens through openDatabase and releases through
 * closeDatabase, which share an AtomicInteger count so one writable handle is shared and closed
 * only when the last user releases it. insertPurchase creates a row keyed by order id,
 * updateVerParams and updateAcknowledgeStatus change rows by order id, updateConsumeStatus by
 * purchase token, and queryOrderExists checks for an id. The insert, update and query methods
 * catch exceptions, log them and return false.
 */
package storage;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import common.AppInfo;
import common.SdkLog;

import billing.PurchaseRecord;

import com.android.billingclient.api.Purchase;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderDatabase {

    /**
     * Static and assigned from outside; openDatabase calls getWritableDatabase on it, so it has to
     * be set before the first open.
     */
    public static OrderDbHelper dbHelper;
    public SQLiteDatabase database;
    /**
     * Count of current users of database; it is 0 when the handle is closed.
     */
    public AtomicInteger atomicInteger = new AtomicInteger();

    public final String getPurchaseJson(Purchase purchase) {
        // putOpt leaves out any key whose value is null, so absent values vanish from the JSON
        // instead of appearing as null.
        JSONObject pruchaseJsonObj = new JSONObject();
        try {
            pruchaseJsonObj.putOpt("orderId", purchase.getOrderId());
            pruchaseJsonObj.putOpt("originalJson", purchase.a);
            pruchaseJsonObj.putOpt("purchaseState", purchase.getPurchaseState());
            pruchaseJsonObj.putOpt("skus", purchase.getSkus());
            pruchaseJsonObj.putOpt("purchaseTime", purchase.getPurchaseTime());
            pruchaseJsonObj.putOpt("purchaseToken", purchase.getPurchaseToken());
            pruchaseJsonObj.putOpt("signature", purchase.b);
            pruchaseJsonObj.putOpt("quantity", purchase.c.optInt("quantity", 1));
            pruchaseJsonObj.putOpt("developerPayload", purchase.c.optString("developerPayload"));
            String accountId = purchase.c.optString("obfuscatedAccountId");
            String profileId = purchase.c.optString("obfuscatedProfileId");
            // An AppInfo object goes under accountIdentifiers unless both strings are null.
            AppInfo accountIdentifiers = accountId == null && profileId == null ? null : new AppInfo();
            pruchaseJsonObj.putOpt("accountIdentifiers", accountIdentifiers);
            pruchaseJsonObj.putOpt("packageName", purchase.c.optString("packageName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logDb("getPurchaseJson:" + pruchaseJsonObj.toString());
        return pruchaseJsonObj.toString();
    }

    public final String getGooglePurchaseJson(PurchaseRecord purchaseRecord) {
        JSONObject pruchaseJsonObj = new JSONObject();
        try {
            // Reads the reused record fields back: productType as price, remark as
            // priceCurrencyCode, expireTime as priceAmountMicros, developerPayload as localTime
            // and extraData as notes, while the time and state keys get fixed defaults.
            pruchaseJsonObj.putOpt("orderId", purchaseRecord.orderId);
            pruchaseJsonObj.putOpt("purchaseType", 0);
            pruchaseJsonObj.putOpt("packageName", purchaseRecord.signature);
            pruchaseJsonObj.putOpt("purchaseTime", purchaseRecord.purchaseTime);
            pruchaseJsonObj.putOpt("purchaseToken", purchaseRecord.purchaseToken);
            // 商品id
            pruchaseJsonObj.putOpt("productId", purchaseRecord.sku);
            // 单个商品的类型： subs inapp
            pruchaseJsonObj.putOpt("skuType", purchaseRecord.accountId);
            // 和purchase里的purchaseState不一样
            pruchaseJsonObj.putOpt("billingResponse", purchaseRecord.purchaseState);
            pruchaseJsonObj.putOpt("state", 0);
            // purchaseState
            pruchaseJsonObj.putOpt("purchaseState", -1);
            pruchaseJsonObj.putOpt("consumptionState", purchaseRecord.consumeState);
            // 商品售价文本
            pruchaseJsonObj.putOpt("price", purchaseRecord.productType);
            // 商品售货币代码
            pruchaseJsonObj.putOpt("priceCurrencyCode", purchaseRecord.remark);
            // 订阅最初开始时间
            pruchaseJsonObj.putOpt("startTimeMillis", 0L);
            // 订阅过期时间
            pruchaseJsonObj.putOpt("expiryTimeMillis", 0L);
            // 服务器时间
            pruchaseJsonObj.putOpt("serverTimeMillis", 0L);
            // 订阅付款状态
            pruchaseJsonObj.putOpt("subPaymentState", 0);
            // 调用billing接口得到结果时间
            pruchaseJsonObj.putOpt("resultTime", 0L);
            // 购买本地时间
            pruchaseJsonObj.putOpt("localTime", purchaseRecord.developerPayload);
            // 客户的扩展字段
            pruchaseJsonObj.putOpt("notes", purchaseRecord.extraData);
            // price of micro
            pruchaseJsonObj.putOpt("priceAmountMicros", purchaseRecord.expireTime);
            // 当前订阅是否处于自动续订状态，默认false
            pruchaseJsonObj.putOpt("autoRenewing", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logDb("getGooglePurchaseJson:" + pruchaseJsonObj.toString());
        return pruchaseJsonObj.toString();
    }

    /**
     * 更新确认发货状态
     * @param orderid    订单id
     * @return 更新是否成功
     */
    public final boolean updateAcknowledgeStatus(String orderid){
        logDb("更新确认状态-开始");
        // Acknowledged rows get status 1; insertPurchase starts them at 0.
        int ucStatus = 1;

        logDb("updateAcknowledgeStatus update for orderid:"+orderid+" status:" +ucStatus );
        boolean updateSuccess = false;
        try {
            SQLiteDatabase db = openDatabase();

            ContentValues values = new ContentValues();
            values.put("__acknowledge_status",ucStatus);

            String whereClause = "__orderid=?";
            logDb("updateAcknowledgeStatus whereClause:" + whereClause);
            // String.valueOf turns a null id into the text "null", so the bind argument is never
            // null. The matched row count is not read, so true is returned even when no row has
            // this id.
            db.update("order_table", values, whereClause, new String[]{String.valueOf(orderid)});
            // Each openDatabase is paired with exactly one close so the shared count returns to
            // its previous value.
            closeDatabase();
            updateSuccess = true;
            logDb("更新确认状态-结束");
        } catch (Exception e) {
            logDbError("updateAcknowledgeStatus error:" + e.getMessage());
        }
        return updateSuccess;
    }

    /**
     * 插入一条已付款订单
     * @param orderid    订单id
     * @param createTime 订单创建时间
     * @param pruchase   购买信息
     * @return  保存是否成功
     */
    public final boolean insertPurchase(String orderid, long createTime, Purchase pruchase) {
        logDb("插入一条已付款订单-开始");
        boolean saveSuccess  = false;
        logDb("save data insert orderid:"+ orderid + " create_time:" + createTime );
        try {
            SQLiteDatabase db = openDatabase();
            String purchaseToken = pruchase.getPurchaseToken();
            String purtchaseInfo = getPurchaseJson(pruchase);

            ContentValues values = new ContentValues();
            // New rows start with every status column at 0, which the NOT NULL schema requires;
            // later calls raise acknowledge and consume status to 1.
            values.put("__creattime",createTime);
            values.put("__orderid",orderid);
            values.put("__purchasetoken",purchaseToken);
            /*生成订单默认为未消费*/
            values.put("__consume_status",0);
            /*生成订单默认为未确认发货*/
            values.put("__acknowledge_status",0);
            values.put("__ver_status",0);
            // 发货结果默认值 0
            values.put("__delivery_status",0);
            values.put("__purchase",purtchaseInfo);

            // SQLiteDatabase.insert returns -1 on failure instead of throwing, and that value is
            // not checked, so saveSuccess becomes true whenever no exception escapes.
            db.insert("order_table", null, values);
            closeDatabase();
            saveSuccess = true;
            logDb("插入一条已付款订单-完成");
        } catch (Exception e) {
            logDbError("save data insert error:" + e.getMessage());
        }
        return  saveSuccess;
    }


    /**
     * 更新google play sdk 订单信息
     */
       public final boolean updateVerParams(String orderid, String skutype,PurchaseRecord purchaseRecord){
        logDb("更新sdk订单信息-开始");
        boolean uvParams = false;
        logDb("updae data update skutype:"+skutype);
        try {
            SQLiteDatabase db = openDatabase();

            ContentValues values = new ContentValues();
            // Stores the JSON from getGooglePurchaseJson and the given sku type on every row with
            // this order id.
            values.put("__googlepurchase",getGooglePurchaseJson(purchaseRecord));
            values.put("__skutype",skutype);

            String whereClause = "__orderid=?";
            logDb("updateVerParams whereClause:" + whereClause);
            db.update("order_table", values, whereClause, new String[]{String.valueOf(orderid)});
            closeDatabase();
            uvParams = true;
            logDb("更新sdk订单信息-结束");
        }catch (Exception e) {
            logDbError("updateVerParams error:" + e.getMessage());
        }
        return uvParams;
    }

    /**
     * 更新消耗状态
     * @param purchaseToken 购买token
     * @return  更新是否成功
     */
    public final boolean updateConsumeStatus(String purchaseToken){
        logDb("更新消耗状态-开始");
        int csStatus = 1;

        logDb("updateConsumeStatus update for purchasetoken:"+purchaseToken+" status:" +csStatus );
        boolean udpateSuccess = false;
        try {
            SQLiteDatabase db = openDatabase();
            ContentValues values = new ContentValues();
            values.put("__consume_status",csStatus);
            // Rows are matched by purchase token rather than order id, so every row sharing the
            // token is marked consumed.
            String whereClause = "__purchasetoken=?";
            logDb("updateConsumeStatus whereClause:" + whereClause);
            db.update("order_table", values, whereClause, new String[]{String.valueOf(purchaseToken)});
            closeDatabase();
            udpateSuccess = true;
            logDb("更新消耗状态-结束");
        }catch (Exception e) {
            logDbError("updateConsumeStatus error:" + e.getMessage());
        }
        return udpateSuccess;
    }

    /**
     * 查询本地数据库订单是否已存在订单
     * @param pruchaseOrderId 订单id
     * @return 是否存在
     */
    @SuppressLint("Range")
    public final boolean queryOrderExists(String pruchaseOrderId){
        logDb("查询本地数据库是否存在订单-开始");
        boolean findOrderId = false;
        try {
            SQLiteDatabase db = openDatabase();
            String whereClause = "__orderid=?";
            logDb("selectOneStartPucrchase whereClause:" + whereClause);
            Cursor cursor = db.query("order_table", new String[] { "__orderid"}, whereClause, new String[]{String.valueOf(pruchaseOrderId)}, null, null, null, null);
            if(null != cursor && cursor.getCount()>0) {
                // Walks all matching rows only to log them; any row at all makes the result true.
                while(cursor.moveToNext()) {
                    String orderid = cursor.getString(cursor.getColumnIndex("__orderid"));
                    logDb("查询本地数据库存在订单 orderid:" + orderid);
                    findOrderId = true;
                }
            }
            if(null != cursor) {
                // Closing the cursor has its own catch so a close failure does not skip
                // closeDatabase.
                try {
                    cursor.close();
                } catch (Exception exception) {
                    logDb("cursor.close error:"+exception.getLocalizedMessage());
                }

            }
            closeDatabase();
            logDb("查询本地数据库是否存在订单-结束");
        } catch (Exception e) {
            logDb("select error:"+e.getLocalizedMessage());
            // Any error, including one while opening, is reported as not found.
            findOrderId = false;
        }
        return  findOrderId;
    }

    /**
     * Synchronized together with openDatabase so a count change and its matching open or close
     * happen as one step.
     */
    public final synchronized void closeDatabase() {
        try {
            String message;
            // 最后一个使用者释放时才真正关闭数据库
            if (atomicInteger.decrementAndGet() == 0) {
                database.close();
                message = "真的进行了 close";
            } else {
                message = "atomicInteger!=0 close 没有处理";
            }
            logDb(message);
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
    }

    /**
     * With two overlapping users, opens move the count 0 to 1 (handle fetched) and 1 to 2 (same
     * handle returned); closes move it 2 to 1 (kept) and 1 to 0 (closed).
     */
    public final synchronized SQLiteDatabase openDatabase() {
        String message;
        // 第一个使用者打开时才获取可写数据库
        if (atomicInteger.incrementAndGet() == 1) {
            database = dbHelper.getWritableDatabase();
            message = "atomicInteger==1 获取写入对象";
        } else {
            message = "atomicInteger！=1 直接返回对象";
        }
        logDb(message);
        return database;
    }

    public final void logDb(String message) {
        SdkLog.debug("SDK_Northwind_DBAdapter", message);
    }

    public final void logDbError(String message) {
        SdkLog.error("SDK_Northwind_DBAdapter", message);
    }

    /**
     * Holder builds the single OrderDatabase the first time Holder is used, through the language's
     * class initialization.
     */
    public static final class Holder {
        public static final OrderDatabase instance = new OrderDatabase();
    }
}
