/*
 * Groups an OtherData, a UserParams and two optional payloads into one value whose equality and
 * hash cover all four properties.
 */
package com.bralanor.coregame.common.pc.models

import com.google.gson.JsonObject

data class SNLInitialaztionDataModel(
    val OtherData: OtherData,
    val pcPayload: Map<String, Any>? = null,
    val UserParams: UserParams,
    val zkData: JsonObject? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SNLInitialaztionDataModel) return false

        if (OtherData != other.OtherData) return false
        // Map equality compares entries, so two payloads with the same keys and equal values match
        // even as different instances.
        if (pcPayload != other.pcPayload) return false
        if (UserParams != other.UserParams) return false
        if (zkData != other.zkData) return false

        return true
    }

    override fun hashCode(): Int {
        var result = OtherData.hashCode()
        // A null pcPayload or zkData contributes 0, so a hash is still produced when either is
        // absent.
        result = 31 * result + (pcPayload?.hashCode() ?: 0)
        result = 31 * result + UserParams.hashCode()
        result = 31 * result + (zkData?.hashCode() ?: 0)
        return result
    }
}
