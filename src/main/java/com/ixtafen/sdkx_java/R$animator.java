package com.ixtafen.sdkx_java;

/**
 * Empty: this package defines no animator resource IDs.
 */
public final class R$animator {
}
