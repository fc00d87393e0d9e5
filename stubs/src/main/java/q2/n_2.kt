// Stand-in for the Flutter engine's reply to one method call.
package q2

interface n_2 {
    // An error.
    fun a(code: String, message: String?, details: Any?)

    // Success.
    fun b(value: Any?)

    // Not implemented.
    fun c()
}
