/*
 * Exercises the library classes on their own: AndroidJsonPostInterface with and without a scope,
 * the Json from jsonModule, and KoinInitializer. Koin is stopped after each test because create
 * registers a global instance, and Koin refuses to start again while one is running.
 */
package com.wb.schedule.twa

import android.content.ContextWrapper
import com.wb.schedule.twa.web.AndroidJsonPostInterface
import evvevik.scheduler.api.di.jsonModule
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androix.startup.KoinInitializer
import org.koin.androix.startup.KoinStartup
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.dsl.KoinAppDeclaration
import org.koin.dsl.koinApplication
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The library classes that the app keeps in its build but does not join.
 */
@RunWith(RobolectricTestRunner::class)
class LibraryClassesTest {

    /**
     * Only id is declared, so any other key in the input is unknown to this class.
     */
    @Serializable
    data class Chair(val id: String)

    @After
    fun stop() = stopKoin()

    @Test
    fun postMessageReachesACollectorWithAndWithoutASuppliedScope() = runBlocking {
        val supplied = AndroidJsonPostInterface(this, Json)
        /**
         * UNDISPATCHED runs the collector up to its first suspension at once, so it is already
         * collecting before postMessage is called.
         */
        val first = async(start = CoroutineStart.UNDISPATCHED) { supplied.messages.first() }
        val job = supplied.postMessage("booking", "{\"id\":\"1\"}")
        /**
         * With a supplied scope, the returned job is a child of the test's coroutine, so
         * runBlocking also waits for it.
         */
        assertTrue(job in coroutineContext[Job]!!.children)
        assertEquals("booking" to "{\"id\":\"1\"}", first.await())

        val own = AndroidJsonPostInterface(null, Json)
        val second = async(start = CoroutineStart.UNDISPATCHED) { own.messages.first() }
        /**
         * With a null scope the job is not tied to the test, so it is joined before the result is
         * checked.
         */
        own.postMessage("chairs", "[]").join()
        assertEquals("chairs" to "[]", second.await())
    }

    @Test
    fun jsonModuleGivesAJsonThatSkipsUnknownKeys() {
        val json = koinApplication { modules(jsonModule) }.koin.get<Json>()
        // A default Json fails on an unknown key, so a successful decode shows the module's Json
        // ignores unknown keys.
        assertEquals(Chair("7"), json.decodeFromString<Chair>("{\"id\":\"7\",\"unknown\":true}"))
    }

    @Test
    fun koinInitializerStartsKoinOnlyForAKoinStartupContext() {
        val context = object : ContextWrapper(RuntimeEnvironment.getApplication()), KoinStartup {
            override fun onKoinStartup(): KoinAppDeclaration = { modules(jsonModule) }
        }
        // With a KoinStartup context, create starts Koin globally with the modules that
        // onKoinStartup returns.
        val koin = KoinInitializer().create(context)
        assertSame(GlobalContext.get(), koin)
        assertEquals(Chair("3"), koin.get<Json>().decodeFromString<Chair>("{\"id\":\"3\",\"seats\":2}"))

        // A plain context that is not a KoinStartup is rejected with IllegalStateException.
        assertThrows(IllegalStateException::class.java) {
            KoinInitializer().create(ContextWrapper(RuntimeEnvironment.getApplication()))
        }
    }
}
