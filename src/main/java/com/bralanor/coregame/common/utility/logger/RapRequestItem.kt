package com.bralanor.coregame.common.utility.logger

import com.google.gson.annotations.SerializedName

/* data format to hold RAP attachment information */
data class RapRequestItem(
    @SerializedName("class_name") val reqType:String = "",
    @SerializedName("method_name") val requestType:String = "",
    @SerializedName("url") val url:String = "",
    @SerializedName("form_data") val formData: HashMap<String,String>? = HashMap(),
    @SerializedName("file_data") val fileData: HashMap<String,String> = HashMap(),
    @SerializedName("delete_on_upload") val isRAPEnabled:Boolean = false
)
