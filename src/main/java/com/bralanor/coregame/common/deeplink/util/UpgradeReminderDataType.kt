/*
 * TypeToken subclass capturing the UpgradeReminderData type, for Gson deserialization through its
 * type.
 */
package com.bralanor.coregame.common.deeplink.util

import com.bralanor.coregame.unitymodule.model.config.UpgradeReminderData
import com.google.gson.reflect.TypeToken

class UpgradeReminderDataType: TypeToken<UpgradeReminderData>()
