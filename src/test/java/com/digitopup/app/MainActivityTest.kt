/*
 * Robolectric tests of the activity's channel handlers, each driven through call, which hands a
 * MethodCall straight to the handler and records its replies. A reply that waits on a picker or on
 * playback is checked after the test feeds the activity a result or advances the main looper.
 */
package com.digitopup.app

import android.app.Activity.RESULT_OK
import android.app.NotificationManager
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract.CommonDataKinds.Phone
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.BaseCursor
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File
import java.time.Duration

/**
 * setup creates, starts and resumes the activity, so onCreate has already filled handlers.
 */
fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

// Delivers a call to the channel's handler as the engine does; the replies land in the list as the
// method codec's envelopes carry them: [value], [code, message, details], or null when not implemented.
fun MainActivity.call(channel: String, method: String, vararg arguments: Pair<String, Any?>): List<Any?> {
    val replies = ArrayList<Any?>()
    val result = object : MethodChannel.Result {
        override fun error(code: String, message: String?, details: Any?) { replies.add(listOf(code, message, details)) }

        override fun success(value: Any?) { replies.add(listOf(value)) }

        override fun notImplemented() { replies.add(null) }
    }
    // getValue throws on an unknown channel name, and the pairs become the map that
    // MethodCall.argument reads.
    handlers.getValue(channel).onMethodCall(MethodCall(method, mapOf(*arguments)), result)
    // A reply sent later, after a picker returns, lands in this same list, so tests keep the list
    // and check it afterwards.
    return replies
}

/**
 * The reply list after one success, as call records it.
 */
fun success(value: Any?) = listOf(listOf(value))

fun error(code: String, message: String) = listOf(listOf(code, message, null))

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    val activity = launch()

    @Test
    fun startSetsUpTheChannelHandlers() {
        assertTrue(activity.application is DigitopupApplication)
        assertEquals(setOf("sound", "notifications", "contacts", "files", "printer"), activity.handlers.keys)
    }

    @Test
    fun playPlaysTheToneAndReleasesItOnCompletion() {
        // Every media source reports a 100 ms duration and no preparation delay, so playback can
        // finish within the test.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        activity.getSystemService(AudioManager::class.java)!!.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0)
        assertEquals(success(null), activity.call("sound", "play", "tone" to "success_bell"))
        // The shadow is kept because the field turns null once the player is released.
        val player = shadowOf(activity.mediaPlayer)
        assertEquals(ShadowMediaPlayer.State.STARTED, player.state)
        // One second passes the 100 ms tone, so completion fires, which moves the player to END
        // and clears the field.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(ShadowMediaPlayer.State.END, player.state)
        assertNull(activity.mediaPlayer)
    }

    @Test
    fun configureCreatesTheNotificationChannel() {
        // Importance 4 is IMPORTANCE_HIGH, which the channel must then report.
        val options = """{"id": "orders", "name": "Pesanan", "importance": 4}"""
        assertEquals(success(true), activity.call("notifications", "configure", "options" to options))
        val channel = activity.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("orders")
        assertEquals("Pesanan", channel.name)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.importance)
    }

    @Test
    fun badCallsAnswerSilenceOrTheirErrors() {
        assertEquals(success(null), activity.call("sound", "play", "tone" to "alarm"))
        assertNull(activity.mediaPlayer)
        // sound has no stop method, so the notImplemented reply is recorded as null.
        assertEquals(listOf(null), activity.call("sound", "stop"))
        val config = error("config", "Konfigurasi notifikasi belum tersedia.")
        // Text that is not JSON answers the config error instead of throwing.
        assertEquals(config, activity.call("notifications", "configure", "options" to "not json"))
        // Without bytes the save is refused before any picker starts.
        assertEquals(error("invalid", "Gambar belum tersedia."), activity.call("files", "savePng"))
    }

    @Test
    fun savePngWritesTheBytesWhereTheUserChose() {
        val bytes = byteArrayOf(-119, 80, 78, 71)
        val replies = activity.call("files", "savePng", "bytes" to bytes, "name" to "qris.png")
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, started.action)
        assertEquals("image/png", started.type)
        assertEquals("qris.png", started.getStringExtra(Intent.EXTRA_TITLE))
        val busy = error("busy", "Penyimpanan lain masih berjalan.")
        // A second save made while the first awaits its picker is refused at once, and the first
        // stays pending.
        assertEquals(busy, activity.call("files", "savePng", "bytes" to bytes))
        val file = File(activity.cacheDir, "qris.png")
        // Returns a file URI in the cache dir, and the bytes are written there before true is
        // answered.
        shadowOf(activity).receiveResult(started, RESULT_OK, Intent().setData(Uri.fromFile(file)))
        assertEquals(success(true), replies)
        assertArrayEquals(bytes, file.readBytes())
    }

    @Test
    fun pickPhoneAnswersThePickedNumber() {
        val replies = activity.call("contacts", "pickPhone")
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, started.action)
        assertEquals(Phone.CONTENT_URI, started.data)
        val picked = Uri.withAppendedPath(Phone.CONTENT_URI, "7")
        shadowOf(activity.contentResolver).setCursor(picked, PhoneCursor("081234567890"))
        shadowOf(activity).receiveResult(started, RESULT_OK, Intent().setData(picked))
        assertEquals(success("081234567890"), replies)
        // A new pick after the answer is not refused as busy; it starts and has no reply yet.
        assertEquals(emptyList<Any?>(), activity.call("contacts", "pickPhone"))
    }

    // The contacts app's answer: one row with the number.
    class PhoneCursor(val number: String) : BaseCursor() {
        /**
         * Every column name maps to index 0, whose string is the number.
         */
        override fun moveToFirst() = true

        override fun getColumnIndexOrThrow(columnName: String) = 0

        override fun getString(columnIndex: Int) = number

        /**
         * Overridden because the activity closes the cursor through use.
         */
        override fun close() {}
    }
}
