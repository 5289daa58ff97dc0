package com.ixtafen.sdkx_java;

/**
 * Empty: this package defines no XML resource IDs.
 */
public final class R$xml {
}
