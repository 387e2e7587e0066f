/*
 * Holds dialog texts in a two-level map whose inner entries are DialogContent values.
 */
package com.bralanor.coregame.common.utility.permission.models

import java.util.HashMap

data class PermissionRationaleTexts(
    var dialogContent: HashMap<String, HashMap<String, DialogContent>>
)
