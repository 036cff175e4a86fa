/*
 * Sends a form-encoded POST on a new thread and delivers the reply's success, message and data
 * fields to a completion posted once to the main looper, with success false if anything throws.
 */
package com.sb.network

import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Posts form parameters on a background thread; the server answers {"success", "message", "data"}.
 * The completion runs on the main looper with success, message and the data as a JSON string.
 */
object Http {
    fun request(url: String, params: MutableList<Pair<String, Any>>, completion: (Boolean, String?) -> Unit) {
        request(url, params) { success, msg, _ -> completion(success, msg) }
    }

    fun request(url: String, params: MutableList<Pair<String, Any>>, completion: (Boolean, String?, String?) -> Unit) {
        val main = Handler(Looper.getMainLooper())
        Thread {
            var success = false
            var msg: String?
            var data: String? = null
            try {
                // Each value goes through toString and both sides are URL-encoded: [(email, a b),
                // (user_id, 3)] gives email=a+b&user_id=3.
                val body = params.joinToString("&") {
                    URLEncoder.encode(it.first, "UTF-8") + "=" + URLEncoder.encode(it.second.toString(), "UTF-8")
                }
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                conn.outputStream.use { it.write(body.toByteArray()) }
                // Codes of 400 and above read the error stream, so a JSON error reply still
                // supplies its message.
                val stream = if (conn.responseCode < 400) conn.inputStream else conn.errorStream
                val json = JSONObject(stream.bufferedReader().use { it.readText() })
                success = json.optBoolean("success")
                msg = json.optString("message", null)
                data = json.opt("data")?.toString()
            } catch (e: Exception) {
                // Any failure, network or a non-JSON reply, keeps success false and passes the
                // exception text as the message.
                msg = e.toString()
            }
            main.post { completion(success, msg, data) }
        }.start()
    }
}
