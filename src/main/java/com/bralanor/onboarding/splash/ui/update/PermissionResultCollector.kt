/*
 * Handles the result of the storage-permission check for an upgrade. On "SUCCESS" with usable
 * storage and a usable download manager, it starts the in-app download. Otherwise it opens the
 * repository's browser update URL. OEM-store builds skip both the download and the browser. Each
 * path then closes the dialog by emitting null before it signals whether the download screen
 * should appear.
 */
package com.bralanor.onboarding.splash.ui.update

import kotlinx.coroutines.flow.FlowCollector

internal class PermissionResultCollector(
    private val viewModel: UpgradeDialogViewModel,
    private val isOnAppLaunch: Boolean,
    private val isUserInitiated: Boolean
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        if (value == "SUCCESS" && viewModel.isFileDownloadPossible(viewModel.upgradeRepository.appContext)) {
            if (!viewModel.isOemStore) {
                viewModel.startDownload()
            }
            viewModel.sendAnalytics(
                "clicked",
                "upgradeDialog/btnUpgrade",
                "",
                metadata = viewModel.getUpgradeMetaData(viewModel.updateConfigModel?.versionName, isOnAppLaunch, viewModel.isForcedUpgrade(viewModel.updateConfigModel))
            )
            viewModel._upgradeDataFlow.emit(null)
            // True only for non-OEM builds, because OEM builds were sent to the store in
            // downloadUpdate and start no download here.
            viewModel._showDownloadActivityFlow.emit(!viewModel.isOemStore)
        } else {
            if (!viewModel.isOemStore) {
                val url = viewModel.upgradeRepository.browserUrlForUpdate
                viewModel.openWebBrowser(viewModel.upgradeRepository.appContext, url)
            }
            // The download-latest-app click is logged only for flows the user did not start.
            if (!isUserInitiated) {
                viewModel.sendAnalytics(
                    "clicked"
                    , "upgradeDialog/btnDownloadLatestApp",
                    "",
                    metadata = viewModel.getUpgradeMetaData(viewModel.updateConfigModel?.versionName, isOnAppLaunch, viewModel.isForcedUpgrade(viewModel.updateConfigModel))
                )
            }
            viewModel._upgradeDataFlow.emit(null)
            viewModel._showDownloadActivityFlow.emit(false)
        }
    }
}
