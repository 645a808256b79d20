// Stand-in for the network framework's GrsApp, which is not served here: it gives the issue
// country read from a system property, and nothing else of the real service.
package com.hihonor.framework.network.grs

import android.content.Context
import com.hihonor.framework.common.SystemPropUtils
import java.util.Locale

/**
 * 提供设备的发行国家码
 */
class GrsApp private constructor() {

    /**
     * 读取 ro.product.locale.region，转为大写；未设置时返回空串
     */
    @Suppress("UNUSED_PARAMETER")
    fun getIssueCountryCode(context: Context): String {
        return SystemPropUtils.getProperty("get", "ro.product.locale.region", "android.os.SystemProperties", "")
            .uppercase(Locale.ROOT)
    }

    companion object {
        private val instance = GrsApp()

        @JvmStatic
        fun getInstance(): GrsApp = instance
    }
}
