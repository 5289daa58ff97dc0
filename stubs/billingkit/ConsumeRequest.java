/*
 * Stand-in for a Play Billing library internal, under the name the app calls: the params of
 * consumeAsync.
 */
package billingkit;

public class ConsumeRequest {
    public String purchaseToken;
}
