// Stand-in for the shrunk name the app's code gives Gson's entry point (com.google.gson.d, as
// returned by androidx.camera.core.impl.utils.f.b): the served Gson has no such class, so this one
// hands the called members to a real Gson.
package com.google.gson

import java.lang.reflect.Type

class d {
    private val gson = Gson()

    /** Reads json as the type typeOfT. */
    fun k(json: String?, typeOfT: Type): Any? = gson.fromJson(json, typeOfT)

    /** Reads json as an instance of classOfT. */
    fun j(classOfT: Class<*>, json: String?): Any? = gson.fromJson(json, classOfT)

    fun <T> fromJson(json: String?, typeOfT: Type): T = gson.fromJson(json, typeOfT)
}
