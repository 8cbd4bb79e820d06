/*
 * Starts a JDK HttpServer on a free loopback port; its single handler answers every path with the
 * current code and body fields. It then calls the app's login through the ApiService built by the
 * app's own provider chain and checks which NetworkResponse subtype comes back. Each test sets
 * code and body before calling. The full url passed to login carries the server's port, which the
 * base url lacks.
 */
package com.mideria.skytech

import com.mideria.skytech.data.model.NetworkResponse
import com.mideria.skytech.module.provideApiService
import com.mideria.skytech.module.provideOkHttpClient
import com.mideria.skytech.module.provideRetrofit
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** How the app's Retrofit maps each kind of answer to a NetworkResponse. */
class NetworkResponseAdapterFactoryTest {
    /**
     * Mutable so each test can choose the next answer; the handler reads both when a request
     * arrives, not when it is created.
     */
    private var code = 200
    private var body = ""
    /**
     * Port 0 lets the OS pick a free port, which is read back through server.address.port.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val bytes = body.toByteArray()
            // A length of -1 tells HttpServer there is no body, whereas 0 would mean chunked
            // output of unknown length, so an empty body is sent as none at all.
            exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }
    /**
     * Built per test instance after the server has started, from the same provider functions the
     * app uses.
     */
    private val api = provideApiService(provideRetrofit(provideOkHttpClient(), "http://127.0.0.1/"))

    /**
     * The port defaults to the live server's but can be passed in, so the IO test can still aim at
     * the port after stopping the server.
     */
    private fun login(port: Int = server.address.port) =
        runBlocking { api.login(username = "a", password = "b", url = "http://127.0.0.1:$port/app/login") }

    /**
     * Runs after every test; stop(0) does not wait for open exchanges to finish.
     */
    @After
    fun stop() = server.stop(0)

    @Test
    fun successfulBodyIsSuccess() {
        body = """{"error":false,"message":"hi","account":{"api_key":"k"}}"""
        val response = login() as NetworkResponse.Success
        assertEquals(200, response.code)
        assertEquals("k", response.body.account!!.apiKey)
    }

    @Test
    fun non2xxIsServerErrorWithTheBodyWhenItParses() {
        code = 403
        body = """{"error":true,"message":"refused"}"""
        // A 403 whose body still parses as the login answer gives ServerError with both the code
        // and the parsed body.
        val parsed = login() as NetworkResponse.ServerError
        assertEquals(403, parsed.code)
        assertEquals("refused", parsed.body!!.message)

        code = 500
        body = "<html>oops</html>"
        // A 500 with an HTML body keeps the code, but body stays null because it does not parse.
        val unparsed = login() as NetworkResponse.ServerError
        assertEquals(500, unparsed.code)
        assertNull(unparsed.body)

        // A 200 whose body is valid JSON of the wrong shape (an array, not an object) is also a
        // ServerError rather than a Success; only the type is checked.
        code = 200
        body = "[1]"
        val malformed = login()
        assertTrue(malformed is NetworkResponse.ServerError)
    }

    @Test
    fun ioFailureIsNetworkError() {
        val port = server.address.port
        // Nothing listens on the port once the server is stopped, so the call fails with an IO
        // error and maps to NetworkError.
        server.stop(0)
        assertTrue(login(port) is NetworkResponse.NetworkError)
    }
}
