// Stand-in for the Flutter engine's own reply that every call arrives with: it hands the reply,
// as the standard method codec's envelope carries it, to whoever delivered the call.
package a2

import io.flutter.plugin.common.MethodChannel

class k_2(
    val reply: (Any?) -> Unit,
) : MethodChannel.Result {
    override fun error(code: String, message: String?, details: Any?) = reply(listOf(code, message, details))

    override fun success(value: Any?) = reply(listOf(value))

    override fun notImplemented() = reply(null)
}
