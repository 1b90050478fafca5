/*
 * Declares the hook KoinInitializer needs; a context without it makes create throw
 * IllegalStateException.
 */
package org.koin.androix.startup

import org.koin.dsl.KoinAppDeclaration

/**
 * Implemented by the Application whose Koin configuration KoinInitializer starts.
 */
interface KoinStartup {
    fun onKoinStartup(): KoinAppDeclaration
}
