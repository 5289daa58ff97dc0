package com.ixtafen.sdkx_java;

/**
 * Empty: this package defines no interpolator resource IDs.
 */
public final class R$interpolator {
}
