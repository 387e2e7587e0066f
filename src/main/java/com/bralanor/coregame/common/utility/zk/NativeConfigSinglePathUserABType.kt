/*
 * Captures SinglePathUserAB as a Type that Gson can deserialize into.
 */
package com.bralanor.coregame.common.utility.zk

import com.bralanor.coregame.common.utility.analytics.models.SinglePathUserAB
import com.google.gson.reflect.TypeToken

class NativeConfigSinglePathUserABType : TypeToken<SinglePathUserAB>()
