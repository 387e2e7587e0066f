/*
 * Captures List<List<Int>> as a TypeToken so Gson keeps the nested element type.
 */
package com.bralanor.coregame.common.utility.zk

import com.google.gson.reflect.TypeToken

class NativeConfigNewNestedIntListType : TypeToken<List<List<Int>>>()
