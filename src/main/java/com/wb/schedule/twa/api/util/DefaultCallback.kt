package com.wb.schedule.twa.api.util

import android.util.Log
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Default implementation to avoid boilerplate code.
 * To get raw body use [onError] callback.
 *
 * @param onSuccess received body.
 * @param onError received [RequestError] and body.
 * @param onFailure received throwable; if absent, the stack trace is printed.
 */
open class DefaultCallback<T>(
    private val onSuccess: ((body: T) -> Unit),
    private val onError: ((error: RequestError, raw: ResponseBody?) -> Unit),
    private val onFailure: ((throwable: Throwable) -> Unit)? = null,
) : Callback<T> {

    override fun onFailure(call: Call<T>, t: Throwable) {
        Log.e("wb", "onFailure")
        // With no onFailure handler, the throwable is only printed.
        onFailure?.invoke(t) ?: t.printStackTrace()
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (response.isSuccessful) {
            // Runs only for 2xx responses. The body is cast unchecked, so an empty body reaches
            // onSuccess as null.
            onSuccess.invoke(response.body() as T)
        } else {
            // For any other status, the error is built from the original request, and the raw
            // error body is passed with it.
            val requestError = RequestError.Factory.from(call.request(), response)
            onError.invoke(requestError, response.errorBody())
        }
    }
}
