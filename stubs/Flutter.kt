// Stand-in for Flutter's channel API.
package io.flutter.plugin.common

/**
 * Unlike Flutter's BinaryMessenger interface, this stub only maps channel names to handlers.
 */
class BinaryMessenger : HashMap<String, MethodChannel.MethodCallHandler?>()

class MethodCall(val method: String, val arguments: Map<String, Any?>) {
  fun <T> argument(key: String) = arguments[key] as T?
}

class MethodChannel(val messenger: BinaryMessenger, val name: String) {
  fun setMethodCallHandler(handler: MethodCallHandler?) = messenger.put(name, handler)

  interface MethodCallHandler { fun onMethodCall(call: MethodCall, result: Result) }

  interface Result {
    fun success(result: Any?)
    fun error(code: String, message: String?, details: Any?)
    fun notImplemented()
  }
}
