/*
 * Handles the reply to the auth request that PokerCore.start_up enqueues. A failure, an empty body
 * or an authorizationStatus of 0 resets authState to 0 so start_up can run again, and reports an
 * error to the host. Any other status stores the data and opens poker.
 */
package com.g24x7.pokerlibrary

import android.util.Log
import com.g24x7.pokerlibrary.model.BIEvent
import com.g24x7.pokerlibrary.model.UserAuthData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AuthCallback : Callback<UserAuthData> {
    override fun onFailure(call: Call<UserAuthData>, t: Throwable) {
        Log.d("POKER", "Failure in auth")
        PokerCore.logBiEvent(BIEvent("token_authentication_response", false))
        PokerCore.commInterface?.onAuthError(0)
        PokerCore.authState = 0
    }

    override fun onResponse(call: Call<UserAuthData>, response: Response<UserAuthData>) {
        Log.d("POKER", "success in auth")
        PokerCore.logBiEvent(BIEvent("token_authentication_response", true))
        val data = response.body()
        if (data == null) {
            PokerCore.userId = ""
            PokerCore.authToken = ""
            PokerCore.authState = 0
            PokerCore.commInterface?.onAuthError(0)
        } else if (data.metaData.authorizationStatus == 0) {
            PokerCore.userId = ""
            PokerCore.authToken = ""
            PokerCore.authState = 0
            PokerCore.commInterface?.onAuthError(1)
        } else {
            // This must be set before launchPokerActivity, which puts userAuthData into the
            // intent.
            PokerCore.userAuthData = data
            PokerCore.launchPokerActivity()
        }
    }
}
