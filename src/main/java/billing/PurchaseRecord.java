/*
 * Serializable holder for one purchase, with public fields for product, account, order, token,
 * state and timing data. consumeState starts at 0 and extraData at an empty string; every other
 * field keeps the Java default until assigned.
 */
package billing;

import java.io.Serializable;

public final class PurchaseRecord implements Serializable {

  /**
   * 商品的productId
   */
  public String sku;
  /**
   * 商品类型
   */
  public String productType;
  /**
   * 游戏内用户ID
   */
  public String accountId;
  /**
   * 订单的orderId
   */
  public String orderId;
  /**
   * 商品的购买状态
   */
  public int purchaseState;
  /**
   * 商品的令牌
   */
  public String purchaseToken;
  /**
   * 商品的购买时间
   */
  public long purchaseTime;

  public String signature;

  public String developerPayload;

  public String remark;

  public long expireTime;
  /**
   * 商品是否已经消耗
   */
  public int consumeState = 0;
  /**
   * 额外数据
   */
  public String extraData = "";

}
