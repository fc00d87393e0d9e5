/*
 * Dispatches the printer channel's two methods off the main thread, so Bluetooth work never blocks
 * it. Each PrinterTask gets the bridge, the method name, the address and bytes arguments, and the
 * reply.
 */
package printer

import android.os.Handler
import android.os.Looper
import app.bridge.PrinterTask
import com.digitopup.app.MainActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.Executors

// The printer channel's handler: each call runs as a PrinterTask, which answers on the main thread.
class PrinterBridge(
    val activity: MainActivity,
) : MethodChannel.MethodCallHandler {
    val handler = Handler(Looper.getMainLooper())

    // Two threads: one runs the task while another fires its socket watchdogs.
    val executor = Executors.newScheduledThreadPool(2)

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Any other method, such as scan, is answered notImplemented at once on the calling
        // thread.
        if (call.method != "devices" && call.method != "print") {
            result.notImplemented()
            return
        }
        executor.execute(PrinterTask(this, call.method, call.argument("address"), call.argument("bytes"), result))
    }
}
