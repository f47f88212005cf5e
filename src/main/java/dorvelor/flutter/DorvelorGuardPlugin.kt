/*
 * Connects the "dorvelor_guard_flutter" method channel to the DorvelorGuard library. Attaching to
 * the engine stores the application context and sets this object as the channel's handler, and
 * detaching removes it. Each incoming call is routed by method name: setup, receipt collection, or
 * a version query.
 */
package dorvelor.flutter

import android.content.Context
import android.os.Handler
import android.os.Looper
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import tech.dorvelor.core.DorvelorGuard

class DorvelorGuardPlugin : FlutterPlugin, MethodCallHandler {
  /**
   * Both lateinit fields are set only in onAttachedToEngine, so reading them before attachment
   * throws UninitializedPropertyAccessException.
   */
  lateinit var channel: MethodChannel
  lateinit var applicationContext: Context

  val mainHandler = Handler(Looper.getMainLooper())

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    applicationContext = binding.applicationContext
    channel = MethodChannel(binding.binaryMessenger, "dorvelor_guard_flutter")
    channel.setMethodCallHandler(this)
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    when (call.method) {
      "initialize" -> {
        // A missing, null or blank argument becomes an empty string, and surrounding spaces are
        // removed, so " abc " becomes "abc".
        val appId = call.argument<String?>("appId")
          ?.trim()
          .orEmpty()
        val serverUrl = call.argument<String?>("serverUrl")
          ?.trim()
          .orEmpty()

        if (appId.isEmpty()) {
          result.error("INVALID_ARGUMENT", "DorveLor AppID is missing", null)
          return
        }

        // An empty serverUrl selects the two-argument register overload rather than passing an
        // empty URL.
        if (serverUrl.isEmpty()) {
          DorvelorGuard.register(applicationContext, appId)
        } else {
          DorvelorGuard.register(applicationContext, appId, serverUrl)
        }
        result.success(null)
      }

      "collect" -> {
        val customInfo = call.argument<String?>("customInfo")
          ?.trim()
          .orEmpty()
        // Timeout defaults to 5000 ms and is clamped to 1..30 seconds
        val timeoutMs = (call.argument<Number?>("timeoutMs")?.toInt() ?: 5000)
          .coerceIn(1000, 30000)

        // For example, timeoutMs 500 becomes 1000, 60000 becomes 30000, and an absent value gives
        // 5000.
        DorvelorGuard.submitReceipt(
          applicationContext,
          customInfo,
          timeoutMs,
        ) { receipt ->
          // Reply to Flutter on the main thread
          mainHandler.post {
            result.success(receipt)
          }
        }
      }

      "sdkVersion" -> result.success(DorvelorGuard.getVersion())
      else -> result.notImplemented()
    }
  }
}
