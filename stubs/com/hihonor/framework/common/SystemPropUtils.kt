// Stand-in for the framework's SystemPropUtils, which is not served here: a small working
// replacement with only the member that this library calls.
package com.hihonor.framework.common

/**
 * 通过反射读取系统属性
 */
object SystemPropUtils {

    /**
     * 调用 className 的静态方法 methodName(key, def)；调用失败时返回 def
     */
    fun getProperty(methodName: String, key: String, className: String, def: String): String {
        return try {
            val method = Class.forName(className)
                .getMethod(methodName, String::class.java, String::class.java)
            method.invoke(null, key, def) as? String ?: def
        } catch (e: Exception) {
            def
        }
    }
}
