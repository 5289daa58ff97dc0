package com.ixtafen.sdkx_java;

/**
 * Empty: this package defines no dimension resource IDs.
 */
public final class R$dimen {
}
