/*
 * Gson TypeToken for an Int-to-Boolean HashMap, passed to toJson when removeDynamicAssetFromMap
 * rewrites the status map.
 */
package com.bralanor.coregame.common.deeplink.util

import com.google.gson.reflect.TypeToken
import java.util.HashMap

internal class RemoveDynamicAssetJsonType : TypeToken<HashMap<Int, Boolean>>()
