/*
 * Builds a Retrofit implementation of T once from the subclass's base URL, timeout and
 * interceptors, and caches it. Subclasses only supply configuration. getService is the entry point
 * and hides build failures by returning null.
 */
package com.wb.schedule.twa.api.util

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

abstract class BaseService<T>(private val tClass: Class<T>) {

    /**
     * Stays null after a failed build, so the next getService call tries again.
     */
    private var repo: T? = null

    abstract val baseUrl: String

    abstract val interceptors: List<Interceptor>?

    open val timeout: Int
        get() = 5

    /**
     * Returns the cached service instance, building it on first use.
     * Returns null if building the service fails.
     * */
    fun getService(): T? {
        return try {
            if (repo == null) {
                repo = buildService()
            }
            repo
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } catch (e: Error) {
            e.printStackTrace()
            null
        }
    }

    private fun buildService(): T {

        val builder = Retrofit.Builder()
            .baseUrl(baseUrl)

        val clientBuilder = OkHttpClient.Builder()

        // One value sets both limits in seconds. The default of 5 allows 5 s to connect and 5 s
        // per read.
        clientBuilder.readTimeout(timeout.toLong(), TimeUnit.SECONDS)
        clientBuilder.connectTimeout(timeout.toLong(), TimeUnit.SECONDS)

        (interceptors ?: emptyList()).forEach {
            clientBuilder.addInterceptor(it)
        }

        builder.client(clientBuilder.build())
        // Retrofit asks converter factories in order. Scalars therefore handles String and
        // primitive bodies, and Gson takes every other type.
        builder.addConverterFactory(ScalarsConverterFactory.create())
        builder.addConverterFactory(GsonConverterFactory.create())

        return builder.build().create(tClass)
    }
}
