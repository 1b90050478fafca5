/*
 * Keeps the running Application in a static field from onCreate onward, so code without a Context
 * of its own can reach one; it is null before then.
 */
package com.wb.schedule.twa.app

import android.app.Application
import android.content.Context

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        context = this
    }

    companion object {
        /**
         * Set when the application is created; SharedPrefsManager reads its preferences through it.
         */
        var context: Context? = null
    }
}
