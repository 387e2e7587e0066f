/*
 * Package-utils aliases for three types, plus a null-or-empty string check.
 */
package utils

typealias SdkConfig = jmbjl.SdkConfig
typealias BooleanUtils = util.BooleanUtils
typealias DeviceInfoProvider = device.DeviceInfoProvider

object StringUtils {
    fun isNullOrEmpty(value: String?): Boolean = value.isNullOrEmpty()
}
