/*
 * Holds one application Context for the whole process: init keeps only applicationContext, and
 * getAppContext throws until init has run, since the lateinit field is unset.
 */
package com.hihonor.gamecenter.fallback.core

import android.annotation.SuppressLint
import android.content.Context

/**
 * 持有应用 Context
 * 宿主 App 启动时调用 init 一次，之后通过 getAppContext 读取。
 */
@SuppressLint("StaticFieldLeak")
object AppContextProvider {

    private lateinit var appContext: Context

    /**
     * 保存传入 Context 的 applicationContext
     */
    fun init(context: Context) {
        appContext = context.applicationContext
    }

    fun getAppContext(): Context = appContext
}
