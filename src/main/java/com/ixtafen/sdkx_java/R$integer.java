package com.ixtafen.sdkx_java;

/**
 * Empty: this package defines no integer resource IDs.
 */
public final class R$integer {
}
