/*
 * Describes each playable game type by numeric id, lookup name, name inside the aar file, whether
 * its download is unzipped and whether a Unity SO check is required. The companion converts
 * between types, ids and lookup names with explicit when branches rather than reading the
 * constants' fields generically. Input without a branch falls back to SNL or its values. For
 * example, id 3 gives SNL and lookup name "snl".
 */
package com.bralanor.coregame.common.pc.downloadAssets.enums

@Suppress("SpellCheckingInspection")
enum class GameTypeEnum(
    val gameID: Int,
    val lookupName: String,
    private val nameInAarFile: String,
    val unzipFile: Boolean,
    val unitySOChkRequired: Boolean = false
) {
    /**
     * Only these three entries use "version" as the aar name and require the Unity SO check.
     */
    SNL(4, "snl", "version", unzipFile = false, unitySOChkRequired = true),
    RC(6, "Rc", "version", unzipFile = false, unitySOChkRequired = true),
    CARROM(5, "Carrom", "version", unzipFile = false, unitySOChkRequired = true),
    /**
     * POKER and POKER_STANDALONE share lookup name "poker". LUDO_STANDALONE_SPLASH and LUDO_SPLASH
     * share "ludoSplash".
     */
    POKER(7, "poker", "", unzipFile = true),
    LUDO(8, "ludo", "", unzipFile = true),
    LUDO_STANDALONE_SPLASH(800, "ludoSplash", "", unzipFile = true),
    POKER_STANDALONE(9, "poker", "", unzipFile = true),
    POKER_STANDALONE_SPLASH(900, "pokerSplash", "", unzipFile = false),
    LUDO_SPLASH(801, "ludoSplash", "", unzipFile = false);

    /**
     * Read-only access to the private aar name.
     */
    fun getNameInAarFile(): String = nameInAarFile

    companion object {

        /**
         * Listed types return their own gameID; every other type, such as RC or CARROM, returns
         * SNL's 4.
         */
        fun getGameIdBasedOnGameType(gameType: GameTypeEnum): Int {
            return when (gameType) {
                POKER ->
                    POKER.gameID

                LUDO ->
                    LUDO.gameID
                POKER_STANDALONE ->
                    POKER_STANDALONE.gameID
                POKER_STANDALONE_SPLASH ->
                    POKER_STANDALONE_SPLASH.gameID

                LUDO_SPLASH ->
                    LUDO_SPLASH.gameID

                else -> {
                    SNL.gameID
                }
            }
        }

        /**
         * Only ids 4, 7, 8, 9, 800 and 900 have branches; any other id, e.g. 0, yields SNL.
         */
        fun getGameNameBasedOnGameId(gameId: Int): GameTypeEnum {
            return when (gameId) {
                4 ->
                    SNL

                7 ->
                    POKER

                8 ->
                    LUDO

                9 ->
                    POKER_STANDALONE

                900 ->
                    POKER_STANDALONE_SPLASH

                800 ->
                    LUDO_STANDALONE_SPLASH

                else -> {
                    SNL
                }
            }
        }

        /**
         * This lookup also covers ids 5 and 6. Id 800 returns LUDO_SPLASH's name, "ludoSplash".
         */
        fun getGameLookupNameBasedOnGameId(gameId: Int): String {
            return when (gameId) {
                4 ->
                    SNL.lookupName

                7 ->
                    POKER.lookupName

                8 ->
                    LUDO.lookupName

                9 ->
                    POKER_STANDALONE.lookupName

                900 ->
                    POKER_STANDALONE_SPLASH.lookupName

                5 ->
                    CARROM.lookupName

                6 ->
                    RC.lookupName

                800 ->
                    LUDO_SPLASH.lookupName

                else -> {
                    SNL.lookupName
                }
            }
        }
    }
}
