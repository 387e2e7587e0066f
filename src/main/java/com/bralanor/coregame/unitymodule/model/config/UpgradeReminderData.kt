/*
 * Mutable reminder state: optional target version, last reminder time and count.
 */
package com.bralanor.coregame.unitymodule.model.config

import java.util.Date

/**
 * Defaults give prevReminderTime the creation time in epoch milliseconds.
 */
data class UpgradeReminderData(var targetVersion: String? = "",
                               var prevReminderTime: Long = Date().time,
                               var reminderCount: Int = 0)
