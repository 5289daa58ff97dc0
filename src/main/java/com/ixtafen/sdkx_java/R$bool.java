package com.ixtafen.sdkx_java;

/**
 * Empty: this package defines no boolean resource IDs.
 */
public final class R$bool {
}
