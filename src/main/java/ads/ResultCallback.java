/*
 * Generic callback that delivers two result values in a single call.
 */
package ads;

public interface ResultCallback<R1, R2> {
  void onResult(R1 result1, R2 result2);
}
