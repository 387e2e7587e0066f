/*
 * Lists the build flavors, each paired with the string used to match it; FlavorManager falls back
 * to NONE when no flavor matches or none is set.
 */
package com.bralanor.coregame.common.utility.flavor

enum class Flavor(val originalFlavor: String) {
    NONE(""),

    RC_PRIMARY("rc_primary"),

    RC_PRIMARY_PS("rc_playstore"),

    RC_LITE("rc_lite"),

    REVERIE_PRIMARY("reverie_primary"),

    REVERIE_PRIMARY_PS("reverie_playstore"),

    POKER_PRIMARY("poker_primary"),

    POKER_PSLITE("poker_pslite"),

    POKER_PS("poker_playstore"),

    LUDO_PRIMARY("ludo_primary"),

    LUDO_PSLITE("ludo_pslite"),
}
