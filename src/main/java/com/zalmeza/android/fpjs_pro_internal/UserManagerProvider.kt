/*
 * Ignores its argument and returns the user service from the held context, throwing
 * NullPointerException if the lookup gives null.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import android.os.UserManager

class UserManagerProvider(private val context: Context) :
    kotlin.jvm.functions.Function1<Any?, UserManager> {
    override fun invoke(input: Any?): UserManager {
        return context.getSystemService("user")!! as UserManager
    }
}
