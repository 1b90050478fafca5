/*
 * Adds the stored user token to each outgoing OkHttp request, reading it anew every time, and
 * header() replaces any Authorization value the request already carried.
 */
package com.wb.schedule.twa.api.util

import com.wb.schedule.twa.model.SharedPrefsManager
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the user token that the page stored with setToken as `Authorization: Bearer <token>`.
 */
class BaseInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(
        chain.request().newBuilder()
            .header("Authorization", "Bearer ${SharedPrefsManager.userToken}")
            .build()
    )
}
