/*
 * Runs as a watchdog: closing the socket from another thread makes a connect or write that is
 * blocked on it fail, so the waiting thread returns.
 */
package app.bridge

import android.bluetooth.BluetoothSocket

// Closes a socket that hangs in connect (kind 0) or in a write (kind 1); errors from close are
// ignored.
class SocketCloser(
    val socket: BluetoothSocket,
    val kind: Int,
) : Runnable {
    override fun run() {
        try {
            socket.close()
        } catch (_: Exception) {
        }
    }
}
