/*
 * Starts Koin from an androidx.startup initializer, takes its configuration from the context and
 * returns the running Koin.
 */
package org.koin.androix.startup

import android.content.Context
import androidx.startup.Initializer
import org.koin.core.Koin
import org.koin.core.context.startKoin

internal class KoinInitializer : Initializer<Koin> {
    override fun create(context: Context): Koin {
        // The context must implement KoinStartup, otherwise startup fails with
        // IllegalStateException.
        val koinApp = if (context is KoinStartup) {
            startKoin(context.onKoinStartup())
        } else {
            throw IllegalStateException("Can't start Koin configuration on current Context. Please use KoinStartup interface to define your Koin configuration with.")
        }

        return koinApp.koin
    }

    /**
     * No other initializers must run first.
     */
    override fun dependencies() = emptyList<Class<Initializer<*>>>()
}
