// Stand-in for the core SDK.
package tech.dorvelor.core

import android.content.Context

object DorvelorGuard {
  private var registration = ""

  fun register(context: Context, appId: String, serverUrl: String = "") { registration = "$appId|$serverUrl" }

  fun submitReceipt(context: Context, customInfo: String, timeoutMs: Int, callback: (String) -> Unit) =
    Thread { callback("$registration|${context.packageName}|$customInfo".hashCode().toString(16)) }.start()

  fun getVersion() = "0.1.0-stand-in"
}
