package com.ixtafen.sdkx_java;

/**
 * Empty: this package defines no layout resource IDs.
 */
public final class R$layout {
}
