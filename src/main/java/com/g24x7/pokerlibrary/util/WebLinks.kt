/*
 * Maps short link keys to fixed web page addresses.
 */
package com.g24x7.pokerlibrary.util

object WebLinks {

    val links = mapOf(Pair("howtoplay", "https://mobile.games.example/static-web/how-to-play.html"))

}
