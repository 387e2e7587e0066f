/*
 * Analytics metadata for a Google picker choice. The constructor is private, so callers go through
 * Builder; build() creates the instance, whose init block has already set osName, then copies both
 * choice flags, kept as the strings true or false or left null if never set.
 */
package com.bralanor.coregame.common.model.payload

import android.os.Build
import com.bralanor.coregame.common.utility.analytics.models.AnalyticsMetadata
import com.google.gson.annotations.SerializedName

class GooglePickerMetadata private constructor() : AnalyticsMetadata() {

    @SerializedName("chose_suggested_options")
    private var choseSuggestedOption: String? = null

    @SerializedName("chose_none_of_the_above")
    private var choseNoneOfTheAbove: String? = null

    @SerializedName("os_name")
    private var osName: String? = null

    init {
        // Looks up the VERSION_CODES constant name matching the running SDK level
        val fields = Build.VERSION_CODES::class.java.fields
        var codename: String? = null
        for (f in fields) {
            var `val` = -1
            try {
                // If getInt throws, the caught exception leaves val at -1, which no SDK level
                // equals, so that field is skipped.
                `val` = f.getInt(Any())
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
            // The loop never breaks, so when several constants share the running level the last
            // one in field order wins; with no match osName stays null.
            if (`val` == Build.VERSION.SDK_INT) {
                codename = f.name
            }
        }
        osName = codename
    }

    class Builder {
        private var isSuggestedOptionChosen: String? = null
        private var isNoneOfTheAboveChosen: String? = null

        fun setChoseSuggestedOption(isSuggestedOptionChosen: Boolean): Builder {
            this.isSuggestedOptionChosen = isSuggestedOptionChosen.toString()
            return this
        }

        fun setChoseNoneOfTheAbove(isNoneOfTheAboveChosen: Boolean): Builder {
            this.isNoneOfTheAboveChosen = isNoneOfTheAboveChosen.toString()
            return this
        }

        fun build(): GooglePickerMetadata {
            return GooglePickerMetadata().apply {
                this.choseNoneOfTheAbove = isNoneOfTheAboveChosen
                this.choseSuggestedOption = isSuggestedOptionChosen
            }
        }
    }
}
