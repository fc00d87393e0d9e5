/*
 * Handles Flutter method-channel calls with one of four native features, chosen by the kind value
 * fixed at construction: playing a notification tone, configuring notifications through the
 * application object, picking a contact phone number, and saving PNG bytes through the system
 * document creator. Tone playback keeps its current MediaPlayer on the activity, so each new tone
 * releases the previous one. The picker and save branches park the pending result (and, for
 * saving, the bytes) on the activity before launching an activity for result. While those fields
 * are non-null, a second request is answered as busy.
 */
package app.bridge

import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.provider.ContactsContract
import com.digitopup.app.DigitopupApplication
import com.digitopup.app.MainActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * kind picks the branch: 0 plays a tone, 1 configures notifications, 2 picks a phone number, and
 * any other value saves a PNG.
 */
class PluginMethodHandler(
    val activity: MainActivity,
    val kind: Int,
) : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (kind) {
            0 -> {
                if (call.method != "play") {
                    result.notImplemented()
                    return
                }
                // A missing tone argument gives null, which is not in the allowed set, so it is
                // ignored like an unknown name.
                val tone = call.argument<String>("tone")
                val allowed = setOf(
                    "success_chime",
                    "success_bell",
                    "failure_alert",
                    "failure_low",
                )
                val manager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                // An unknown tone, a silent or vibrate ringer, or a zero notification volume all
                // answer success(null) without playing, so the Dart side never sees an error for a
                // muted device.
                if (tone !in allowed ||
                    manager.ringerMode != AudioManager.RINGER_MODE_NORMAL ||
                    manager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) == 0
                ) {
                    result.success(null)
                    return
                }
                try {
                    // The previous player is released before a new one replaces it in the activity
                    // field, so overlapping tones do not leave players behind.
                    activity.mediaPlayer?.release()
                    // The name is looked up as a raw resource of this package; the allowlist above
                    // limits it to four names, and a failed lookup makes the next line throw into
                    // the catch below.
                    val id = activity.resources.getIdentifier(tone, "raw", activity.packageName)
                    val file = activity.resources.openRawResourceFd(id)
                    val player = MediaPlayer()
                    activity.mediaPlayer = player
                    player.setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build(),
                    )
                    player.setDataSource(file.fileDescriptor, file.startOffset, file.length)
                    file.close()
                    player.setOnCompletionListener(PlaybackCompletionListener(activity))
                    // prepare() is the synchronous form, so this call blocks until the clip is
                    // ready to start.
                    player.prepare()
                    player.start()
                    result.success(null)
                } catch (_: Exception) {
                    // Any failure releases and clears the half-built player but still reports
                    // success, so a sound problem never surfaces as a channel error.
                    activity.mediaPlayer?.release()
                    activity.mediaPlayer = null
                    result.success(null)
                }
            }
            1 -> {
                if (call.method == "configure") {
                    try {
                        val app = activity.application as DigitopupApplication
                        // A missing "options" argument throws at !!, and like a failed cast of the
                        // application it is reported as a "config" error.
                        result.success(app.configureNotifications(call.argument<String>("options")!!))
                    } catch (_: Exception) {
                        result.error("config", "Konfigurasi notifikasi belum tersedia.", null)
                    }
                } else {
                    result.notImplemented()
                }
            }
            2 -> {
                if (call.method != "pickPhone") {
                    result.notImplemented()
                } else if (activity.pickResult != null) {
                    result.error("busy", "Pemilihan kontak masih berjalan.", null)
                } else {
                    // The result is stored before launching, so it is already in place when a
                    // result with request code 5832 comes back.
                    activity.pickResult = result
                    try {
                        activity.startActivityForResult(
                            Intent(
                                Intent.ACTION_PICK,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            ),
                            5832,
                        )
                    } catch (_: Exception) {
                        // If no app can take the pick intent, clearing the field keeps later picks
                        // from being refused as busy.
                        activity.pickResult = null
                        result.error("contacts", "Buku telepon belum tersedia.", null)
                    }
                }
            }
            else -> {
                if (call.method != "savePng") {
                    result.notImplemented()
                } else if (activity.saveResult != null) {
                    result.error("busy", "Penyimpanan lain masih berjalan.", null)
                } else {
                    val data = call.argument<ByteArray>("bytes")
                    // Missing bytes fail at once without touching saveResult, so no request is
                    // left pending.
                    if (data == null) result.error("invalid", "Gambar belum tersedia.", null) else {
                        activity.saveResult = result
                        // The bytes wait on the activity because the create-document intent
                        // carries only the title and type.
                        activity.pendingBytes = data
                        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                            addCategory(Intent.CATEGORY_OPENABLE)
                            type = "image/png"
                            // The caller's "name" becomes the suggested file name, with a fixed
                            // default when it is absent.
                            putExtra(Intent.EXTRA_TITLE, call.argument<String>("name") ?: "EXAMPLEPAY-QRIS.png")
                        }
                        try {
                            // Request code 5831 tells a save apart from the picker's 5832.
                            activity.startActivityForResult(intent, 5831)
                        } catch (_: Exception) {
                            // Both fields are reset together; otherwise every later save would be
                            // refused as busy and the bytes would stay held.
                            activity.saveResult = null
                            activity.pendingBytes = null
                            result.error("save", "Pilih aplikasi Files untuk menyimpan gambar.", null)
                        }
                    }
                }
            }
        }
    }
}
