/*
 * Copies login session data from a sibling app into this app's preferences through that app's
 * content provider, on a fresh install when no user is logged in. init is the only public entry
 * point: it checks eligibility, then queryAndSaveLoginData walks a priority-ordered package list
 * picked by environment and flavor. For each package, isLoginDataFetched checks that the provider
 * belongs to that package and shares this app's signing certificate, reads its rows and writes
 * each typed value into the named preference file. A package counts as a success only when user
 * name, user id and login challenge then read back as valid, and the first success stops the
 * search.
 */
package com.bralanor.coregame.common.sharedlogin.controller

import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.FirebasePerformance

/**
 * The intent is read only for its IS_REDIRECTED extra. A missing extras bundle or a missing key
 * both count as not redirected.
 */
class SharedLoginController(private val intent: Intent) {

    companion object {
        const val TAG = "SharedLoginController"

        const val URI_PREFIX = "content://"
        const val URI_SUFFIX = ".loginprovider/session"

        //columns
        const val COLUMN_KEY = "key"
        /**
         * Each provider row names a preference file, a key, a type tag and a value, and is copied
         * into that file under that key.
         */
        const val COLUMN_VALUE = "value"
        const val COLUMN_SPNAME = "spname"
        const val COLUMN_DATATYPE = "datatype"

        //dataTypes
        const val DT_INT = "int"
        const val DT_LONG = "long"
        const val DT_STRING = "string"

        /**
         * Compared against the server_setup string resource to choose the stage package list over
         * the production one.
         */
        const val ENV_STAGE = "stage"
    }

    /**
     * Requires both a fresh install and no logged-in status; otherwise the result is false. Inside
     * that case, the result is true unless the user has logged in once and the intent was not
     * redirected.
     */
    private fun eligibleForSharedLogin(): Boolean {
        if (isFreshInstall()) {
            if (!PreferenceManager.getInstance().isLoggedInStatus) {
                val isRedirected = intent.extras?.getBoolean("IS_REDIRECTED") ?: false
                // The stored flag is text, so only the exact string true counts as logged in once.
                // A missing value falls back to false.
                val loggedInOnce = PreferenceManager.getInstance().getString(
                    KrakenApplication.getApplicationContext(),
                    "sprefLoggedInOnce",
                    "spref_key_LoggedInOnce",
                    "false"
                ) == "true"

                Logger.d(
                    TAG,
                    "eligibleForSharedLogin isRedirected = " + isRedirected + " & loggedInOnce = " + loggedInOnce
                )

                // Ludo flavors return here without writing the eligibility log line.
                if (FlavorManager.isAnyLudoFlavor() && !loggedInOnce) {
                    return true
                }
                return if (isRedirected || !loggedInOnce) {
                    Logger.d(TAG, "eligibleForSharedLogin = true")
                    true
                } else {
                    false
                }
            }
        }
        Logger.d(TAG, "not eligible for shared login")
        return false
    }

    private fun getPackageNameListBasedOnPriority(): List<String> {
        // A missing resource object gives null, which does not equal the stage value and so
        // selects the production list.
        val env: String? =
            KrakenApplication.getApplicationContext().getResources()?.getString(R.string.server_setup)
        Logger.d(TAG, "getPackageNameListBasedOnPriority env = ${env}")
        return if (env == ENV_STAGE) {
            getStagePackageList()
        } else {
            getProdPackageList()
        }
    }

    /**
     * Order in each list is the query priority, so the first package whose provider yields a
     * complete login wins. A flavor matched by none of the branches gets an empty list, and then
     * no provider is queried at all.
     */
    private fun getProdPackageList(): List<String> {
        Logger.d(TAG, "getProdPackageList")
        when {
            FlavorManager.isRCPrimaryFlavor() -> {
                Logger.d(TAG, "getProdPackageList isRCPrimaryFlavor")
                return listOf(
                    "com.bralanor.rummycircle.rummy",
                    "com.bralanor.my11circle.fantasycricket",
                    "com.my11circle.android"
                )
            }
            FlavorManager.isRCPlaystoreFlavor() -> {
                Logger.d(TAG, "getProdPackageList isRCPlaystoreFlavor")
                return listOf(
                    "apps.rummycircle.com.mobilerummy",
                    "com.bralanor.my11circle.fantasycricket",
                    "com.my11circle.android"
                )
            }
            FlavorManager.isReveriePrimaryFlavor() -> {
                Logger.d(TAG, "getProdPackageList isReveriePrimaryFlavor")
                return listOf(
                    "com.bralanor.my11circle.fantasycricket",
                    "com.bralanor.rummycircle.rummy",
                    "apps.rummycircle.com.mobilerummy"
                )
            }
            FlavorManager.isReveriePlaystoreFlavor() -> {
                Logger.d(TAG, "getProdPackageList isReveriePlaystoreFlavor")
                return listOf(
                    "com.my11circle.android",
                    "com.bralanor.rummycircle.rummy",
                    "apps.rummycircle.com.mobilerummy"
                )
            }
            FlavorManager.isLudoPrimaryFlavor() -> {
                Logger.d(TAG, "getProdPackageList isLudoPrimaryFlavor")
                return listOf(
                    "com.bralanor.wowzy.free",
                    "com.my11circle.android",
                    "com.bralanor.rummycircle.rummy",
                    "apps.rummycircle.com.mobilerummy"
                )
            }
            FlavorManager.isLudoPSLiteFlavor() ->{
                Logger.d(TAG, "getProdPackageList isLudoLiteFlavor")
                return listOf(
                    "com.wowzy.android",
                    "com.bralanor.rummycircle.rummy",
                    "apps.rummycircle.com.mobilerummy",
                    "com.bralanor.my11circle.fantasycricket"
                )
            }
            else -> {
                //do nothing
            }
        }
        return listOf()
    }

    /**
     * Mirrors the production lists branch for branch, in the same order, with .stage appended to
     * every package name.
     */
    private fun getStagePackageList(): List<String> {
        when {
            FlavorManager.isRCPrimaryFlavor() -> {
                Logger.d(TAG, "getStagePackageList isRCPrimaryFlavor")
                return listOf(
                    "com.bralanor.rummycircle.rummy.stage",
                    "com.bralanor.my11circle.fantasycricket.stage",
                    "com.my11circle.android.stage"
                )
            }
            FlavorManager.isRCPlaystoreFlavor() -> {
                Logger.d(TAG, "getStagePackageList isRCPlaystoreFlavor")
                return listOf(
                    "apps.rummycircle.com.mobilerummy.stage",
                    "com.bralanor.my11circle.fantasycricket.stage",
                    "com.my11circle.android.stage"
                )
            }
            FlavorManager.isReveriePrimaryFlavor() -> {
                Logger.d(TAG, "getStagePackageList isReveriePrimaryFlavor")
                return listOf(
                    "com.bralanor.my11circle.fantasycricket.stage",
                    "com.bralanor.rummycircle.rummy.stage",
                    "apps.rummycircle.com.mobilerummy.stage"
                )
            }
            FlavorManager.isReveriePlaystoreFlavor() -> {
                Logger.d(TAG, "getStagePackageList isReveriePlaystoreFlavor")
                return listOf(
                    "com.my11circle.android.stage",
                    "com.bralanor.rummycircle.rummy.stage",
                    "apps.rummycircle.com.mobilerummy.stage"
                )
            }
            FlavorManager.isLudoPrimaryFlavor() -> {
                Logger.d(TAG, "getStagePackageList isLudoPrimaryFlavor")
                return listOf(
                    "com.bralanor.wowzy.free.stage",
                    "com.my11circle.android.stage",
                    "com.bralanor.rummycircle.rummy.stage",
                    "apps.rummycircle.com.mobilerummy.stage"
                )
            }
            FlavorManager.isLudoPSLiteFlavor() ->{
                Logger.d(TAG, "getStagePackageList isLudoLiteFlavor")
                return listOf(
                    "com.wowzy.android.stage",
                    "com.bralanor.rummycircle.rummy.stage",
                    "apps.rummycircle.com.mobilerummy.stage",
                    "com.bralanor.my11circle.fantasycricket.stage"
                )
            }
            else -> {
                //do nothing
            }
        }
        return listOf()
    }

    /**
     * An unset flag, or a null result from the preference call, is treated as a fresh install.
     */
    private fun isFreshInstall(): Boolean = PreferenceManager.getInstance().getBoolean(
        KrakenApplication.getApplicationContext(),
        "sprefLoggedInOnce",
        "IS_FIRST_LAUNCH",
        true
    ) ?: true

    /**
     * Returns true only when the provider check passes, at least one row is read and the core
     * login fields then validate. Any exception is logged and gives false, so the caller simply
     * moves on to the next package.
     */
    private fun isLoginDataFetched(pkgName: String): Boolean {
        Logger.d(TAG, "isLoginDataFetched")
        try {
            val uri = Uri.parse(URI_PREFIX + pkgName + URI_SUFFIX)
            Logger.d(TAG, "isLoginDataFetched uri = " + uri)

            // resolveContentProvider returns null when no installed app declares this authority.
            // An uninstalled package is rejected here without any query.
            val providerInfo = uri.authority?.let {
                KrakenApplication.getApplicationContext()
                    .getPackageManager()
                    .resolveContentProvider(it, 0)
            }
            // Only accepts a provider that resolves to the same package named in the list and that
            // package signed with this app's certificate. Any other app is never queried.
            val context = KrakenApplication.getApplicationContext()
            // checkSignatures compares this app's own package with the target package, so a
            // same-named app signed by a different certificate is rejected.
            val signers = context.packageManager.checkSignatures(context.packageName, pkgName)
            if (providerInfo == null || providerInfo.packageName != pkgName || signers != PackageManager.SIGNATURE_MATCH) {
                Logger.d(TAG, "isLoginDataFetched provider not owned by package $pkgName")
                return false
            }

            // The null projection asks for all columns. The selection argument is a fixed package
            // name passed as is to the provider, with no selection arguments.
            val cursor = KrakenApplication.getApplicationContext()
                .getContentResolver()
                .query(uri, null, "com.bralanor.rummycircle.rummy", null, null)

            // A null cursor or an empty result skips to the close below and returns false.
            if (cursor?.moveToFirst() == true) {
                // getColumnIndex returns -1 for an absent column. The reads below turn that into
                // an empty string, which fails the blank checks, so the row is skipped without a
                // report.
                val colIndexKey = cursor.getColumnIndex(COLUMN_KEY)
                val colIndexVal = cursor.getColumnIndex(COLUMN_VALUE)
                val colIndexSpName = cursor.getColumnIndex(COLUMN_SPNAME)
                val colIndexDataType = cursor.getColumnIndex(COLUMN_DATATYPE)

                Logger.d(
                    TAG,
                    "colIndexKey = $colIndexKey and colIndexVal = $colIndexVal and colIndexSpName = $colIndexSpName and colIndexDataType = $colIndexDataType"
                )

                // The per-row try keeps one bad row from stopping the rest. moveToNext sits
                // outside that try, so the loop still advances after a failure.
                while (cursor.isAfterLast == false) {
                    try {
                        val spName: String? =
                            if (colIndexSpName >= 0) {
                                if (cursor.isNull(colIndexSpName)) null else cursor.getString(colIndexSpName)
                            } else ""
                        val key: String? =
                            if (colIndexKey >= 0) {
                                if (cursor.isNull(colIndexKey)) null else cursor.getString(colIndexKey)
                            } else ""
                        val dataType: String? =
                            if (colIndexDataType >= 0) {
                                if (cursor.isNull(colIndexDataType)) null else cursor.getString(colIndexDataType)
                            } else ""
                        Logger.d(
                            TAG,
                            "spName = $spName and key = $key and dataType = $dataType"
                        )

                        // Rows lacking a key, a preference name or a type tag are dropped
                        // silently. Only value and type problems further down reach Crashlytics.
                        if (!key.isNullOrBlank() && !spName.isNullOrBlank() && !dataType.isNullOrBlank()) {
                            when (dataType) {
                                DT_LONG -> {
                                    // A null or missing value column gives null here, so no
                                    // preference is written and the row is reported instead.
                                    val longVal: Long? =
                                        if (colIndexVal >= 0 && !cursor.isNull(colIndexVal)) cursor.getLong(colIndexVal) else null
                                    Logger.d(
                                        TAG,
                                        "key = $key and long_value = $longVal and spName=$spName"
                                    )
                                    if (longVal != null) {
                                        PreferenceManager.getInstance().setLong(
                                            KrakenApplication.getApplicationContext(),
                                            spName,
                                            key,
                                            longVal
                                        )
                                    } else {
                                        Logger.d(
                                            TAG,
                                            "SharedLoginException NullOrEmptyValue for key = $key and dataType = $dataType and long_value = $longVal and spName = $spName and uri = $uri"
                                        )
                                        FirebaseCrashlytics.getInstance().recordException(
                                            Throwable(
                                                "SharedLoginException NullOrEmptyValue for key = $key and dataType = $dataType and long_value = $longVal and spName = $spName and uri = $uri"
                                            )
                                        )
                                    }
                                }

                                // Same handling as the long case, but read with getInt into an int
                                // preference.
                                DT_INT -> {

                                    val intVal: Int? =
                                        if (colIndexVal >= 0 && !cursor.isNull(colIndexVal)) cursor.getInt(colIndexVal) else null
                                    Logger.d(
                                        TAG,
                                        "key = $key and int_value = $intVal and spName=$spName"
                                    )
                                    if (intVal != null) {
                                        PreferenceManager.getInstance().setInt(
                                            KrakenApplication.getApplicationContext(),
                                            spName,
                                            key,
                                            intVal
                                        )
                                    } else {
                                        Logger.d(
                                            TAG,
                                            "SharedLoginException NullOrEmptyValue for key = $key and dataType = $dataType and int_value = $intVal and spName = $spName and uri = $uri"
                                        )
                                        FirebaseCrashlytics.getInstance().recordException(
                                            Throwable(
                                                "SharedLoginException NullOrEmptyValue for key = $key and dataType = $dataType and int_value = $intVal and spName = $spName and uri = $uri"
                                            )
                                        )
                                    }
                                }

                                DT_STRING -> {
                                    // Unlike the numeric cases, an absent value column yields an
                                    // empty string here rather than null. A blank string is
                                    // reported instead of stored.
                                    val strVal: String? =
                                        if (colIndexVal >= 0) {
                                            if (cursor.isNull(colIndexVal)) null else cursor.getString(colIndexVal)
                                        } else ""
                                    Logger.d(
                                        TAG,
                                        "key = $key and str_value = $strVal and spName=$spName"
                                    )
                                    if (!strVal.isNullOrBlank()) {
                                        PreferenceManager.getInstance().setString(
                                            KrakenApplication.getApplicationContext(),
                                            spName,
                                            key,
                                            strVal
                                        )
                                    } else {
                                        Logger.d(
                                            TAG,
                                            "SharedLoginException NullOrEmptyValue for key = $key and dataType = $dataType and string_value = $strVal and spName = $spName and uri = $uri"
                                        )
                                        FirebaseCrashlytics.getInstance().recordException(
                                            Throwable(
                                                "SharedLoginException NullOrEmptyValue for key = $key and dataType = $dataType and string_value = $strVal and spName = $spName and uri = $uri"
                                            )
                                        )
                                    }
                                }

                                else -> {
                                    Logger.d(
                                        TAG,
                                        "SharedLoginException Unsupported DataType for key = $key and dataType = $dataType and spName = $spName and uri = $uri"
                                    )
                                    FirebaseCrashlytics.getInstance().recordException(
                                        Throwable(
                                            "SharedLoginException Unsupported DataType for key = $key and dataType = $dataType and spName = $spName and uri = $uri"
                                        )
                                    )
                                }
                            }
                        }
                    } catch (e: Exception) {
                        CrashlyticsUtility.logException(e)
                        e.printStackTrace()
                    }
                    cursor.moveToNext()
                }
                // Validation runs only after every row is stored. Values already written from a
                // package that then fails the check stay in preferences while the next package is
                // tried.
                cursor.close()

                return isLoginDataSavedSuccessfully()
            }
            cursor?.close()
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
        return false
    }

    /**
     * Reads back the values the provider rows should have filled. All three must be present, and
     * the user id must be positive, so an id of 0 or -1 fails. This works as the success test for
     * one package's import.
     */
    private fun isLoginDataSavedSuccessfully(): Boolean {
        val userName: String? = PreferenceManager.getInstance().getUserName()
        val userId: Long = PreferenceManager.getInstance().getUserId()
        val loginChallenge: String? = PreferenceManager.getInstance().getLoginChallenge()
        Logger.d(
            TAG,
            "userName : $userName, " + "userId: $userId, " + "loginChallenge: $loginChallenge"
        )
        return !userName.isNullOrBlank()
                && !loginChallenge.isNullOrBlank()
                && userId > 0
    }

    /**
     * Stops at the first package that passes, so at most one success flag is set. If every package
     * fails, or the list is empty, the runtime flag is never updated.
     */
    private fun queryAndSaveLoginData() {
        Logger.d(TAG, "queryAndSaveLoginData")
        val packageNameList: List<String> = getPackageNameListBasedOnPriority()
        for (pkgName in packageNameList) {
            Logger.d(TAG, "querying package $pkgName")
            if (isLoginDataFetched(pkgName)) {
                Logger.d(TAG, "login data fetched successfully")
                // Marks the import as successful for the app at runtime; nothing in this class
                // reads the flag back.
                KrakenApplication.updateRuntimeVar("IS_SHARED_LOGIN_SUCCESS", true)
                break
            }
        }
    }

    private fun skipLoginForAutomationIfApplicable(): Boolean {
        return false
    }

    /**
     * Runs synchronously and does provider queries and preference writes on the calling thread.
     * The performance trace measures the eligibility check plus all package queries.
     */
    fun init() {
        val trace = FirebasePerformance.startTrace("SL_init")
        Logger.d(TAG, "init")
        if (eligibleForSharedLogin()) {
            queryAndSaveLoginData()
        } else {
            Logger.d(TAG, "not eligible for shared login")
        }
        trace.stop()
    }


}
