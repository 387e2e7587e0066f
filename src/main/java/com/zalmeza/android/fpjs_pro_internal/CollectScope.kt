package com.zalmeza.android.fpjs_pro_internal

/** The scope a collector function is called with; it declares no members. */
internal interface CollectScope
