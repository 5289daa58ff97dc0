package common;

import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.c_2;

import network.HttpClient;

import java.nio.charset.StandardCharsets;

/**
 * Logging of the purchase SDK under a tag, and the callback that logs the verification server's
 * answer. Debug lines are written only while logEnabled is set; errors always are.
 */
public class SdkLog implements HttpClient.Callback {

    public static boolean debugMode;

    public static boolean logEnabled = true;

    public static void debug(String tag, String message) {
        if (logEnabled) {
            Log.d(tag, message);
        }
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Calls a static method by name; any failure (missing class or method) is thrown to the caller.
     */
    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] parameterTypes,
            Object[] args) throws Exception {
        return Class.forName(className).getMethod(methodName, parameterTypes).invoke(null, args);
    }

    /**
     * The request is posted only as {"sign": sign(body)}, so the signed form carries the whole body:
     * its Base64.
     */
    public static String sign(String body) {
        return Base64.encodeToString(body.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static void reportBillingResult(int reason, int operation, c_2 result) {
        debug("SDK_Northwind_Billing", "billing result, reason: " + reason + " operation: " + operation
                + " code: " + result.a + " " + result.b);
    }

    @Override
    public void onResponse(int code, String body) {
        debug("SDK_Northwind_VerifyPurchase", "[send] response " + code + ": " + body);
    }

    @Override
    public void onFailure(Exception e) {
        error("SDK_Northwind_VerifyPurchase", "[send] request failed: " + e);
    }
}
