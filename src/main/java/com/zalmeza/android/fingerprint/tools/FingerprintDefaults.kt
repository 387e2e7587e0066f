/*
 * FingerprintResult with all four fields empty, published to Java as a static field.
 */
package com.zalmeza.android.fingerprint.tools

import com.zalmeza.android.fingerprint.FingerprintResult

@JvmField
val EMPTY_FINGERPRINT = FingerprintResult("", "", "", "")
