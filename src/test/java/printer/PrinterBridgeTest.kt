/*
 * Robolectric tests of the printer channel, with the connect permission granted, the adapter
 * enabled and two bonded shadow devices. Calls run on the bridge's executor, so the test spins the
 * main looper until the posted reply arrives.
 */
package printer

import android.Manifest
import android.bluetooth.BluetoothManager
import android.os.Looper
import com.digitopup.app.call
import com.digitopup.app.error
import com.digitopup.app.launch
import com.digitopup.app.success
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class PrinterBridgeTest {
    val activity = launch()
    val adapter = activity.getSystemService(BluetoothManager::class.java)!!.adapter
    val printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
    /**
     * it.toByte() wraps past 127, so 128 becomes -128 and 256 becomes 0, which gives a repeating
     * run of every byte value.
     */
    val receipt = ByteArray(1300) { it.toByte() }

    init {
        shadowOf(activity.application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(adapter).setEnabled(true)
        // Only the first device gets a name, and the unnamed one is listed as Printer Bluetooth.
        shadowOf(printer).setName("RPP02")
        shadowOf(adapter).setBondedDevices(setOf(printer, ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB")))
    }

    // Runs the main looper, as the app's main thread would, until done or 30 seconds have passed.
    fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < deadline) {
            // Replies are posted to the main handler, so idling the looper is what delivers them.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    fun List<Any?>.awaited() = also { waitFor { isNotEmpty() } }

    // The socket that the printer's first connect attempt gets.
    fun socket() = printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))

    fun print(address: String?) = activity.call("printer", "print", "address" to address, "bytes" to receipt)

    @Test
    fun devicesListsTheBondedDevices() {
        // The one reply is [value], and value is the device list.
        val devices = (activity.call("printer", "devices").awaited().single() as List<*>).single() as List<*>
        val rpp02 = mapOf("name" to "RPP02", "address" to "00:11:22:33:44:55")
        assertEquals(setOf(rpp02, mapOf("name" to "Printer Bluetooth", "address" to "66:77:88:99:AA:BB")), devices.toSet())
    }

    @Test
    fun printSendsAllBytesInOrder() {
        val replies = print(printer.address)
        // readNBytes waits for the print thread's write, so all 1300 bytes arrive here in order
        // before the reply is checked.
        assertArrayEquals(receipt, shadowOf(socket()).outputStreamSink.readNBytes(1300))
        assertEquals(success(true), replies.awaited())
    }

    @Test
    fun printAnswersWhatStandsInTheWay() {
        assertEquals(error("printer", "Data printer tidak lengkap."), print(null).awaited())
        val unpaired = error("printer", "Pasangkan printer di pengaturan Bluetooth Android.")
        assertEquals(unpaired, print("01:02:03:04:05:06").awaited())
        // The first attempt hangs in connect; the radio goes off, so no other attempt gets a socket.
        val socket = socket()
        shadowOf(socket).blockConnect()
        val replies = print(printer.address)
        // Makes sure the task is inside its first connect before the radio goes off.
        waitFor { socket.isConnected }
        shadowOf(adapter).setEnabled(false)
        // Closing the socket ends the blocked connect with a failure, which the task reports as
        // the connect error.
        socket.close()
        val message = "Printer belum terhubung. Tutup koneksi aplikasi printer lain, lalu coba kembali."
        assertEquals(error("printer", message), replies.awaited())
        // With the adapter off, a new print is refused before any connect.
        assertEquals(error("printer", "Aktifkan Bluetooth terlebih dahulu."), print(printer.address).awaited())
        assertEquals(listOf(null), activity.call("printer", "scan"))
    }
}
