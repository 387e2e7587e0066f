package com.bralanor.pgwebsocket

import com.bralanor.pgeventbus.model.ResponseData
import com.bralanor.pgeventbus.util.PGEventBusUtil
import java.util.UUID

/**
 * Class which will be responsible for forming the response that will be sent back to the library
 */
object ResponseFormatter {
    /**
     * Function to create a unique UUID for an operation that is to be performed
     * @return The UUID of each request
     */
    fun generateUuid(): String {
        return UUID.randomUUID().toString()
    }
    /**
     * Function to get the response data to be sent to the library
     * @param inputResult The data that is to be sent to the library
     * @return Response data in JSON form which is to be sent to the library
     */
    fun toResultJson(inputResult: String): String {
        val error = inputResult.contains("Exception")
        val result = if (!error) inputResult else null
        val errorCode = if(error) "UNKNOWN_ERROR_CODE" else null
        val errorMessage = if (error) inputResult else null
        return PGEventBusUtil.convertToJson(
            ResponseData(
                !error,
                result,
                errorCode,
                errorMessage
            )
        )
    }
}
