package com.ixtafen.sdkx_java;

/**
 * Empty: this package defines no drawable resource IDs.
 */
public final class R$drawable {
}
