package com.bralanor.onboarding.splash.ui

import kotlinx.coroutines.CoroutineScope

// Showing the tutorial webview currently does nothing.
internal suspend fun CoroutineScope.showTutorialWebviewBlock() {
}
