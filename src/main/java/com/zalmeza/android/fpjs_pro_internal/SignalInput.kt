package com.zalmeza.android.fpjs_pro_internal

/**
 * The shared input every signal function is called with (see InvokeWithEmptyInput); the readers
 * here do not look into it.
 */
internal object SignalInput
