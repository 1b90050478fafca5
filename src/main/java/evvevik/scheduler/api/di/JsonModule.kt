/*
 * Registers one shared Json in Koin that skips unknown keys when decoding.
 */
package evvevik.scheduler.api.di

import androidx.annotation.Keep
import kotlinx.serialization.json.Json
import org.koin.dsl.module

@Keep
val jsonModule = module {
    single {
        Json {
            ignoreUnknownKeys = true
        }
    }
}
