package com.ixtafen.sdkx_java;

/**
 * Empty: this package defines no fraction resource IDs.
 */
public final class R$fraction {
}
