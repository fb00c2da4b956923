package com.lannodor.nas.data

import java.security.MessageDigest
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

import okhttp3.OkHttpClient

object NearbyHttp {
    private val plain = OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(90, TimeUnit.SECONDS)
        .writeTimeout(0, TimeUnit.SECONDS)
        .build()

    /**
     * HTTPS client for the peer whose fingerprint is [fingerprint]: over HTTPS a LocalSend
     * fingerprint is the SHA-256 of the peer's certificate, so only that certificate is accepted.
     * A null fingerprint (an address probed before its peer is known) accepts any certificate;
     * later calls to the peer found there pin the fingerprint it reported.
     */
    private fun pinned(fingerprint: String?): OkHttpClient {
        val pin = object : X509TrustManager {
            override fun checkClientTrusted(c: Array<out X509Certificate>, a: String) = Unit
            override fun checkServerTrusted(c: Array<out X509Certificate>, a: String) {
                if (fingerprint != null && !sha256(c.first()).equals(fingerprint, true)) {
                    throw CertificateException("Certificate does not match the peer's fingerprint")
                }
            }
            override fun getAcceptedIssuers(): Array<X509Certificate> = emptyArray()
        }
        val ssl = SSLContext.getInstance("TLS")
        ssl.init(null, arrayOf<TrustManager>(pin), SecureRandom())
        return plain.newBuilder()
            .sslSocketFactory(ssl.socketFactory, pin)
            .hostnameVerifier(NearbyHostnameVerifier())
            .build()
    }

    private fun sha256(cert: X509Certificate): String =
        MessageDigest.getInstance("SHA-256").digest(cert.encoded).joinToString("") { "%02x".format(it) }

    /** Peers serve self-signed certificates for bare IPs, so any host name is accepted; the certificate is pinned instead. */
    @JvmStatic fun acceptAnyHost(host: String, session: SSLSession) = true

    fun client(protocol: String, fingerprint: String?): OkHttpClient =
        if (protocol == "https") pinned(fingerprint) else plain
}
