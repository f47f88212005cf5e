/*
 * Exercises DorvelorGuardPlugin by calling the handler that its attach step stores under the
 * channel name, then checking what comes back. Each test instance attaches a new plugin. send
 * resets reply to Unit, calls the handler, then pumps the main looper until a Result callback
 * overwrites reply. Example only prints the replies it builds from system properties.
 */
package dorvelor.flutter

import android.os.Looper.*
import io.flutter.embedding.engine.plugins.FlutterPlugin.*
import io.flutter.plugin.common.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.*
import org.robolectric.*
import org.robolectric.shadows.ShadowLooper.*

@RunWith(RobolectricTestRunner::class)
open class ExampleHost : MethodChannel.Result {
  val binding = FlutterPluginBinding(RuntimeEnvironment.getApplication(), BinaryMessenger())
  val plugin = DorvelorGuardPlugin().apply { onAttachedToEngine(binding) }
  var reply: Any? = null

  // When success runs off the main thread, it stores "off main" instead of the value, so any reply
  // delivered from a worker thread fails the assertions.
  override fun success(result: Any?) { reply = if (getMainLooper().isCurrentThread) result else "off main" }
  override fun error(code: String, message: String?, details: Any?) { reply = code }
  override fun notImplemented() { reply = "not implemented" }

  fun send(method: String, vararg arguments: Pair<String, Any?>): Any? {
    reply = Unit
    binding.binaryMessenger["dorvelor_guard_flutter"]!!.onMethodCall(MethodCall(method, mapOf(*arguments)), this)
    // Polls up to 500 rounds of 9 ms, about 4.5 s, idling the main looper each round so posted
    // replies run; a timeout leaves Unit as the result.
    for (i in 1..500) if (reply == Unit) { Thread.sleep(9); idleMainLooper() }
    return reply
  }
}

class Example : ExampleHost() {
  @Test fun run() = listOf("initialize", "collect", "sdkVersion").forEach {
    println("$it: " + send(it, *listOf("appId", "serverUrl", "customInfo").map { it to System.getProperty(it) }.toTypedArray()))
  }
}

class DorvelorGuardPluginTest : ExampleHost() {
  @Test fun initializeAndCollect() {
    val receipts = listOf("a" to null, "b" to null, "b" to "s").map {
      assertNull(send("initialize", "appId" to it.first, "serverUrl" to it.second))
      send("collect")
    } + send("collect", "customInfo" to "x")
    // Three initializations with different appId/serverUrl pairs, plus one collect with
    // customInfo, must give four distinct receipts.
    assertEquals(4, receipts.toSet().size)
    assertEquals("INVALID_ARGUMENT", send("initialize", "appId" to " "))
  }

  @Test fun sdkVersionUnknownAndDetach() {
    assertEquals("0.1.0-stand-in", send("sdkVersion"))
    assertEquals("not implemented", send("unknown"))
    plugin.onDetachedFromEngine(binding)
    assertNull(binding.binaryMessenger["dorvelor_guard_flutter"])
  }
}
