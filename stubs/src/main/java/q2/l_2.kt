// Stand-in for the Flutter engine's method call: the method's name and its arguments.
package q2

class l_2(
    @JvmField val a: String,
    val arguments: Any?,
) {
    // The argument under key when the arguments are a map, else null.
    @Suppress("UNCHECKED_CAST")
    fun <T> a(key: String): T? = (arguments as? Map<*, *>)?.get(key) as T?
}
