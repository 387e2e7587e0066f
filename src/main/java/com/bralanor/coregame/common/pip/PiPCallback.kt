/*
 * Lets a listener react when picture-in-picture mode is entered or left.
 */
package com.bralanor.coregame.common.pip

interface PiPCallback {
    fun onEnter()
    fun onExit()
}
