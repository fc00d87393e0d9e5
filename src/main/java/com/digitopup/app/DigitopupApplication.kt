/*
 * Application class that owns the lazily built preference store and turns JSON options into
 * notification channels for the notifications handler.
 */
package com.digitopup.app

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import app.coroutine.PreferenceStore
import org.json.JSONObject

class DigitopupApplication : Application() {
    // The one store of the app's preferences; DataStore allows one per file in a process.
    val preferenceStore by lazy { PreferenceStore(this) }

    // Creates or updates the channel of options: JSON with "id", "name" and optional "importance".
    fun configureNotifications(options: String): Boolean {
        // Text that is not JSON, or a missing id or name, throws JSONException here rather than
        // returning false.
        val json = JSONObject(options)
        val channel = NotificationChannel(
            json.getString("id"),
            json.getString("name"),
            json.optInt("importance", NotificationManager.IMPORTANCE_DEFAULT),
        )
        getSystemService(NotificationManager::class.java)!!.createNotificationChannel(channel)
        // Always true when it returns, because any failure comes out only as an exception.
        return true
    }
}
