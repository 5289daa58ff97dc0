package com.ixtafen.sdkx_java;

/**
 * Empty: this package defines no styleable resource IDs.
 */
public final class R$styleable {
}
