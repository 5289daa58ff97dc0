package com.ixtafen.sdkx

/**
 * Marks members meant for the app's own start-up wiring, not for game code.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION)
annotation class InternalApi
