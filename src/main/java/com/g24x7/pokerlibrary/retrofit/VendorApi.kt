/*
 * Retrofit service declaring one POST call that sends the auth request body and yields
 * UserAuthData.
 */
package com.g24x7.pokerlibrary.retrofit

import com.g24x7.pokerlibrary.model.UserAuthData
import com.g24x7.pokerlibrary.model.UserAuthRequestData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface VendorApi {
    @POST("/api/fl/vendor/v1/vendorAuth")
    fun vendorAuth(@Body reqBody: UserAuthRequestData) : Call<UserAuthData>
}
