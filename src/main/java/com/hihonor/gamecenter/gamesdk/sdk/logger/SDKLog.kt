/*
 * Passes debug and info messages unchanged to android.util.Log under the given tag.
 */
package com.hihonor.gamecenter.gamesdk.sdk.logger

import android.util.Log

/**
 * SDK 日志，按级别写入 android.util.Log
 */
object SDKLog {

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
