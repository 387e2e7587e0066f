/*
 * Captures UrlUtility.ServerUrlConfiguration as a Gson Type through a TypeToken subclass.
 */
package com.bralanor.coregame.common.utility.zk

import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.google.gson.reflect.TypeToken

class NativeConfigServerUrlConfigurationType : TypeToken<UrlUtility.ServerUrlConfiguration>()
