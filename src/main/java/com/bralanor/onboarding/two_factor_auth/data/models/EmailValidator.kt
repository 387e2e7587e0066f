package com.bralanor.onboarding.two_factor_auth.data.models

import android.util.Patterns

/**
 * Checks a user input against the platform e-mail address pattern.
 */
class EmailValidator {

    fun validate(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }
}
