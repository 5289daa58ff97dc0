/*
 * Stand-in for a Play Billing library internal, under the name the app calls: the params of
 * acknowledgePurchase.
 */
package billingkit;

public class AcknowledgeRequest {
    public String purchaseToken;
}
