/*
 * Runs one Bluetooth printer request as a Runnable: it either lists the bonded devices or connects
 * to one bonded device by address and streams bytes to it. Each outcome, success or error, is
 * posted through host.handler, so the Flutter result is answered on that handler's thread.
 * Connecting tries up to three socket kinds in order, and each attempt has a 10-second watchdog on
 * host.executor; writing has its own 45-second one. Any thrown exception becomes a "printer" error
 * carrying its message.
 */
package app.bridge

import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.Context
import io.flutter.plugin.common.MethodChannel
import printer.PrinterBridge
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * A command of "devices" lists paired printers; any other command, null included, prints data to
 * address.
 */
class PrinterTask(
    val host: PrinterBridge,
    val command: String?,
    val address: String?,
    val data: ByteArray?,
    val result: MethodChannel.Result,
) : Runnable {
    override fun run() {
        val handler = host.handler
        try {
            val manager =
                host.activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            // A missing adapter or a disabled one throws, and the outer catch turns that into a
            // "printer" error.
            val adapter = manager.adapter
                ?: throw IllegalStateException("Perangkat tidak mendukung Bluetooth.")
            if (!adapter.isEnabled) {
                throw IllegalStateException("Aktifkan Bluetooth terlebih dahulu.")
            }
            if (command == "devices") {
                val devices = ArrayList<Map<String, String>>()
                // Only already-bonded devices are listed, and a device without a name is shown as
                // "Printer Bluetooth".
                for (device in adapter.bondedDevices) {
                    devices.add(
                        mapOf(
                            "name" to (device.name ?: "Printer Bluetooth"),
                            "address" to device.address,
                        ),
                    )
                }
                handler.post { result.success(devices) }
                return
            }
            val mac =
                address ?: throw IllegalArgumentException("Data printer tidak lengkap.")
            // Null or empty data is rejected with the same message as a missing address.
            val bytes = data?.takeIf { it.isNotEmpty() }
                ?: throw IllegalArgumentException("Data printer tidak lengkap.")
            // The printer must already be paired; it is matched by exact address string among
            // bonded devices.
            val device = adapter.bondedDevices.firstOrNull { it.address == mac }
                ?: throw IllegalStateException("Pasangkan printer di pengaturan Bluetooth Android.")
            // This is the standard Serial Port Profile UUID used for RFCOMM serial links.
            val uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
            var socket: BluetoothSocket? = null
            // Tries a secure socket, then an insecure one, then a reflective RFCOMM socket on channel 1.
            for (attempt in 0 until 3) {
                var candidate: BluetoothSocket? = null
                try {
                    candidate = when (attempt) {
                        0 -> device.createRfcommSocketToServiceRecord(uuid)
                        1 -> device.createInsecureRfcommSocketToServiceRecord(uuid)
                        else -> device.javaClass
                            .getMethod("createRfcommSocket", Int::class.javaPrimitiveType)
                            .invoke(device, 1) as BluetoothSocket
                    }
                    // The watchdog is cancelled in the finally as soon as connect returns or
                    // throws, so it runs only while connect is still blocked past 10 seconds.
                    val watchdog =
                        host.executor.schedule(SocketCloser(candidate, 0), 10, TimeUnit.SECONDS)
                    try {
                        candidate.connect()
                    } finally {
                        watchdog.cancel(false)
                    }
                    socket = candidate
                    break
                } catch (_: Exception) {
                    try {
                        // A failed attempt closes its own socket before the next kind is tried;
                        // close errors are ignored.
                        candidate?.close()
                    } catch (_: Exception) {
                    }
                }
            }
            // socket stays null only when all three attempts failed.
            val connection = socket
                ?: throw IllegalStateException(
                    "Printer belum terhubung. Tutup koneksi aplikasi printer lain, lalu coba kembali.",
                )
            // use closes the socket after the write, whether it finishes or throws.
            connection.use { active ->
                val writeWatchdog = host.executor.schedule(SocketCloser(active, 1), 45, TimeUnit.SECONDS)
                try {
                    val stream = active.outputStream
                    // Sends the data in 512-byte chunks.
                    for (offset in 0 until bytes.size step 512) {
                        stream.write(bytes, offset, minOf(512, bytes.size - offset))
                        stream.flush()
                        Thread.sleep(35)
                    }
                    // The 500 ms pause comes before use closes the socket.
                    Thread.sleep(500)
                } catch (_: Exception) {
                    // The cause is dropped and replaced with a message warning that part of the
                    // receipt may already have printed.
                    throw IllegalStateException(
                        "Pengiriman struk terputus. Periksa hasil cetak sebelum mencoba ulang.",
                    )
                } finally {
                    // The 45-second watchdog covers the whole write phase, including the pauses.
                    writeWatchdog.cancel(false)
                }
            }
            handler.post { result.success(true) }
        } catch (error: Exception) {
            handler.post { result.error("printer", error.message, null) }
        }
    }

}
