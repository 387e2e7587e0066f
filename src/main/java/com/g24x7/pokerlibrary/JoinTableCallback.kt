/*
 * Converts a join-table auth reply into a numeric auth code and sends it back to the poker client
 * through the Messenger given at construction. The code is sent in a Bundle along with the vendor
 * user id. The code depends on whether gameParams has gameType "practice", on authorizationStatus
 * and reasonCode, and on comparing cashBalance with gameParams minBuyAmount. An empty body is
 * routed into onFailure, so every path ends in one reply.
 */
package com.g24x7.pokerlibrary

import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.util.Log
import com.g24x7.pokerlibrary.model.UserAuthData
import com.g24x7.pokerlibrary.util.PokerUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class JoinTableCallback(private val gameParams: Bundle, private val replyTo: Messenger) : Callback<UserAuthData> {
    override fun onFailure(call: Call<UserAuthData>, t: Throwable) {
        Log.d("POKER", "Failure in join table")
        val payload = Bundle()
        // Reads PokerCore.userAuthData, so authentication must have completed first, or this
        // throws.
        payload.putString("userId", "${PokerCore.userAuthData.metaData.vendorUserId}")
        // "500" is sent on any transport failure or missing response body and is outside the codes onResponse builds.
        payload.putString("authCode", "500")
        Log.d("POKER", "Sending failed auth data back to poker")
        // The message's what field is a random number and the payload travels as obj.
        val message = Message.obtain(null, PokerUtils.getRandomNumber(), payload).apply {
            this@JoinTableCallback.replyTo.send(this)
        }
    }

    override fun onResponse(call: Call<UserAuthData>, response: Response<UserAuthData>) {
        Log.d("POKER", "success in join table")
        // An empty body reuses onFailure, so the client receives "500".
        val data = response.body() ?: return onFailure(call, IllegalStateException("Empty join table response"))
        val payload = Bundle()
        payload.putString("userId", "${PokerCore.userAuthData.metaData.vendorUserId}")
        val metaData = data.metaData
        val gameType = gameParams.get("gameType")
        // Auth code reported back to the poker client
        val result =
            if (gameType == "practice")
                // Practice games ignore balance and address: status 1 gives 0 and anything else
                // gives 1.
                if (metaData.authorizationStatus == 1)
                    0
                else
                    1
            else if (metaData.authorizationStatus == 1) {
                // For an authorized cash game, an unfilled address form gives 3 and otherwise 0. A
                // balance below minBuyAmount overrides either with 4. For example, cashBalance
                // 50.0 and minBuyAmount "100" give 4, and a null balance counts as 0.0.
                var code = if (metaData.addressFormFilled == 0) 3 else 0
                if ((metaData.cashBalance ?: 0.0) < (gameParams.get("minBuyAmount") as String).toDouble())
                    code = 4
                code
            } else
                when (metaData.reasonCode) {
                    2 -> 2
                    5 -> 5
                    15 ->
                        if ((metaData.cashBalance ?: 0.0) < (gameParams.get("minBuyAmount") as String).toDouble())
                            4
                        else
                            3
                    16 -> 6
                    else -> 1
                }

        payload.putString("authCode", result.toString())
        Log.d("POKER", "Sending auth data back to poker with userId as ${payload.get("userId")} and authCode as ${payload.get("authCode")}")
        val message = Message.obtain(null, PokerUtils.getRandomNumber(), payload).apply {
            this@JoinTableCallback.replyTo.send(this)
        }
    }
}
