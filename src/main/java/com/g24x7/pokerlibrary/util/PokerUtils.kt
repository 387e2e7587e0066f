/*
 * Holds the per-process service auth code and picks the poker package name by PokerCore.isDocker.
 */
package com.g24x7.pokerlibrary.util

import android.util.Log
import com.g24x7.pokerlibrary.PokerCore
import java.security.SecureRandom
import kotlin.random.asKotlinRandom

object PokerUtils {

    // Code that incoming service messages must carry to be accepted
    private val randomNumberValue : Int by lazy { SecureRandom().asKotlinRandom().nextInt(10000, 1000000) }

    fun getRandomNumber() : Int {
        return randomNumberValue
    }

    fun getPokerPackageName() : String {
        return if (PokerCore.isDocker) {
            Log.d("DeepLink", "Returning debug package name for poker")
            "com.baazigames.poker.playcircle.qa"
        } else {
            Log.d("DeepLink", "Returning prod package name for poker")
            "com.baazigames.poker.playcircle"
        }
    }


}
