/*
 * Defines an enum whose only constant is UMENG.
 */
package com.ixtafen.sdkx

enum class EventEndPoint {
    UMENG
}
