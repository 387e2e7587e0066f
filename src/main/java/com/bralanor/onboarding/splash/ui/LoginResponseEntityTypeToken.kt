/*
 * Gson type token that captures LoginResponseEntity?, so its generic type remains available at
 * runtime.
 */
package com.bralanor.onboarding.splash.ui

import com.bralanor.onboarding.splash.data.model.LoginResponseEntity
import com.google.gson.reflect.TypeToken

class LoginResponseEntityTypeToken :
    TypeToken<LoginResponseEntity?>()
