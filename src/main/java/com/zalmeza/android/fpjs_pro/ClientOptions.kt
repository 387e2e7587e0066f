package com.zalmeza.android.fpjs_pro

/** Base of the failures the SDK hands to its error listeners; it declares no members. */
abstract class ClientOptions
