/*
 * Keeps the full UpdateConfigModel type so Gson can deserialize into it.
 */
package com.bralanor.onboarding.splash.ui

import com.bralanor.coregame.common.model.unity.UpdateConfigModel
import com.google.gson.reflect.TypeToken

class UpdateConfigModelTypeToken : TypeToken<UpdateConfigModel>()
