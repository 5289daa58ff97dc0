package com.ixtafen.sdkx_java;

/**
 * Empty: this package defines no colour resource IDs.
 */
public final class R$color {
}
