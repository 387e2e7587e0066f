package com.bralanor.coregame.common.communication

/**
 * The dynamic feature modules; moduleName is the split's name.
 */
enum class DFMModuleType(val moduleName: String) {
    DYNAMIC_RN("dynamicRN"),
    DYNAMIC_RC("dynamicRC")
}
