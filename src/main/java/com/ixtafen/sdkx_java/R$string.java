package com.ixtafen.sdkx_java;

/**
 * Empty: this package defines no string resource IDs.
 */
public final class R$string {
}
