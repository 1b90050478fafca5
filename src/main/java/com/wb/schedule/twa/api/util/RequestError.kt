/*
 * Holds the error text of an unsuccessful Retrofit response. Factory.from copies that text from a
 * peek of the body's buffered source, so reading it consumes nothing from the body itself.
 */
package com.wb.schedule.twa.api.util

import okhttp3.Request
import retrofit2.Response

/**
 * A response with a non-2xx status, as DefaultCallback hands it to onError.
 *
 * @param errorBody the error response's text, or null when it has none.
 */
class RequestError(val errorBody: String?) {
    object Factory {
        /**
         * Reads the error body through a peek, so the raw body handed on beside it stays readable.
         */
        @Suppress("UNUSED_PARAMETER")
        fun from(request: Request, response: Response<*>): RequestError =
            RequestError(errorBody = response.errorBody()?.source()?.peek()?.readUtf8())
    }
}
