/*
 * Holds a plugin with its version and extra string parameters, empty by default.
 */
package com.appsflyer.internal.platform_extension

public data class PluginInfo @JvmOverloads constructor(public val plugin: Plugin, public val version: String, public val additionalParams: Map<String, String> = emptyMap())
