// Stand-in for the Flutter engine's channel types: the method call handler of one channel, and
// the reply to one method call.
package io.flutter.plugin.common

/**
 * Unlike Flutter's, binds to no messenger.
 */
class MethodChannel {
    interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun error(code: String, message: String?, details: Any?)

        fun success(value: Any?)

        fun notImplemented()
    }
}
