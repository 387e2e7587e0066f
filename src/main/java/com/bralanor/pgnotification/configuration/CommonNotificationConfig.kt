/*
 * Token options for PGNotificationEventHandler: the SharedPreferences name and key, and switches
 * for storing and posting. Defaults store the token and post nothing.
 */
package com.bralanor.pgnotification.configuration

data class CommonNotificationConfig(val spNameForFcmId : String = "UnityActivity",
                                    val spKeyForFcmId : String = "registration_id_2",
                                    val emitEventOnReceiveToken : Boolean = false,
                                    val storeTokenInSharedPref : Boolean = true
)
