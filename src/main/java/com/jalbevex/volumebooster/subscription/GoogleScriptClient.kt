/*
 * Posts a purchase record as JSON to a web script. send builds the body from the id, code and
 * product, then runs the request on GlobalScope. It returns a Deferred that completes once the
 * POST has finished.
 */
package com.jalbevex.volumebooster.subscription

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

class GoogleScriptClient(
    scriptUrl: String
) {
    companion object {
        /**
         * The URL asks the script for subs through the f query parameter; the system property
         * scriptUrl, if set, points the client at another server.
         */
        fun createDefaultClient(): GoogleScriptClient = GoogleScriptClient(
            scriptUrl = System.getProperty("scriptUrl", "https://script.google.com/macros/s/SCRIPT_DEPLOYMENT_ID/exec?f=subs")
        )
    }

    /**
     * Parsed once here, so a malformed address throws MalformedURLException when the client is
     * built rather than on send.
     */
    private val scriptUrl = URL(scriptUrl)

    fun send(id: String, code: String, product: String): Deferred<Unit> {
        // Not tied to any lifecycle. An exception from the request is held in the Deferred and
        // surfaces only when the Deferred is awaited.
        return GlobalScope.async {
            // Values are quoted and escaped as JSON strings
            val payload = """
            {
              "email": null,
              "name": null,
              "id": ${JSONObject.quote(id)},
              "code": ${JSONObject.quote(code)},
              "product": ${JSONObject.quote(product)},
              "platform": "Android"
            }
            """.trimIndent()

            sendPayload(payload)
        }
    }

    private fun sendPayload(payload: String) {
        val connection = scriptUrl.openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")

        try {
            val writer = connection.outputStream
            writer.use { it.write(payload.toByteArray()) }

            connection.connect()
            // Reading the response code makes the call wait for the server's reply before the
            // finally block disconnects.
            connection.responseCode
        } finally {
            connection.disconnect()
        }
    }
}
