/*
 * Declares the game's platform services: play-time limits, network checks, exit, channel, online
 * settings, legal pages, age and real-name dialogs, feedback, analytics, purchase verification, ad
 * cards and the launch flow. Each has a default that lets the game run without restriction: no
 * time check, always game time, network available, an empty channel and empty parameters, and
 * real-name auth granted as adult.
 */
package com.ixtafen.sdkx

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity

interface SdkXComponent {
    // 以下参数为游戏中提供

    /**
     * 校验游戏时间
     *
     * @param onExit 校验生命周期结束时回调。
     * @return 此生命周期是否执行中
     */
    fun checkGameTime(context: Context, onExit: () -> Unit): Boolean {
        // No check runs by default, so onExit is never called here.
        return false
    }

    /**
     * 判断当前时间是否游戏时间
     * @return 是否游戏时间
     */
    fun isGameTime(): Boolean = true

    /**
     * 检查用户网络是否可用，不可用时提供弹窗
     */
    fun checkNetworkAvailable(activity: Activity): Boolean {
        return true
    }

    /**
     * 退出游戏
     */
    fun exit(activity: Activity, onExit: () -> Unit) {
        // The default exits at once by calling onExit, with no prompt shown.
        onExit()
    }

    /**
     * 渠道名称
     */
    val channel: String get() = ""

    /**
     * 获取在线配置参数
     */
    fun getOnlineParam(key: String): String = ""

    /**
     * 用户须知显示
     */
    fun showTerms(activity: Activity) {}

    /**
     * 隐私协议显示
     */
    fun showPrivatePolicy(activity: Activity) {}

    /**
     * 年龄调用
     */
    fun showSchoolAgeDialog(activity: Activity, age: Int, onDismiss: () -> Unit) {}

    /**
     * 用户反馈
     */
    fun showFeedback() {}

    /**
     * trackEvent
     */
    fun trackEvent(endPoint: EventEndPoint, key: String, eventParams: Map<String, Any>?) {}

    /**
     * setUserProperty
     */
    fun setUserProperty(endPoint: EventEndPoint, key: String, value: Any) {}

    /**
     * 支付校验
     */
    fun verifyPurchase(purchase: Purchase) {}

    /**
     * 广告组件加载
     */
    fun showAdCard(eventParams: Map<String, Any>) {}

    fun hasAdCard(): Boolean = false

    /**
     * 实名认证弹窗
     */
    fun showRealNameAuthDialog(activity: Activity, callback: (result: Boolean, isAdult: Boolean) -> Unit) {
        // Reports success and adult status right away without showing a dialog.
        callback(true, true)
    }

    /**
     * 启动流程
     */
    fun launchFlow(activity: AppCompatActivity, flow: List<LaunchAction>? = null, callback: (action: LaunchAction, complete: Boolean) -> Unit) {
        // For a flow [A, B], the callback gets B with complete true; a null or empty flow gets
        // CHECK_GAME_TIME. The callback runs once, synchronously.
        val option = if(!flow.isNullOrEmpty()) flow.last() else LaunchAction.CHECK_GAME_TIME
        callback(option, true)
    }
}
