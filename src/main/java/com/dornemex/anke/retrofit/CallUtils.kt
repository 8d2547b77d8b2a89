/*
 * Runs a Retrofit call synchronously on the calling thread and passes its body, which may be null,
 * to f.
 */
package com.dornemex.anke.retrofit

import java.io.IOException
import retrofit2.Call

@Throws(IOException::class)
inline fun <T, R> Call<T>.unwrapCall(f: (T?) -> R): R {
    return f(execute().body())
}
