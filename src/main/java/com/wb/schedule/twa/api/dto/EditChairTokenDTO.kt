/*
 * Request body of the token PATCH, which Gson sends as a tokens array.
 */
package com.wb.schedule.twa.api.dto

data class EditChairTokenDTO(
    val tokens: List<String>,
)
