/*
 * Stand-in for the script server (a web app script) that GoogleScriptClient posts each RevenueCat order
 * to: an outside server that can't be had here, so a stand-in, not the script. It listens on 127.0.0.1
 * on the port it is given, takes the client's POST of the JSON payload, keeps each order in the order
 * received, hands them to its caller through [orders] and answers 200.
 */
package scriptserver

import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.io.Closeable
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue

class ScriptServerStandIn(port: Int) : Closeable {
    data class Order(val id: String, val code: String, val product: String, val platform: String)

    /** The orders received, oldest first. */
    val orders = LinkedBlockingQueue<Order>()

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        createContext("/") { exchange ->
            val order = JSONObject(exchange.requestBody.readBytes().decodeToString())
            orders += Order(order.getString("id"), order.getString("code"), order.getString("product"), order.getString("platform"))
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        start()
    }

    override fun close() = server.stop(0)
}
