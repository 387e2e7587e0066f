/*
 * Forwards each string from the download-request flow to
 * UpgradeDialogViewModel.processDownloadResponse.
 */
package com.bralanor.onboarding.splash.ui.update

import kotlinx.coroutines.flow.FlowCollector

internal class DownloadResponseCollector(private val viewModel: UpgradeDialogViewModel) :
    FlowCollector<String> {
    override suspend fun emit(value: String) {
        viewModel.processDownloadResponse(value)
    }
}
