/*
 * TypeToken subclass exposing WithdrawEtaAB as a Type for Gson.
 */
package com.bralanor.coregame.common.utility.zk

import com.bralanor.coregame.common.model.zk.WithdrawEtaAB
import com.google.gson.reflect.TypeToken

class NativeConfigWithdrawEtaABType : TypeToken<WithdrawEtaAB>()
