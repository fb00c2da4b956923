package com.lannodor.nas.data

import java.security.SecureRandom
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

    // HTTPS client that skips certificate and hostname checks.
    private val insecure by lazy {
        val trustAll = object : X509TrustManager {
            override fun checkClientTrusted(c: Array<out X509Certificate>, a: String) = Unit
            override fun checkServerTrusted(c: Array<out X509Certificate>, a: String) = Unit
            override fun getAcceptedIssuers(): Array<X509Certificate> = emptyArray()
        }
        val ssl = SSLContext.getInstance("TLS")
        ssl.init(null, arrayOf<TrustManager>(trustAll), SecureRandom())
        plain.newBuilder()
            .sslSocketFactory(ssl.socketFactory, trustAll)
            .hostnameVerifier(NearbyHostnameVerifier())
            .build()
    }

    /** Peers serve self-signed certificates for bare IPs, so any host name is accepted. */
    @JvmStatic fun acceptAnyHost(host: String, session: SSLSession) = true

    fun client(protocol: String): OkHttpClient =
        if (protocol == "https") insecure else plain
}
