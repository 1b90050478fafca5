/*
 * Declares the Retrofit endpoint that replaces a chair's notification tokens through a PATCH
 * request.
 */
package com.wb.schedule.twa.api

import com.wb.schedule.twa.api.dto.EditChairTokenDTO
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.PATCH
import retrofit2.http.Path

interface NotificationTokenAPI {
    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base URL.
     */
    @PATCH("/ms_business/chairs/{chair_id}/notifications/tokens/")
    fun editChairTokens(
        @Path("chair_id") chairId: String,
        @Body dto: EditChairTokenDTO,
    ): Call<ResponseBody>
}
