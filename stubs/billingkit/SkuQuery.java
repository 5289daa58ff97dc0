/*
 * Stand-in for a Play Billing library internal, under the name the app calls: the params of
 * querySkuDetailsAsync.
 */
package billingkit;

import java.util.List;

public class SkuQuery {
    public String skuType;
    public List<String> skuList;
}
