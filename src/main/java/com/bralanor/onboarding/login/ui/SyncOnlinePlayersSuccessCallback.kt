/*
 * Logs the raw online player payload and passes it unchanged to the view model's
 * processOnlinePlayerData.
 */
package com.bralanor.onboarding.login.ui

import com.bralanor.coregame.common.utility.log.Logger

internal class SyncOnlinePlayersSuccessCallback(private val viewModel: LoginViewModel) {
    suspend operator fun invoke(data: String) {
        Logger.d("PlaceholderVM", "syncOnlinePlayers $data")
        viewModel.processOnlinePlayerData(data)
    }
}
