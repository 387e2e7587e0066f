/*
 * Mutable holder of paired old-user and new-user settings (winning path, mod value, integer path
 * lists) plus min and max user ids.
 */
package com.bralanor.coregame.unitymodule.model.config

data class UpgradeBeforeLoginABModel(
    var winning_path_old_users: Int,
    var winning_path_new_users: Int,
    var mod_value_old_user: Int,
    var mod_value_new_user: Int,
    var max_user_id: Long,
    var min_user_id: Long,
    var paths_for_old_users: List<List<Int>>,
    var paths_for_new_users: List<List<Int>>
)
