/*
 * Declares sendAssetsStatus, which receives a PGEvent along with a ComplexLayerCommInterface.
 */
package com.bralanor.coregame.common.pc

import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.pgeventbus.event.PGEvent

interface AssetsDownloadStatusCallback {
    fun sendAssetsStatus(pgEvent: PGEvent, commInterface: ComplexLayerCommInterface)
}
