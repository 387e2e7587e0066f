/*
 * Subclassing TypeToken captures OemAppUrls as a reflectable Type for Gson.
 */
package com.bralanor.coregame.common.utility.zk

import com.bralanor.coregame.unitymodule.model.config.OemAppUrls
import com.google.gson.reflect.TypeToken

class NativeConfigOemAppUrlsType: TypeToken<OemAppUrls>()
