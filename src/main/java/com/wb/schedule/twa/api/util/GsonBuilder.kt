package com.wb.schedule.twa.api.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Returns a new default [Gson] instance; the receiver's settings are not applied.
 */
fun GsonBuilder.getConfiguredGson(): Gson {
    // Returns a fresh instance on every call; nothing is cached.
    return Gson()
}
