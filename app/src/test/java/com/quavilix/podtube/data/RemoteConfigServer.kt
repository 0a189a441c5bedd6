/*
 * Runs an HTTP server on a free loopback port whose /remoteconfig path answers with the three
 * flags as a JSON object of strings. Each request gets status 200 and a body of unknown length,
 * and stop shuts the server down at once.
 */
package com.quavilix.podtube.data

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * Serves other remote config values than the stand-in server's, at [rootUrl]remoteconfig.
 */
class RemoteConfigServer(listen: Boolean, download: Boolean, share: Boolean) {
    /**
     * Port 0 lets the system choose a free port, which rootUrl then reads.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        // The flags are sent as the strings true and false, not as JSON booleans.
        val json = """{"settings_allow_listen":"$listen","settings_allow_download":"$download","settings_allow_share":"$share"}"""
        createContext("/remoteconfig") { exchange ->
            exchange.sendResponseHeaders(200, 0)
            exchange.responseBody.use { it.write(json.toByteArray()) }
        }
        start()
    }

    val rootUrl = "http://${server.address.address.hostAddress}:${server.address.port}/"

    fun stop() = server.stop(0)
}
