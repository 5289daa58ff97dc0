package com.ixtafen.sdkx_java;

/**
 * Empty: this package defines no style resource IDs.
 */
public final class R$style {
}
