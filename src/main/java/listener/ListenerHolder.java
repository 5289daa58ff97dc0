package listener;

/**
 * Holds the listener that PlayServices.init was given.
 */
public final class ListenerHolder {

    public interface Listener {
    }

    public static Listener listener;

    private ListenerHolder() {
    }
}
