package com.zalmeza.android.fingerprint

/** Holds one value, stored as given. */
class b_2(val b: Any?)
