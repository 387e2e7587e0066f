/*
 * Requests Android runtime permissions and reports each outcome through a CommunicationInterface,
 * keyed by a caller-supplied id. Below Android 6.0 the answer is an immediate grant. Otherwise
 * PGPermissionActivity is launched with the payload and id, and its result returns as an
 * InternalResponseEvent on the default EventBus. This instance registers with that bus on
 * construction and forwards such events unchanged.
 */
package com.bralanor.pgpermission.manager

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.bralanor.pgpermission.PGPermissionActivity
import com.bralanor.pgpermission.communication.CommunicationInterface
import com.bralanor.pgpermission.communication.event.InternalResponseEvent
import java.util.UUID
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PGPermissionManager(private val context: Context, private val communicationInterface: CommunicationInterface) {

     private val TAG = "PgPermissionManager"
     init {
         EventBus.getDefault().register(this)
     }

    fun generateUUID():String{
        return UUID.randomUUID().toString()
    }

     internal fun checkAndRequestPermission(uniqueId : String, permissionRequest: String) {

         // Runtime permissions start at API 23, so older devices already hold their install-time
         // grants.
         if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
             communicationInterface.sendResponse(uuid = uniqueId, result = "GRANTED")
         }else{

             context.startActivity(Intent(context,PGPermissionActivity::class.java).also {
                 val bundle = Bundle()
                 bundle.putString("permission_request_payload",permissionRequest)
                 bundle.putString("event_uuid",uniqueId)
                 // NEW_TASK is needed because context may not be an Activity.
                 it.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                 it.putExtras(bundle)
             })
         }
     }



     @Subscribe
     internal fun receiveInternalActivityEvent(responseEvent : InternalResponseEvent) {
         communicationInterface.sendResponse(uuid = responseEvent.uuid, result = responseEvent.result, errorMsg = responseEvent.errorMsg,errorCode = responseEvent.errorCode)
     }
}
