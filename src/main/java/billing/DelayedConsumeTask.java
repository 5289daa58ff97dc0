/*
 * Runnable that retries one consume through the manager with retryOnFail false, so a scheduled
 * retry never schedules another.
 */
package billing;

public final class DelayedConsumeTask implements Runnable {

  public final BillingManager manager;
  public final String purchaseToken;

  @Override
  public void run() {
    manager.consumeAsync(purchaseToken, false);
  }

  public DelayedConsumeTask(BillingManager manager, String purchaseToken) {
    this.manager = manager;
    this.purchaseToken = purchaseToken;
  }
}
