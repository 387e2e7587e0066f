/*
 * Keeps two flavors: a build flavor, fixed when the object is first used by matching one string
 * against the Flavor values, and an active flavor that callers can switch at run time. The
 * isActive* checks read the active flavor, while getBuildFlavor and the isAny* and is*Flavor
 * checks read the build flavor, so their answers do not change when the active flavor does. The
 * active field starts unset, so initialize (or a setter) must run before any isActive* check. Only
 * getActiveDynamicFlavor handles the unset state. Many checks also log their result and call
 * printStackTrace, which has an empty body.
 */
package com.bralanor.coregame.common.utility.flavor

import com.bralanor.coregame.common.utility.log.Logger

/**
 * Keeps track of the build flavor of the app and the flavor that is currently active.
 */
object FlavorManager {
    /**
     * Set once by the init block and never reassigned. It is what getBuildFlavor and every isAny*
     * and is*Flavor check compare against.
     */
    private val baseFlavor: Flavor

    /**
     * Unset until initialize, resetActiveDynamicFlavorToBuildFlavor or setActiveDynamicFlavor
     * assigns it. Reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var activeDynamicFlavor: Flavor

    /**
     * Unlike the isActive* checks, this reader handles the unset state: it logs an error and
     * returns NONE instead of throwing.
     */
    fun getActiveDynamicFlavor(): Flavor {
        if (!::activeDynamicFlavor.isInitialized) {
            Logger.e(TAG, "Empty active Flavor!")
            return Flavor.NONE
        }
        return activeDynamicFlavor
    }

    /**
     * Returns the matched string, for example "rc_playstore" for RC_PRIMARY_PS.
     */
    fun getBuildFlavor(): String {
        return baseFlavor.originalFlavor
    }

    /**
     * Resets the active dynamic flavor to the build flavor.
     */
    fun resetActiveDynamicFlavorToBuildFlavor() {
        activeDynamicFlavor = baseFlavor
        printStackTrace()
    }

    fun setActiveDynamicFlavor(newFlavor: Flavor) {
        // The log reads the current value before it is replaced, so the field must already be set
        // by initialize.
        Logger.d(TAG, "Set activeDynamicFlavor $activeDynamicFlavor to $newFlavor")
        activeDynamicFlavor = newFlavor
        printStackTrace()
    }

    /**
     * Makes the active flavor equal the build flavor. Call it before any isActive* check or
     * setActiveDynamicFlavor.
     */
    fun initialize() {
        resetActiveDynamicFlavorToBuildFlavor()
    }

    fun isActiveFlavorRC(): Boolean {
        // RC_PRIMARY and RC_PRIMARY_PS count, but RC_LITE does not.
        val result = activeDynamicFlavor == Flavor.RC_PRIMARY || activeDynamicFlavor == Flavor.RC_PRIMARY_PS
        printStackTrace()
        Logger.d(TAG, "isActiveFlavorRC :: $result")
        return result
    }

    fun isActiveFlavorRCPS(): Boolean {
        return activeDynamicFlavor == Flavor.RC_PRIMARY_PS
    }

    fun isActiveFlavorRCPrimary(): Boolean {
        val result = activeDynamicFlavor == Flavor.RC_PRIMARY
        printStackTrace()
        Logger.d(TAG, "isActiveFlavorRCPrimary :: $result")
        return result
    }

    fun isActiveFlavorLudo(): Boolean {
        return activeDynamicFlavor == Flavor.LUDO_PRIMARY || activeDynamicFlavor == Flavor.LUDO_PSLITE
    }

    fun isActiveFlavorPoker(): Boolean {
        return activeDynamicFlavor == Flavor.POKER_PRIMARY || activeDynamicFlavor == Flavor.POKER_PS ||
            activeDynamicFlavor == Flavor.POKER_PSLITE
    }

    fun isActiveFlavorReverie(): Boolean {
        val result = activeDynamicFlavor == Flavor.REVERIE_PRIMARY || activeDynamicFlavor == Flavor.REVERIE_PRIMARY_PS
        printStackTrace()
        Logger.d(TAG, "isActiveFlavorReverie :: $result")
        return result
    }

    fun isActiveFlavorReveriePS(): Boolean {
        return activeDynamicFlavor == Flavor.REVERIE_PRIMARY_PS
    }

    fun isActiveFlavorReveriePrimary(): Boolean {
        return activeDynamicFlavor == Flavor.REVERIE_PRIMARY
    }

    fun isAnyLudoFlavor(): Boolean {
        // Reads the build flavor, so setActiveDynamicFlavor cannot change this answer, unlike
        // isActiveFlavorLudo.
        val result = baseFlavor == Flavor.LUDO_PRIMARY || baseFlavor == Flavor.LUDO_PSLITE
        printStackTrace()
        Logger.d(TAG, "isAnyLudoFlavor :: $result")
        return result
    }

    fun isLudoPrimaryFlavor(): Boolean {
        return baseFlavor == Flavor.LUDO_PRIMARY
    }

    fun isLudoPSLiteFlavor(): Boolean {
        return baseFlavor == Flavor.LUDO_PSLITE
    }

    fun isAnyMECFlavor(): Boolean {
        val result = baseFlavor == Flavor.REVERIE_PRIMARY || baseFlavor == Flavor.REVERIE_PRIMARY_PS
        printStackTrace()
        Logger.d(TAG, "isAnyMECFlavor :: $result")
        return result
    }

    fun isAnyPSBuild(): Boolean {
        // Returns true only for the five flavors listed; RC_LITE, NONE and every other flavor give
        // false.
        val result =
            baseFlavor == Flavor.REVERIE_PRIMARY_PS ||
                baseFlavor == Flavor.RC_PRIMARY_PS ||
                baseFlavor == Flavor.POKER_PS ||
                baseFlavor == Flavor.POKER_PSLITE ||
                baseFlavor == Flavor.LUDO_PSLITE
        printStackTrace()
        Logger.d(TAG, "isAnyPSBuild :: $result")
        return result
    }

    fun isAnyPokerFlavor(): Boolean {
        val result = baseFlavor == Flavor.POKER_PRIMARY || baseFlavor == Flavor.POKER_PSLITE || baseFlavor == Flavor.POKER_PS
        printStackTrace()
        Logger.d(TAG, "isAnyPokerFlavor :: $result")
        return result
    }

    fun isAnyRCFlavor(): Boolean {
        val result = baseFlavor == Flavor.RC_PRIMARY || baseFlavor == Flavor.RC_PRIMARY_PS
        printStackTrace()
        Logger.d(TAG, "isAnyRCFlavor :: $result")
        return result
    }

    fun isPokerNonPSFlavor(): Boolean {
        return baseFlavor == Flavor.POKER_PRIMARY
    }

    fun isPokerPSFlavor(): Boolean {
        val result = baseFlavor == Flavor.POKER_PS
        printStackTrace()
        Logger.d(TAG, "isAnyPokerFlavor :: $result")
        return result
    }

    fun isPokerPSLiteFlavor(): Boolean {
        val result = baseFlavor == Flavor.POKER_PSLITE
        printStackTrace()
        Logger.d(TAG, "isAnyPokerFlavor :: $result")
        return result
    }

    fun isRCLiteFlavor(): Boolean {
        val result = baseFlavor == Flavor.RC_LITE
        printStackTrace()
        Logger.d(TAG, "isRCLiteFlavor :: $result")
        return result
    }

    fun isRCOnlyBuild(): Boolean {
        return false
    }

    fun isRCPlaystoreFlavor(): Boolean {
        val result = baseFlavor == Flavor.RC_PRIMARY_PS
        printStackTrace()
        Logger.d(TAG, "isRCPlaystoreFlavor :: $result")
        return result
    }

    fun isRCPrimaryFlavor(): Boolean {
        val result = baseFlavor == Flavor.RC_PRIMARY
        printStackTrace()
        Logger.d(TAG, "isRCPrimaryFlavor :: $result")
        return result
    }

    fun isReveriePlaystoreFlavor(): Boolean {
        val result = baseFlavor == Flavor.REVERIE_PRIMARY_PS
        printStackTrace()
        Logger.d(TAG, "isReveriePlaystoreFlavor :: $result")
        return result
    }

    fun isReveriePrimaryFlavor(): Boolean {
        val result = baseFlavor == Flavor.REVERIE_PRIMARY
        printStackTrace()
        Logger.d(TAG, "isReveriePrimaryFlavor :: $result")
        return result
    }

    // Currently does nothing.
    fun printStackTrace() {}

    init {
        // Runs once, on first access to the object. It picks the value whose string is
        // "rc_playstore", which is RC_PRIMARY_PS, so isAnyRCFlavor and isAnyPSBuild return true.
        // If no value matched, it would be NONE.
        baseFlavor = Flavor.values().firstOrNull { it.originalFlavor == "rc_playstore" } ?: Flavor.NONE
    }
}
