/*
 * Reads and writes string and integer values in one private SharedPreferences file under fixed
 * keys. Each getter and save looks the file up again through prefs, so a value saved here is seen
 * by later reads, and clear wipes every key at once.
 */
package com.wb.schedule.twa.model

import android.content.Context.MODE_PRIVATE
import androidx.core.content.edit
import com.wb.schedule.twa.BuildConfig
import com.wb.schedule.twa.app.App

object SharedPrefsManager {

    /**
     * Not cached. The !! throws NullPointerException while App.context is null, so no member here
     * may be used before it is set.
     */
    private val prefs get() = App.context!!.getSharedPreferences(BuildConfig.SHARED_PREFS, MODE_PRIVATE)

    /**
     * A missing key and a stored null both give an empty string, so callers cannot tell an unset
     * value from an empty one.
     */
    val fcmToken get() = prefs.getString("FCM_TOKEN", "") ?: ""

    val userToken get() = prefs.getString("USER_TOKEN", "") ?: ""

    val chairId get() = prefs.getString("CHAIR_ID", "") ?: ""

    /**
     * Gives 1, not 0, when nothing was saved.
     */
    val scrollY get() = prefs.getInt("SCROLL_Y", 1)

    fun saveFcmToken(token: String) {
        // edit without commit = true applies asynchronously: the in-memory value changes at once
        // and the disk write follows later.
        prefs.edit {
            putString("FCM_TOKEN", token)
        }
    }

    fun saveUserToken(token: String) {
        prefs.edit {
            putString("USER_TOKEN", token)
        }
    }

    fun saveChairId(chairId: String) {
        prefs.edit {
            putString("CHAIR_ID", chairId)
        }
    }

    fun saveScrollY(y: Int) {
        prefs.edit {
            putInt("SCROLL_Y", y)
        }
    }

    fun clear() {
        prefs.edit {
            // This is the Editor's clear, which removes every key in this file.
            clear()
        }
    }
}
