/*
 * Sends a chair's push notification tokens to the backend. It picks the host from the two
 * constructor flags and reuses the base class's cached Retrofit client. If the client fails to
 * build, the call is dropped and neither callback runs.
 */
package com.wb.schedule.twa.api.service

import com.wb.schedule.twa.api.NotificationTokenAPI
import com.wb.schedule.twa.api.dto.EditChairTokenDTO
import com.wb.schedule.twa.api.util.BaseInterceptor
import com.wb.schedule.twa.api.util.BaseService
import com.wb.schedule.twa.api.util.DefaultCallback
import com.wb.schedule.twa.api.util.RequestError
import okhttp3.Interceptor
import okhttp3.ResponseBody

class NotificationTokenService(
    private val isStaging: Boolean,
    private val isInBarber: Boolean,
): BaseService<NotificationTokenAPI>(NotificationTokenAPI::class.java) {

    /**
     * Overrides the base default of 5 seconds and applies to both connect and read.
     */
    override val timeout: Int
        get() = 30

    /**
     * isInBarber picks the brand pair and isStaging picks staging or production within it. For
     * example, true and false give the production host of the first pair.
     */
    override val baseUrl: String
        get() = when(isInBarber) {
            true -> if (isStaging) "https://staging.brand-one.example/" else "https://api.brand-one.example/"
            false -> if (isStaging) "https://staging.brand-two.example/" else "https://api.brand-two.example/"
        }

    override val interceptors: List<Interceptor>
        get() = listOf(
            BaseInterceptor(),
        )

    fun editChairTokens(
        chairId: String,
        tokens: List<String>,
        onSuccess: (body: ResponseBody) -> Unit,
        onError: (error: RequestError, raw: ResponseBody?) -> Unit,
    ) {
        try {
            // getService returns null when building failed. The safe calls then skip the request
            // without invoking onSuccess or onError.
            getService()?.editChairTokens(
                chairId = chairId,
                dto = EditChairTokenDTO(
                    tokens = tokens,
                ),
            )?.enqueue(DefaultCallback(onSuccess, onError))
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: ExceptionInInitializerError) {
            e.printStackTrace()
        }
    }
}
