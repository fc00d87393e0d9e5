// Stand-in for the Flutter engine's own reply that every call arrives with: it hands the reply,
// as the standard method codec's envelope carries it, to whoever delivered the call.
package a2

import q2.n_2

class k_2(
    val reply: (Any?) -> Unit,
) : n_2 {
    override fun a(code: String, message: String?, details: Any?) = reply(listOf(code, message, details))

    override fun b(value: Any?) = reply(listOf(value))

    override fun c() = reply(null)
}
