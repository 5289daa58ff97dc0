package com.ixtafen.sdkx_java;

/**
 * Empty: this package defines no view ID resources.
 */
public final class R$id {
}
