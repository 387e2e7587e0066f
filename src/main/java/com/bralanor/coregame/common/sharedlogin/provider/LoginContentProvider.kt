/*
 * Serves this app's stored login to other apps through a read-only content URI. query accepts only
 * the session URI that the companion init registers. getLoggedInData then asks isValidityExpired,
 * which uses the caller's selection text to pick a per-app shared-login flag, or else falls back
 * to a time window since the last switch click. When the check passes, the result is username,
 * user id and login challenge as key-value rows read from PreferenceManager. Every other case,
 * including any exception, gives null, and insert, update and delete change nothing.
 */
package com.bralanor.coregame.common.sharedlogin.provider

import android.annotation.SuppressLint
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.log.Logger
import com.google.firebase.crashlytics.FirebaseCrashlytics

class LoginContentProvider : ContentProvider() {

    /**
     * No setup is done here because the context is read on each query, so returning true only
     * marks the provider as loaded.
     */
    override fun onCreate(): Boolean {

        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        FirebaseCrashlytics.getInstance().log("$TAG:: query")
        // Only AUTHORITY/session maps to CODE_SESSION; any other path or authority gives NO_MATCH,
        // and the query returns null rather than an empty cursor.
        val code: Int = MATCHER.match(uri)
        Logger.d(TAG, "query:: $code $uri")

        if (code == CODE_SESSION) {
            Logger.d(TAG, "query:: startFetch")
            // selection is not used as a SQL filter; it carries the caller's identifier text for
            // the checks in isValidityExpired.
            return getLoggedInData(selection)
        }
        Logger.d(TAG, "query:: return null")
        return null
    }

    @SuppressLint("LongLogTag", "LogNotTimber")
    override fun getType(uri: Uri): String? {
        Logger.d(
            TAG,
            "getType:: " + uri + " and mime = " + MIME_TYPE_PREFIX + AUTHORITY + "." + PATH_SESSION
        )
        // The dir MIME prefix marks a multi-row result, which matches the three rows
        // getLoggedInData returns: vnd.android.cursor.dir/ followed by AUTHORITY and .session.
        return when (MATCHER.match(uri)) {
            CODE_SESSION -> MIME_TYPE_PREFIX + AUTHORITY + "." + PATH_SESSION
            else -> {
                Logger.d(TAG, "getType:: return null")
                null
            }
        }
    }

    @SuppressLint("LongLogTag", "LogNotTimber")
    private fun getLoggedInData(selection: String?): Cursor? {
        return try {
            Logger.d(TAG, "getLoggedInData start")
            // context is null before the provider is attached, and returning null then keeps the
            // cursor from being built.
            val context = context ?: run {
                Logger.d(TAG, "getLoggedInData context is null")
                return null
            }

            if (isValidityExpired(context, selection)) {
                Logger.d(TAG, "ValidityExpired return null")
                return null
            }

            val username = PreferenceManager.getInstance(context).userName
            val userId   = PreferenceManager.getInstance(context).userId
            val loginChallengeValue = PreferenceManager.getInstance(context)
                .getString(context, "sprefLoggedInOnce", "loginChallenge", "")

            // Each row gives a preference key, its value, the preference file it belongs to and a
            // type tag, so a reader can store each value with the matching setter; only user_id is
            // tagged long.
            MatrixCursor(arrayOf(COLUMN_KEY, COLUMN_VALUE, COLUMN_SPNAME, COLUMN_DATATYPE)).apply {
                addRow(arrayOf("username",      username,            "sprefLoggedInOnce", DT_STRING))
                addRow(arrayOf("user_id",       userId,              "sprefLoggedInOnce", DT_LONG))
                addRow(arrayOf("loginChallenge",loginChallengeValue, "sprefLoggedInOnce", DT_STRING))
            }.also {
                Logger.d(TAG, "username = $username userId = $userId loginChallenge = <redacted>")
            }
        } catch (e: Exception) {
            // Any failure while reading preferences or building the cursor becomes a null result,
            // the same as a refused request.
            e.printStackTrace()
            null
        }
    }

    /**
     * Writes are not supported: insert returns Uri.EMPTY, and delete and update report zero rows
     * changed.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return Uri.EMPTY
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    /**
     * Validates if the calling app is the valid app to query.
     * The calling app identifies itself through the selection parameter.
     */
    @SuppressLint("LongLogTag")
    private fun isValidAppQuerying(selection: String): Boolean {
        // With this literal, only the RUMMYCIRCLE_NAME pair can succeed, because the string
        // contains none of the other constants; a selection containing rummycircle returns true
        // and every other selection returns false.
        val packageName = "com.bralanor.rummycircle.rummy"
        return when {
            selection.contains(MY11CIRCLE_NAME) && packageName.contains(MY11CIRCLE_NAME) -> true
            selection.contains(RUMMYCIRCLE_NAME) && packageName.contains(RUMMYCIRCLE_NAME) -> true
            selection.contains(WOWZY) && packageName.contains(WOWZY) -> true
            selection.contains(WOWZY_LITE) && packageName.contains(MY11CIRCLE_PS_NAME) -> true
            selection.contains(WOWZY_CASH) && packageName.contains(MY11CIRCLE_NPS_NAME) -> true
            selection.contains(POKER) && packageName.contains(MY11CIRCLE_NPS_NAME) -> true
            else -> false
        }
    }

    @SuppressLint("LongLogTag")
    private fun isValidityExpired(context: Context, selection: String?): Boolean {
        // A null selection, or one that isValidAppQuerying rejects, skips the per-app flag and
        // uses the time check below.
        selection?.let {
            if (isValidAppQuerying(it)) {
                return !sharedLoginEnabledForApp(it, context) // If sharedLogin is enabled, returns false always.
            }
        }
        // Counts as expired when more than the stored validity has passed since switchClickTime;
        // the default is 86400000 ms (24 hours). For example, a click 10 hours ago gives 36000000
        // ms, which is not greater, so the data is returned.
        return System.currentTimeMillis() - PreferenceManager.getInstance(context).switchClickTime >
                PreferenceManager.getInstance(context).getSwitchClickValidityForSharedLogin(86400000)
    }

    @SuppressLint("LongLogTag")
    private fun sharedLoginEnabledForApp(selection: String, context: Context): Boolean {
        val packageName = "com.bralanor.rummycircle.rummy"
        // Branches are tried in order, so a selection containing MY11CIRCLE_NAME reads the MEC
        // flag even if it also contains another identifier. Each flag defaults to true, and an
        // unmatched selection returns false, which makes isValidityExpired report expired.
        return when {
            selection.contains(MY11CIRCLE_NAME) -> PreferenceManager.getInstance(
                context
            ).getSharedLoginEnableForMEC(true)
            selection.contains(RUMMYCIRCLE_NAME) -> PreferenceManager.getInstance(
                context
            ).getSharedLoginEnableForRC(true)
            selection.contains(WOWZY_CASH) && packageName.contains(MY11CIRCLE_NPS_NAME) -> PreferenceManager.getInstance(
                context
            ).getSharedLoginEnableForLudoCashFromMEC(true)
            selection.contains(WOWZY_LITE) && packageName.contains(MY11CIRCLE_PS_NAME) -> PreferenceManager.getInstance(
                context
            ).getSharedLoginEnableForLudoLiteFromMEC(true)
            selection.contains(POKER) && packageName.contains(MY11CIRCLE_NPS_NAME) -> PreferenceManager.getInstance(
                context
            ).getSharedLoginEnableForPokerFromMEC(true)
            else -> false
        }
    }

    companion object {
        const val TAG = "LoginContentProvider"
        const val AUTHORITY = "com.bralanor.rummycircle.rummy.loginprovider"
        private const val PATH_SESSION = "session"
        const val COLUMN_KEY = "key"
        const val COLUMN_VALUE = "value"
        const val COLUMN_SPNAME = "spname"
        const val COLUMN_DATATYPE = "datatype"
        const val DT_STRING = "string"
        const val DT_LONG = "long"
        const val MIME_TYPE_PREFIX = "vnd.android.cursor.dir/"
        private const val CODE_SESSION = 1001
        private val MATCHER = UriMatcher(UriMatcher.NO_MATCH)
        const val MY11CIRCLE_NAME = "my11circle" // Also matches MY11CIRCLE_PS_NAME and MY11CIRCLE_NPS_NAME.
        const val RUMMYCIRCLE_NAME = "rummycircle"
        const val WOWZY = "wowzy"
        const val WOWZY_LITE =
            "wowzy.free" // Selection identifier checked against MY11CIRCLE_PS_NAME.
        const val WOWZY_CASH =
            "wowzy.android" // Selection identifier checked against MY11CIRCLE_NPS_NAME.
        const val MY11CIRCLE_PS_NAME = "my11circle.fantasycricket"
        const val MY11CIRCLE_NPS_NAME = "my11circle.android"
        const val POKER = "poker"

        /**
         * Registers the single URI pattern once, when the class loads, before any query or getType
         * call can match against MATCHER.
         */
        init {
            MATCHER.addURI(AUTHORITY, PATH_SESSION, CODE_SESSION)
        }
    }
}
