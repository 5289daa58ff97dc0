package com.ixtafen.sdkx_java;

/**
 * Empty: this package defines no attribute resource IDs.
 */
public final class R$attr {
}
