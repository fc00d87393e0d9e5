package printer

import a2.k_2
import android.os.Handler
import android.os.Looper
import app.bridge.PrinterTask
import com.digitopup.app.MainActivity
import q2.l_2
import q2.m_2
import q2.n_2
import java.util.concurrent.Executors

// The printer channel's handler: each call runs as a PrinterTask, which answers on the main thread.
class PrinterBridge(
    val activity: MainActivity,
) : m_2 {
    val handler = Handler(Looper.getMainLooper())

    // Two threads: one runs the task while another fires its socket watchdogs.
    val executor = Executors.newScheduledThreadPool(2)

    override fun onMethodCall(call: l_2, result: n_2) {
        if (call.a != "devices" && call.a != "print") {
            result.c()
            return
        }
        executor.execute(PrinterTask(this, call.a, call.a("address"), call.a("bytes"), result as k_2))
    }
}
