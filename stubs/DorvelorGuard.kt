// Stand-in for the core SDK (not served): receipts are made locally.
package tech.dorvelor.core

import android.content.Context

object DorvelorGuard {
  private var registration = ""

  fun register(context: Context, appId: String, serverUrl: String = "") {
    registration = "$appId|$serverUrl"
  }

  fun submitReceipt(context: Context, customInfo: String, timeoutMs: Int, callback: (String) -> Unit) {
    val receipt = "$registration|${context.packageName}|$customInfo".hashCode().toString(16)
    Thread { callback(receipt) }.start()
  }

  fun getVersion() = "0.1.0-stand-in"
}
