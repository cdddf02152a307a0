// Stand-in for the update site (www.acme-updates.example) that AppUpdateManager asks: it serves
// /app/update.json, built from the fields the starter sets, and the APK file with ETag,
// Last-Modified and Content-Length for GET and HEAD, over HTTPS on port 443 of this machine. The
// host name reaches it through the JVM's hosts file (-Djdk.net.hosts.file); start() trusts its
// certificate, made at start, through HttpsURLConnection's default socket factory.
package com.example.stubs

import java.net.InetAddress
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.net.ssl.HttpsURLConnection
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import okio.Buffer
import org.json.JSONObject

class UpdateServer(val host: String = "www.acme-updates.example") : Dispatcher() {
    /** The update.json fields; null makes update.json answer 404, so the client falls back to HEAD. */
    @Volatile var updateJson: JSONObject? = null
    @Volatile var apkBytes: ByteArray = "APK v1".toByteArray()
    @Volatile var apkModified: Date = Date(1_767_225_600_000L)
    private val server = MockWebServer()

    fun start(port: Int = 443) {
        val certificate = HeldCertificate.Builder().addSubjectAlternativeName(host).build()
        val serverCerts = HandshakeCertificates.Builder().heldCertificate(certificate).build()
        val clientCerts = HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate).build()
        HttpsURLConnection.setDefaultSSLSocketFactory(clientCerts.sslSocketFactory())
        server.useHttps(serverCerts.sslSocketFactory(), false)
        server.dispatcher = this
        server.start(InetAddress.getByName("127.0.0.1"), port)
    }

    override fun shutdown() {
        // Kept-alive client connections may outlast the wait; the server is closed all the same.
        runCatching { server.shutdown() }
    }

    /** The APK's entity tag: a digest of its bytes, so new bytes give a new ETag. */
    fun etag(): String = "\"" + MessageDigest.getInstance("SHA-256").digest(apkBytes).take(8).joinToString("") { "%02x".format(it) } + "\""

    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.requestUrl?.encodedPath ?: ""
        return when {
            path == "/app/update.json" -> {
                val json = updateJson ?: return MockResponse().setResponseCode(404).setBody("Not Found")
                MockResponse().setHeader("Content-Type", "application/json").setBody(json.toString())
            }
            path.startsWith("/app/") && path.endsWith(".apk") -> {
                val response = MockResponse()
                    .setHeader("Content-Type", "application/vnd.android.package-archive")
                    .setHeader("ETag", etag())
                    .setHeader("Last-Modified", httpDate(apkModified))
                if (request.method == "HEAD") {
                    response.setHeader("Content-Length", apkBytes.size)
                } else {
                    response.setBody(Buffer().write(apkBytes))
                }
            }
            else -> MockResponse().setResponseCode(404).setBody("Not Found")
        }
    }

    private fun httpDate(date: Date): String =
        SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).apply { timeZone = TimeZone.getTimeZone("GMT") }.format(date)
}
