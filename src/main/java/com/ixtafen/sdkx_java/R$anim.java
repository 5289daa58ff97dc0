package com.ixtafen.sdkx_java;

/**
 * Empty: this package defines no animation resource IDs.
 */
public final class R$anim {
}
