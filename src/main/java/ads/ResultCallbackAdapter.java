/*
 * Adapts a ResultCallback to LaunchListener by casting each result to LaunchAction and forwarding
 * it together with true.
 */
package ads;

import com.ixtafen.sdkx.LaunchAction;

import launch.LaunchListener;

public final class ResultCallbackAdapter implements LaunchListener {
  public final ResultCallback callback;

  public ResultCallbackAdapter(ResultCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onResult(Object t) {
    callback.onResult((LaunchAction) t, true);
  }
}
