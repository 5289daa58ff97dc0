package launch;

import com.ixtafen.sdkx.LaunchAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The (LaunchAction, Boolean) -> Unit callback of SdkXComponent.launchFlow: each reported action
 * is handed to onResult.
 */
public interface LaunchListener extends Function2<LaunchAction, Boolean, Unit> {

    void onResult(Object result);

    @Override
    default Unit invoke(LaunchAction action, Boolean complete) {
        onResult(action);
        return Unit.INSTANCE;
    }
}
