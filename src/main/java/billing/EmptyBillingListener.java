/*
 * Declares no members of its own; it only implements ListenerHolder.Listener.
 */
package billing;

import listener.ListenerHolder;

public final class EmptyBillingListener implements ListenerHolder.Listener {}
