/*
 * Robolectric tests that pin the exact results of DeviceUtils: size and density conversion, locale
 * and country codes, version parsing, package checks, bidi wrapping and small text helpers. Each
 * test shapes the simulated device through @Config qualifiers, ShadowBuild, ShadowSystemProperties
 * or the shadow package manager, then compares the output with fixed values. setUp hands the
 * Robolectric application to AppContextProvider before every test, so a context is stored before
 * any DeviceUtils call. The country tests expect their system properties to start unset.
 */
package com.hihonor.gamecenter.fallback.core.net.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import com.hihonor.gamecenter.fallback.core.AppContextProvider
import com.hihonor.gamecenter.fallback.core.net.utils.DeviceUtils.emptyIfNull
import com.hihonor.gamecenter.fallback.core.net.utils.DeviceUtils.isBlank
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSystemProperties
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class DeviceUtilsTest {

    private lateinit var context: Context

    @Before
    fun setUp() {
        AppContextProvider.init(RuntimeEnvironment.getApplication())
        context = AppContextProvider.getAppContext()
    }

    @Test
    fun formatSize() {
        // 1024 still prints in bytes, so KB begins only above 1024; 1536 / 1024 = 1.5 gives "1.5
        // KB", and the other lines fix the exact text per unit, e.g. "150 KB" but "2.0 GB".
        assertEquals("1024 B", DeviceUtils.formatSize(1024))
        assertEquals("1.5 KB", DeviceUtils.formatSize(1536))
        assertEquals("150 KB", DeviceUtils.formatSize(150L * 1024))
        assertEquals("1.5 MB", DeviceUtils.formatSize(1536L * 1024))
        assertEquals("150 MB", DeviceUtils.formatSize(150L * 1024 * 1024))
        assertEquals("2.0 GB", DeviceUtils.formatSize(2L * 1024 * 1024 * 1024))
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun density() {
        // xhdpi is density 2: 20.9 / 2 = 10.45 gives 10 and 21 / 2 = 10.5 gives 11, so halves
        // round up; 10.25 * 2 = 20.5 likewise gives 21 px.
        assertEquals(10, DeviceUtils.pxToDp(20.9f))
        assertEquals(11, DeviceUtils.pxToDp(21f))
        assertEquals(20, DeviceUtils.dpToPx(10))
        assertEquals(21, DeviceUtils.dpToPx(10.25f))
        assertEquals(21, DeviceUtils.dpToPx(context, 10.25f))
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    fun getLocaleStringTaiwan() = assertEquals("zh-TW", DeviceUtils.getLocaleString())

    @Test
    @Config(qualifiers = "zh-rHK")
    fun getLocaleStringHongKong() = assertEquals("zh-HK", DeviceUtils.getLocaleString())

    /**
     * Chinese regions other than Taiwan and Hong Kong, such as Singapore, are expected to give
     * "zh-CN".
     */
    @Test
    @Config(qualifiers = "zh-rSG")
    fun getLocaleStringOtherChinese() = assertEquals("zh-CN", DeviceUtils.getLocaleString())

    @Test
    @Config(qualifiers = "fr-rCA")
    fun getLocaleStringAndPreferredLocaleOutsideChinese() {
        // Outside Chinese the preferred locale keeps its region, but both string getters return
        // only the language.
        assertEquals(Locale("fr", "CA"), DeviceUtils.getSysPreferredLocale2())
        assertEquals("fr", DeviceUtils.getLocaleString())
        assertEquals("fr", DeviceUtils.getLanguageCode())
    }

    /**
     * A script subtag decides first: Hans gives "zh-CN" even with region TW, while Hant gives
     * "zh-TW" for Taiwan and "zh-HK" for both Hong Kong and Macau.
     */
    @Test
    @Config(qualifiers = "b+zh+Hans+TW")
    fun getLanguageCodeSimplified() = assertEquals("zh-CN", DeviceUtils.getLanguageCode())

    @Test
    @Config(qualifiers = "b+zh+Hant+TW")
    fun getLanguageCodeTraditionalTaiwan() = assertEquals("zh-TW", DeviceUtils.getLanguageCode())

    @Test
    @Config(qualifiers = "b+zh+Hant+HK")
    fun getLanguageCodeTraditionalHongKong() = assertEquals("zh-HK", DeviceUtils.getLanguageCode())

    @Test
    @Config(qualifiers = "b+zh+Hant+MO")
    fun getLanguageCodeTraditionalMacau() = assertEquals("zh-HK", DeviceUtils.getLanguageCode())

    @Test
    fun parseVersionCode() {
        // 3000000000 exceeds Int.MAX_VALUE (2147483647), so the Long parser keeps it while the Int
        // parser gives 0; empty or non-integer text such as "1.2" also gives 0.
        assertEquals(3000000000L, DeviceUtils.parseVersionCodeToLong("3000000000"))
        assertEquals(0L, DeviceUtils.parseVersionCodeToLong(""))
        assertEquals(0L, DeviceUtils.parseVersionCodeToLong("1.2"))
        assertEquals(42, DeviceUtils.parseVersionCodeToInt("42"))
        assertEquals(0, DeviceUtils.parseVersionCodeToInt(""))
        assertEquals(0, DeviceUtils.parseVersionCodeToInt("3000000000"))
    }

    @Test
    @Config(qualifiers = "night")
    fun isDarkModeAtNight() = assertTrue(DeviceUtils.isDarkMode())

    @Test
    @Config(qualifiers = "notnight")
    fun isDarkModeInDay() = assertFalse(DeviceUtils.isDarkMode())

    @Test
    fun isFastClick() {
        // isFastClick keeps the time of the last call: the first call is not fast, an immediate
        // second one is, and after 1100 ms the window has passed.
        assertFalse(DeviceUtils.isFastClick())
        assertTrue(DeviceUtils.isFastClick())
        Thread.sleep(1100)
        assertFalse(DeviceUtils.isFastClick())
    }

    @Test
    fun installedPackages() {
        // The shadow package manager starts without these packages; installing a bare PackageInfo
        // with only the package name is enough to turn each check true.
        assertFalse(DeviceUtils.isGameCenterInstalled())
        assertFalse(DeviceUtils.isHonorIdInstalled())
        assertFalse(DeviceUtils.isAppMarketInstalled())
        listOf("com.hihonor.gamecenter", "com.hihonor.id", "com.hihonor.appmarket").forEach {
            shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = it })
        }
        assertTrue(DeviceUtils.isGameCenterInstalled())
        assertTrue(DeviceUtils.isHonorIdInstalled())
        assertTrue(DeviceUtils.isAppMarketInstalled())
    }

    @Test
    fun isHonorBrand() {
        ShadowBuild.setBrand("Honor")
        assertTrue(DeviceUtils.isHonorBrand())
        ShadowBuild.setBrand("rongyao")
        assertTrue(DeviceUtils.isHonorBrand())
        ShadowBuild.setBrand("other")
        assertFalse(DeviceUtils.isHonorBrand())
    }

    @Test
    fun issueCountryInsideChina() {
        // The GrsApp stub uppercases this property, so "cn" reads as "CN"; with China as issue
        // country the "FR" default is ignored.
        ShadowSystemProperties.override("ro.product.locale.region", "cn")
        assertEquals("CN", DeviceUtils.getIssueCountryCode2())
        assertEquals("CN", DeviceUtils.getCountry2())
        assertFalse(DeviceUtils.isOverseas())
        assertEquals("CN", DeviceUtils.getCountryCodeOrDefault("FR", true))
    }

    @Test
    fun issueCountryOverseas() {
        // With the region property unset the issue country is empty, which counts as overseas.
        assertEquals("", DeviceUtils.getIssueCountryCode2())
        assertTrue(DeviceUtils.isOverseas())
        ShadowSystemProperties.override("ro.product.locale.region", "fr")
        assertEquals("FR", DeviceUtils.getCountry2())
        assertTrue(DeviceUtils.isOverseas())
        // Overseas, true returns a non-empty default, false returns the issue country, and an
        // empty default also falls back to "FR".
        assertEquals("DE", DeviceUtils.getCountryCodeOrDefault("DE", true))
        assertEquals("FR", DeviceUtils.getCountryCodeOrDefault("DE", false))
        assertEquals("FR", DeviceUtils.getCountryCodeOrDefault("", true))
    }

    @Test
    fun getCountryCode() {
        // With no properties the result is "CN"; ro.hw.country comes back as set, not uppercased.
        assertEquals("CN", DeviceUtils.getCountryCode())
        ShadowSystemProperties.override("ro.hw.country", "de")
        assertEquals("de", DeviceUtils.getCountryCode())
        // msc.sys.country wins over the "de" set above: some values pass through, others map to
        // another code, and unknown "abc" gives "CN"; the property text is the failure message.
        mapOf("fr" to "fr", "eu" to "CN", "la" to "CN", "uk" to "gb", "normal" to "MY", "abc" to "CN")
            .forEach { (property, expected) ->
                ShadowSystemProperties.override("msc.sys.country", property)
                assertEquals(property, expected, DeviceUtils.getCountryCode())
            }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun screenSize() {
        // 360 x 640 dp at density 2 gives 720 x 1280 px; 48 px equals 24 dp there.
        assertEquals(720, DeviceUtils.getScreenWidth(context))
        assertEquals(1280, DeviceUtils.getScreenHeight(context))
        assertEquals(48, DeviceUtils.getStatusBarHeight(context))
    }

    @Test
    @Config(qualifiers = "ar-ldrtl")
    fun rtlLayout() {
        // ldrtl makes the layout right-to-left even with a null Context; "12" is wrapped as a
        // left-to-right embedding (U+202A to U+202C) between right-to-left marks (U+200F), and
        // empty text stays empty.
        assertTrue(DeviceUtils.isRtl(null))
        assertEquals("\u200F\u202A12\u202C\u200F", DeviceUtils.wrapBidiText(context, "12"))
        assertEquals("", DeviceUtils.wrapBidiText(context, ""))
    }

    @Test
    @Config(qualifiers = "ldltr")
    fun ltrLayout() {
        // Left to right, text comes back unchanged, even with a null Context, and null stays null.
        assertFalse(DeviceUtils.isRtl(context))
        assertEquals("abc", DeviceUtils.wrapBidiText(null, "abc"))
        assertNull(DeviceUtils.wrapBidiText(context, null))
    }

    @Test
    fun isHttpUrl() {
        // The scheme match ignores case; other schemes, a missing scheme and null fail.
        assertTrue(DeviceUtils.isHttpUrl("http://example.com"))
        assertTrue(DeviceUtils.isHttpUrl("HTTPS://example.com"))
        assertFalse(DeviceUtils.isHttpUrl("ftp://example.com"))
        assertFalse(DeviceUtils.isHttpUrl("example.com"))
        assertFalse(DeviceUtils.isHttpUrl(null))
    }

    @Test
    fun textChecks() {
        // isNumeric accepts digits only, so a sign, a letter or a space fails. isBlank and
        // emptyIfNull are DeviceUtils extensions, chosen over Kotlin's isBlank by the explicit
        // imports; U+0001 counts as blank, and "NULL" becomes empty while "Null" stays.
        assertTrue(DeviceUtils.isNumeric("0123"))
        assertFalse(DeviceUtils.isNumeric("-1"))
        assertFalse(DeviceUtils.isNumeric("12a"))
        assertFalse(DeviceUtils.isNumeric(" "))
        assertTrue(null.isBlank())
        assertTrue(" \t\u0001".isBlank())
        assertFalse(" a ".isBlank())
        assertEquals("", null.emptyIfNull())
        assertEquals("", "NULL".emptyIfNull())
        assertEquals("Null", "Null".emptyIfNull())
    }

    @Suppress("DEPRECATION")
    @Test
    fun setImmersiveMode() {
        // The view must end with exactly these three flags and no others.
        val view = View(context)
        DeviceUtils.setImmersiveMode(view)
        val flags = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        assertEquals(flags, view.systemUiVisibility)
    }

    @Test
    fun setPackageSafely() {
        val intent = Intent()
        // The platform Intent refuses a package once a selector is set; setPackageSafely is
        // expected to return false there instead of throwing.
        assertTrue(DeviceUtils.setPackageSafely(intent, "com.hihonor.id"))
        assertEquals("com.hihonor.id", intent.`package`)
        assertFalse(DeviceUtils.setPackageSafely(Intent().apply { selector = Intent() }, "com.hihonor.id"))
    }
}
