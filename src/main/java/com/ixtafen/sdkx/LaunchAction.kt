/*
 * Actions that launchFlow reports to its callback; CHECK_GAME_TIME is the only one.
 */
package com.ixtafen.sdkx

enum class LaunchAction {
    CHECK_GAME_TIME
}
