package com.bralanor.coregame.common.pc

/**
 * Data class holding the security bots validity flag and action
 */
data class PCSecurityBotsModel(
	var valid: Boolean,
	var action: String
	)
