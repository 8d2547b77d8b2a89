/*
 * Parses JSON into a reified T, keeping generic type arguments through a TypeToken.
 */
package com.dornemex.anke.gson

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

inline fun <reified T> Gson.fromJson(json: String?): T = fromJson<T>(json, object : TypeToken<T>() {}.type)
