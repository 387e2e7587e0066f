/*
 * Stateless helpers: one maps an integer notification type to a product name, the other packs
 * deep-link push metadata into a JSON string.
 */
package com.bralanor.pgnotification

import org.json.JSONObject

object Utility {
    /**
     * Any unmapped type, such as 0 or 4, yields an empty string.
     */
    fun getProductNameForType(notificationType:Int):String{
        return when(notificationType){
            1 -> "rummycircle"
            2 -> "my11circle"
            3 -> "rummycirclelite"
            else -> {
                ""
            }
        }
    }

    /**
     * Nullable arguments passed to org.json put as null remove that key, so the output leaves them
     * out instead of writing null.
     */
    fun getPushNotificationMetaDataForDL(landingUrl: String?, campaignInfo: String?, sourceOfInvocation: String?, notificationId: String?, notificationCategory: Int, notificationPriority: Int, notificationOverride: Int): String {
        val jsonObject = JSONObject()
        jsonObject.apply {
            put("campaignInfo", campaignInfo)
            put("landing_url", landingUrl)
            put("notification_id", notificationId)
            put("campaignInfo", campaignInfo)
            put("sourceOfInvocation", sourceOfInvocation)
            put("notification_override", notificationOverride)
            put("notification_priority", notificationPriority)
            put("notification_category", notificationCategory)
        }.also {
            // This return exits the whole function with the serialized object.
            return it.toString()
        }
    }



}
