/*
 * Writes error messages unchanged to android.util.Log under the given tag.
 */
package com.hihonor.gamecenter.gamesdk.common.framework.utils.logger

import android.util.Log

/**
 * SDK 日志，写入 android.util.Log
 */
object Logger {

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
