/*
 * Device and locale helper singleton: it formats byte counts, converts between dp and px, resolves
 * language and country codes, checks brand and installed packages, and offers screen, RTL and
 * string helpers. Many methods read the application Context from AppContextProvider, so that
 * provider must be ready before they are called. Both language methods read the first preferred
 * system Locale and map Chinese to region tags. Country methods either read system properties
 * through SystemPropUtils or ask GrsApp for the issue country. The only mutable state is the
 * last-click timestamp used by isFastClick.
 */
package com.hihonor.gamecenter.fallback.core.net.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.LocaleList
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import com.hihonor.framework.common.SystemPropUtils
import com.hihonor.framework.network.grs.GrsApp
import com.hihonor.gamecenter.fallback.core.AppContextProvider
import com.hihonor.gamecenter.gamesdk.common.framework.utils.logger.Logger
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gcjointsdk.androidx.core.text.BidiFormatter
import com.hihonor.gamecenter.gcjointsdk.androidx.core.text.TextDirectionHeuristicsCompat
import java.util.Locale
import java.util.regex.Pattern

/**
 * 设备相关工具类
 * 负责：语言、国家码、展示尺寸等。
 */
object DeviceUtils {

    /**
     * Log tag shared by the SDKLog and Logger calls below.
     */
    private const val TAG = "s_c_00gc9"

    /**
     * 格式化文件大小
     */
    @SuppressLint("DefaultLocale")
    fun formatSize(apkSize: Long): String {
        // Binary units, each 1024 times the one before.
        val kb: Long = 1024
        val mb: Long = kb * 1024
        val gb: Long = mb * 1024

        // Largest unit is tested first. Example: 1536 bytes gives "1.5 KB", and 150 MB gives "150
        // MB" with no decimal because the value is above 100. Exactly 1024 bytes fails the strict
        // > kb test and prints "1024 B".
        return when {
            apkSize >= gb -> {
                String.format("%.1f GB", apkSize.toFloat() / gb)
            }

            apkSize >= mb -> {
                val value = apkSize.toFloat() / mb
                val format = if (value > 100) {
                    "%.0f MB"
                } else {
                    "%.1f MB"
                }
                String.format(format, value)
            }

            apkSize > kb -> {
                val value = apkSize.toFloat() / kb
                val format = if (value > 100) {
                    "%.0f KB"
                } else {
                    "%.1f KB"
                }
                String.format(format, value)
            }

            else -> {
                // Negative sizes also land here and print as plain bytes.
                String.format("%d B", apkSize)
            }
        }
    }

    /**
     * 像素 -> dp
     */
    fun pxToDp(px: Float): Int {
        val scale = AppContextProvider.getAppContext().resources.displayMetrics.density
        // Adds 0.5 before truncating, so positive results round half up: 31 px at density 2.0
        // gives 15.5 + 0.5 = 16 dp.
        return (px / scale + 0.5f).toInt()
    }

    //获取语言种类
    fun getLocaleString(): String {
        // On API 24+ this is the first entry of the user's locale list.
        var language = getSysPreferredLocale2().language
        val country = getSysPreferredLocale2().country
        // Chinese is split by country only: TW gives zh-TW, HK gives zh-HK, and every other
        // region, including MO, gives zh-CN.
        if (language == "zh") {
            if (country == "TW") {
                language = "zh-TW"
            } else if (country == "HK") {
                language = "zh-HK"
            } else {
                language = "zh-CN"
            }
        }
        // A locale with an empty language code falls back to zh-CN.
        if (language.isNullOrEmpty()) {
            language = "zh-CN"
        }
        return language
    }

    /**
     * 获取系统首选 Locale
     */
    fun getSysPreferredLocale2(): Locale {
        // LocaleList exists only from API 24, so older devices use the default Locale.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Locale.getDefault()
        } else {
            LocaleList.getDefault()[0]
        }
    }

    /**
     * 字符串解析 versionCode
     */
    fun parseVersionCodeToLong(versionCode: String): Long {
        // Empty input returns 0. Non-numeric or overflowing text also returns 0 through
        // runCatching, so "12a" gives 0.
        if (TextUtils.isEmpty(versionCode)) {
            return 0L
        }
        return runCatching { versionCode.toLong() }.getOrDefault(0L)
    }

    /**
     * Same rules as the Long version, so a value above Int.MAX_VALUE gives 0 even when it fits in
     * a Long.
     */
    fun parseVersionCodeToInt(versionCode: String): Int {
        if (TextUtils.isEmpty(versionCode)) {
            return 0
        }
        return runCatching { versionCode.toInt() }.getOrDefault(0)
    }

    fun isDarkMode(): Boolean {
        // Keeps only the night bit of uiMode; a nonzero result means night mode is on.
        val nightMode =
            AppContextProvider.getAppContext().resources.configuration.uiMode and
                    Configuration.UI_MODE_NIGHT_YES
        return nightMode != 0
    }

    // 点击相关
    private var lastClickTime = 0L
    /**
     * Returns true when under 1000 ms have passed since the previous call. The timestamp is
     * updated on every call, fast or not, so taps 900 ms apart keep returning true.
     */
    fun isFastClick(): Boolean {
        var ret = false
        val time = System.currentTimeMillis()
        if (time - lastClickTime < 1000) {
            ret = true
        }
        lastClickTime = time
        return ret
    }

    /**
     * 是否安装了HGC
     */
    fun isGameCenterInstalled(): Boolean = isPackageInstalled("com.hihonor.gamecenter")

    /**
     * 是否是荣耀品牌机
     */
    fun isHonorBrand(): Boolean {
        val honorFlag = "HONOR"
        val rongYaoFlag = "RONGYAO"
        // Uppercasing with Locale.ROOT keeps the comparison independent of the device language's
        // case rules.
        val deviceBrand = Build.BRAND.uppercase(Locale.ROOT)
        return TextUtils.equals(honorFlag, deviceBrand) || TextUtils.equals(rongYaoFlag, deviceBrand)
    }

    /**
     * 是否安装了荣耀ID
     */
    fun isHonorIdInstalled(): Boolean {
        return isPackageInstalled("com.hihonor.id")
    }

    /**
     * 是否安装了HiMarket
     */
    fun isAppMarketInstalled(): Boolean {
        return isPackageInstalled("com.hihonor.appmarket")
    }

    /**
     * Any issue country other than "CN", including an empty one, counts as overseas.
     */
    fun isOverseas(): Boolean = !TextUtils.equals(getIssueCountryCode2(), "CN")

    //region 展示相关
    /**
     * 获取屏幕宽度（像素）
     */
    fun getScreenWidth(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        // getRealMetrics reports the full display size, including areas taken by system bars.
        wm.defaultDisplay.getRealMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    // endregion

    fun getLanguageCode(): String {
        // Example tags are "zh-Hans-CN" and "zh-Hant-TW".
        var systemLanguage = getSysPreferredLocale2().language
        val systemLanguageTag = getSysPreferredLocale2().toLanguageTag()
        val country = getSysPreferredLocale2().country

        if (systemLanguage == "zh") {
            // Traditional is chosen only when the tag names the Hant script. A plain "zh-TW" tag
            // has no script and maps to zh-CN. "zh-Hant-MO" gives zh-HK, and Hant with any other
            // country gives zh-TW.
            if (systemLanguageTag.contains("Hans") || !systemLanguageTag.contains("Hant")) {
                systemLanguage = "zh-CN"
            } else {
                systemLanguage = when (country) {
                    "TW" -> "zh-TW"
                    "HK", "MO" -> "zh-HK"
                    else -> "zh-TW"
                }
            }
        }
        if (systemLanguage.isNullOrEmpty()) {
            systemLanguage = "zh-CN"
        }

        SDKLog.d(TAG, "language：$systemLanguage")
        return systemLanguage
    }

    /**
     * UNKNOWN becomes CN and normal becomes MY. Other values are the two-letter property value as
     * read, such as "gb".
     */
    fun getCountryCode(): String {
        var country = getCountryFromSystemProp()
        if (TextUtils.equals("UNKNOWN", country)) {
            country = "CN"
        } else if (TextUtils.equals("normal", country)) {
            country = "MY"
        }
        return country
    }

    private fun getCountryFromSystemProp(): String {
        val valUnknown = "UNKNOWN"
        val valUk = "uk"
        val valEu = "eu"
        val valLa = "la"

        val paramClassName = "android.os.SystemProperties"
        val methodName = "get"
        val def = valUnknown

        // msc.sys.country is read first. ro.hw.country is tried only if the first read returns the
        // UNKNOWN default.
        var country = SystemPropUtils.getProperty(methodName, "msc.sys.country", paramClassName, def)

        if (valUnknown == country) {
            country = SystemPropUtils.getProperty(methodName, "ro.hw.country", paramClassName, def)
        }

        // eu and la become UNKNOWN, uk becomes gb, and normal passes through. Anything that is
        // null or not exactly two characters becomes UNKNOWN.
        if (TextUtils.equals(valEu, country) || TextUtils.equals(valLa, country)) {
            country = def
        } else if (TextUtils.equals(valUk, country)) {
            SDKLog.i(TAG, "special country of UK to map GB.")
            country = "gb"
        } else if (TextUtils.equals("normal", country)) {
            // normal 原样返回
        } else if (null == country || country.length != 2) {
            country = def
        }

        return country
    }

    fun getIssueCountryCode2(): String {
        // Asks GrsApp for the issue country using the application Context.
        return GrsApp.getInstance().getIssueCountryCode(AppContextProvider.getAppContext())
    }

    fun getCountry2(): String {
        return getIssueCountryCode2()
    }

    fun wrapBidiText(context: Context?, text: String?): String? {
        // Wraps only when the layout is RTL and the text is non-empty. FIRSTSTRONG_LTR takes the
        // direction from the first strong character and defaults to LTR. Otherwise the input, null
        // included, is returned unchanged.
        return if (isRtl(context) && !text.isNullOrEmpty()) {
            BidiFormatter.getInstance().unicodeWrap(text, TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR)
        } else {
            text
        }
    }

    fun isHttpUrl(url: String?): Boolean {
        return if (url.isNullOrEmpty()) {
            false
        } else {
            // The scheme check ignores case. Text with no scheme yields a null scheme and so
            // returns false.
            val scheme = Uri.parse(url).scheme
            scheme.equals("http", true) || scheme.equals("https", true)
        }
    }

    /**
     * 检查指定包名为App是否安装
     */
    private fun isPackageInstalled(packageName: String): Boolean {
        // A NameNotFoundException from the package manager means the package is absent.
        val packageInfo = try {
            AppContextProvider.getAppContext().packageManager.getPackageInfo(packageName, 0)
        } catch (ignored: PackageManager.NameNotFoundException) {
            null
        }
        return packageInfo != null
    }

    fun isRtl(context: Context?): Boolean {
        // A null context falls back to the application Context.
        val ctx = context ?: AppContextProvider.getAppContext()
        return ctx.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
    }

    fun getCountryCodeOrDefault(countryCode: String, isTakeIssueCountry: Boolean): String {
        // In China this always returns CN, whatever the arguments. Overseas, the passed code is
        // used only when requested and non-empty; otherwise the GRS issue country is used.
        if (!isOverseas()) {
            return "CN"
        }
        return if (isTakeIssueCountry && !TextUtils.isEmpty(countryCode)) {
            countryCode
        } else {
            getIssueCountryCode2()
        }
    }

    /**
     * 判断字符串是否是数字
     *
     */
    fun isNumeric(str: String?): Boolean {
        // Calls the custom isBlank below. The regex also accepts zero digits, so this check is
        // what rejects empty input. "123" is true, while " 12" is false because matches() needs
        // the whole string to be digits.
        if (str.isBlank()) {
            return false
        }
        val pattern = Pattern.compile("[0-9]*") //正则表达式
        val isNum = pattern.matcher(str) //matches() 要求整串匹配
        return isNum.matches()
    }

    /**
     * Literal "null" and "NULL" become empty, but "Null" is kept.
     */
    fun String?.emptyIfNull(): String {
        return if (this == null) {
            ""
        } else if (this.equals("null")) {
            ""
        } else if (this.equals("NULL")) {
            ""
        } else {
            this
        }
    }

    @JvmStatic
    fun String?.isBlank(): Boolean {
        // Treats every char <= ' ' as blank. It first advances start to the first non-blank char,
        // then moves end back to the last one. For " a " start and end both stop at 1, "a" is
        // non-empty, and the result is false. All-blank text pushes start past end, leaving an
        // empty subsequence and a true result.
        if (this.isNullOrEmpty()) {
            return true
        }

        var start = 0
        var end = this.length - 1
        var leadingChecked = false

        while (start <= end) {
            val char = if (leadingChecked) this[end] else this[start]

            if (char <= ' ') {
                // 当前是空白字符
                if (leadingChecked) end-- else start++
            } else {
                // 遇到非空白字符，改变检查操作为从移到尾
                if (leadingChecked) break
                else leadingChecked = true
            }
        }

        //返回的子字符串在开始索引处是包容性的，在结束索引处是排他性的。
        return TextUtils.isEmpty(this.subSequence(start, end + 1).toString())
    }


    // 设置沉浸式全屏：隐藏状态栏与导航栏
    @Suppress("DEPRECATION")
    fun setImmersiveMode(decorView: View?) {
        try {
            // A null decorView does nothing. IMMERSIVE_STICKY lets the bars reappear briefly on
            // swipe and then hide again. Exceptions are swallowed.
            decorView?.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    )
        } catch (ignored: Exception) {
        }
    }

    @SuppressLint("InternalInsetResource", "DiscouragedApi")
    fun getStatusBarHeight(context: Context): Int {
        // Looks up the framework dimen by name and returns 0 when it is not found.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * 将 dp 转为 px
     */
    @Suppress("unused")
    fun dpToPx(value: Int): Int {
        // Rounds half up for positive values: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        val density = AppContextProvider.getAppContext().resources.displayMetrics.density
        return (value * density + 0.5f).toInt()
    }

    @Suppress("unused")
    fun dpToPx(value: Float): Int {
        val density = AppContextProvider.getAppContext().resources.displayMetrics.density
        return (value * density + 0.5f).toInt()
    }

    /**
     * Same rounding, but uses the density of the caller's Context.
     */
    fun dpToPx(context: Context, value: Float): Int {
        val density = context.resources.displayMetrics.density
        return (value * density + 0.5f).toInt()
    }

    fun getScreenHeight(context: Context): Int {
        val wm: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getRealMetrics(dm)
        return dm.heightPixels
    }

    fun setPackageSafely(intent: Intent, packageName: String): Boolean {
        return try {
            // True means the package was set. Any Throwable is logged and reported as false.
            intent.setPackage(packageName)
            true
        } catch (e: Throwable) {
            Logger.e(TAG, "setPackage error: ${e.message}")
            false
        }
    }
}
