/*
 * TypeToken subclass exposing UpgradeBeforeLoginABModel as a Type for Gson deserialization calls.
 */
package com.bralanor.coregame.common.utility.zk

import com.bralanor.coregame.unitymodule.model.config.UpgradeBeforeLoginABModel
import com.google.gson.reflect.TypeToken

class NativeConfigUpgradeBeforeLoginABModelType : TypeToken<UpgradeBeforeLoginABModel>()
