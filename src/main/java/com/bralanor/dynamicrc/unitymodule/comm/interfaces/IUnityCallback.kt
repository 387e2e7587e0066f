package com.bralanor.dynamicrc.unitymodule.comm.interfaces

/**
 * Implemented on the Unity side (through AndroidJavaProxy); native answers reach Unity here as
 * PGEvent JSON.
 */
interface IUnityCallback {
    fun onExecute(requestCode: Int, responseCode: Int, data: String)
}
