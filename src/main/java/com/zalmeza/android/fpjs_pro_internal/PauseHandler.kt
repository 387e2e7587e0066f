package com.zalmeza.android.fpjs_pro_internal

/** The one value handed to functions that take a PauseHandler; it declares no members. */
internal object PauseHandler
