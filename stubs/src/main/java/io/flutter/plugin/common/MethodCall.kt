// Stand-in for the Flutter engine's method call: the method's name and its arguments.
package io.flutter.plugin.common

/**
 * Unlike Flutter's, argument ignores JSONObject arguments.
 */
class MethodCall(
    @JvmField val method: String,
    val arguments: Any?,
) {
    // The argument under key when the arguments are a map, else null.
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = (arguments as? Map<*, *>)?.get(key) as T?
}
