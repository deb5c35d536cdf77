/*
 * Stand-in for the gateway backend, which cannot be had here: a small working HTTP server on this
 * machine. It issues link codes and checks them: PUT /app/device/{code} with {"token":…} links the
 * phone for an issued code, keeps its token and answers with this server's own URLs for that
 * device; other codes get 404. A POST to the device's `registered` URL marks it linked, a POST of
 * {"id","status"} to its `status` URL records that status, a POST to `unregistered` unlinks it.
 * It prints each request; tests read what it holds through `devices`.
 */
package backend

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random

class StubBackend(port: Int, vararg codes: String) {
    class Device(val token: String) {
        @Volatile var linked = false
        @Volatile var unlinked = false
        val statuses: MutableList<Pair<String, String>> = java.util.Collections.synchronizedList(mutableListOf())
    }

    val codes = codes.toSet().ifEmpty { setOf(Random.nextInt(100000, 1000000).toString()) }
    val devices = ConcurrentHashMap<String, Device>()
    private val json = Moshi.Builder().build().adapter(Map::class.java)
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val url get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        val body = ex.requestBody.readBytes().decodeToString()
        val path = ex.requestURI.path.trim('/').split('/')
        println("backend: ${ex.requestMethod} ${ex.requestURI} $body")
        val fields = if (body.isBlank()) emptyMap<Any?, Any?>() else json.fromJson(body) ?: emptyMap<Any?, Any?>()
        val put = ex.requestMethod == "PUT" && path.size == 3 && path[0] == "app" && path[1] == "device"
        val device = if (ex.requestMethod == "POST" && path.size == 3 && path[0] == "device") devices[path[1]] else null
        when {
            put && path[2] in codes && fields["token"] is String -> {
                val code = path[2]
                devices[code] = Device(fields["token"] as String)
                val base = "${url}device/$code/"
                reply(ex, 200, json.toJson(mapOf(
                    "additionalText" to "Linked to the gateway as device $code",
                    "status" to base + "status", "replied" to base + "replied",
                    "unregistered" to base + "unregistered", "registered" to base + "registered"
                )))
            }
            device == null -> reply(ex, 404, "")
            path[2] == "registered" -> { device.linked = true; reply(ex, 200, "") }
            path[2] == "unregistered" -> { device.linked = false; device.unlinked = true; reply(ex, 200, "") }
            path[2] == "status" && fields["id"] is String && fields["status"] is String -> {
                device.statuses += fields["id"] as String to fields["status"] as String
                reply(ex, 200, "")
            }
            else -> reply(ex, 400, "")
        }
    }

    private fun reply(ex: HttpExchange, status: Int, body: String) {
        val bytes = body.encodeToByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
    }
}

/** Runs the stand-in by hand: arguments are the port (default 8080) and the codes it issues. */
fun main(args: Array<String>) {
    val backend = StubBackend(args.firstOrNull()?.toInt() ?: 8080, *args.drop(1).toTypedArray())
    println("backend: listening at ${backend.url}, codes ${backend.codes.joinToString()}")
}
