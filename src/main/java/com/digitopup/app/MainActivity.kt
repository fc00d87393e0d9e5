/*
 * Activity that builds one handler per channel when created and finishes two picker flows: saving
 * pending PNG bytes to the chosen document and reading a picked contact's phone number. Handlers
 * keep their reply in the pending fields before a picker starts, and onActivityResult takes and
 * clears those fields by request code and answers once.
 */
package com.digitopup.app

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.provider.ContactsContract
import app.bridge.PluginMethodHandler
import io.flutter.plugin.common.MethodChannel
import printer.PrinterBridge

// Hosts the channel handlers; answers the contact pick and the PNG save when their pickers return.
class MainActivity : Activity() {
    /**
     * Cleared only by PlaybackCompletionListener, and only when this field still holds the player
     * that finished.
     */
    var mediaPlayer: MediaPlayer? = null
    /**
     * Non-null while a contact pick is waiting for its picker.
     */
    var pickResult: MethodChannel.Result? = null
    var saveResult: MethodChannel.Result? = null
    /**
     * Set together with saveResult and cleared together with it.
     */
    var pendingBytes: ByteArray? = null
    lateinit var handlers: Map<String, MethodChannel.MethodCallHandler>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handlers = mapOf(
            "sound" to PluginMethodHandler(this, 0),
            "notifications" to PluginMethodHandler(this, 1),
            "contacts" to PluginMethodHandler(this, 2),
            "files" to PluginMethodHandler(this, 3),
            "printer" to PrinterBridge(this),
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Null when the user cancels or no data comes back, so a save then answers false and a
        // pick answers null.
        val uri = data?.data.takeIf { resultCode == RESULT_OK }
        // The pending fields are cleared before the answer, so the next call is not refused as busy.
        if (requestCode == 5831) {
            // A result that arrives with nothing pending is dropped.
            val result = saveResult ?: return
            val bytes = pendingBytes
            saveResult = null
            pendingBytes = null
            try {
                // A null stream or missing bytes throws here and becomes the save error.
                if (uri != null) contentResolver.openOutputStream(uri)!!.use { it.write(bytes!!) }
            } catch (_: Exception) {
                return result.error("save", "Gambar gagal disimpan.", null)
            }
            result.success(uri != null)
        } else if (requestCode == 5832) {
            val result = pickResult ?: return
            pickResult = null
            val number = ContactsContract.CommonDataKinds.Phone.NUMBER
            val picked = try {
                // An empty cursor answers null rather than an error.
                uri?.let { contentResolver.query(it, arrayOf(number), null, null, null)!! }?.use {
                    if (it.moveToFirst()) it.getString(it.getColumnIndexOrThrow(number)) else null
                }
            } catch (_: Exception) {
                return result.error("contacts", "Nomor kontak gagal dibaca.", null)
            }
            result.success(picked)
        }
    }
}
