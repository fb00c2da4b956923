/*
 * Keeps a self-signed EC certificate and its private key on disk and turns them into a TLS server
 * context. ensure loads or makes the key, merges the requested names with those already covered,
 * and only when that set differs or the certificate or public key file is absent builds a DER
 * certificate by hand, signs it with SHA-256 ECDSA and writes it with the name list. The key and
 * certificate live in volatile fields that ensure fills, so sslContext must follow a successful
 * ensure. The der, fingerprint, pem and names views reread the files on each access.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.ShelfLog
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.math.BigInteger
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.KeyManagementException
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.SecureRandom
import java.security.Signature
import java.security.SignatureException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.security.spec.ECGenParameterSpec
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Base64
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * The self-signed EC certificate of the local HTTPS server, kept with its key
 * as DER files in [dir].
 */
public class SelfSignedCert(private val dir: File) {

    /**
     * The private key is stored in its PKCS#8 encoding and the public key in its X.509
     * SubjectPublicKeyInfo encoding, which issue embeds unchanged in the certificate.
     */
    private val keyFile = File(dir, "key.der")
    private val pubFile = File(dir, "pub.der")
    private val certFile = File(dir, "cert.der")

    /** The names the certificate covers, one per line. */
    private val sanFile = File(dir, "san.txt")

    /**
     * Volatile because ensure writes these under its lock while sslContext reads them without it.
     */
    @Volatile
    private var key: PrivateKey? = null

    @Volatile
    private var cert: X509Certificate? = null

    /**
     * Make sure there is a certificate for [commonName] covering [wanted], the
     * names it already covers and the loopback names.
     *
     * Reuses the key and issues a new certificate only when the names changed,
     * no certificate could be loaded or the public key file is missing.
     *
     * @return whether a new certificate was issued.
     */
    @Synchronized
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        SignatureException::class,
        CertificateException::class,
    )
    public fun ensure(commonName: String, wanted: Collection<String>): Boolean {
        // Creates the directory so the writes in newKey and issue have a parent.
        dir.mkdirs()
        // Memory first, then the key file, and only if both fail a new pair that is written to
        // disk.
        val signing = key ?: loadKey() ?: newKey()
        val names = this.names
        val covered = (names + wanted + listOf(LOOPBACK_NAME, "127.0.0.1"))
            .map(String::trim)
            .filter(String::isNotEmpty)
            .toSet()
        // A corrupt certificate file is swallowed here and leaves cert null, which forces a new
        // certificate below.
        if (cert == null && certFile.exists()) runCatching { load() }
        val afresh = covered != names || cert == null || !pubFile.exists()
        if (!afresh) return false
        val der = issue(signing, commonName, covered)
        certFile.writeBytes(der)
        sanFile.writeText(covered.joinToString("\n"))
        // Reparses the file just written so the cert field matches what is on disk.
        load()
        ShelfLog.i("tls", "Issued certificate for ${covered.joinToString()}")
        return true
    }

    private fun newKey(): PrivateKey {
        val pair = KeyPairGenerator.getInstance("EC")
            .apply { initialize(ECGenParameterSpec("secp256r1"), SecureRandom()) }
            .generateKeyPair()
        keyFile.writeBytes(pair.private.encoded)
        pubFile.writeBytes(pair.public.encoded)
        key = pair.private
        return pair.private
    }

    /**
     * Yields null on a missing file or a bad encoding, letting ensure fall back to newKey.
     */
    private fun loadKey(): PrivateKey? =
        runCatching {
            KeyFactory.getInstance("EC")
                .generatePrivate(PKCS8EncodedKeySpec(keyFile.readBytes()))
        }
            .getOrNull()
            ?.also { key = it }

    private fun load() {
        val factory = CertificateFactory.getInstance("X.509")
        cert = factory.generateCertificate(ByteArrayInputStream(certFile.readBytes())) as X509Certificate
    }

    /** Colon-separated SHA-256 of the certificate, or null when there is none. */
    public val fingerprint: String? get() =
        der?.let { der ->
            MessageDigest.getInstance("SHA-256").digest(der)
                .joinToString(":") { "%02X".format(it) }
        }

    /**
     * Null when the certificate file is missing or unreadable.
     */
    public val der: ByteArray? get() = runCatching { certFile.readBytes() }.getOrNull()

    /** The names the certificate covers. */
    public val names: Set<String> get() =
        runCatching {
            // Lines are kept as written with blank ones dropped; a missing file gives an empty
            // set, so ensure then always sees a difference and reissues.
            sanFile.readLines()
                .filter { it.isNotBlank() }
                .toSet()
        }.getOrNull() ?: emptySet()

    public val pem: String? get() =
        der?.let { der ->
            buildString {
                append("-----BEGIN CERTIFICATE-----\n")
                // The MIME encoder breaks the Base64 text every 64 characters with a newline.
                append(Base64.getMimeEncoder(64, "\n".toByteArray()).encodeToString(der))
                append("\n-----END CERTIFICATE-----\n")
            }
        }

    /**
     * Build the SSLContext the HTTP server listens with, from the current key
     * and certificate through a keystore that only lives in memory.
     */
    @Throws(
        IOException::class,
        KeyManagementException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        UnrecoverableKeyException::class,
        CertificateException::class,
    )
    /**
     * Throws IllegalStateException if ensure has not yet set both the key and the certificate.
     */
    public fun sslContext(): SSLContext {
        val key = this.key ?: error("No key")
        val cert = this.cert ?: error("No certificate")
        val password = PASSWORD.toCharArray()
        val keystore = KeyStore.getInstance("PKCS12").apply {
            // Null arguments create an empty keystore that exists only in memory.
            load(null, null)
            setKeyEntry(ALIAS, key, password, arrayOf(cert))
        }
        val keyManagers = KeyManagerFactory
            .getInstance(KeyManagerFactory.getDefaultAlgorithm())
            .apply { init(keystore, password) }
        return SSLContext.getInstance("TLS").apply {
            // Null trust managers leave the platform default in place; the key managers present
            // this key and certificate.
            init(keyManagers.keyManagers, null, SecureRandom())
        }
    }

    /**
     * Build and sign the certificate. A new key pair is made when the public
     * key file is missing; otherwise the stored key, or [key], signs it.
     */
    private fun issue(key: PrivateKey, commonName: String, names: Set<String>): ByteArray {
        // With no public key file a fresh pair replaces the stored key, so the certificate's
        // public key and signing key always come from one pair.
        var publicKey = if (pubFile.exists()) pubFile.readBytes() else null
        if (publicKey == null) {
            val pair = KeyPairGenerator.getInstance("EC")
                .apply { initialize(ECGenParameterSpec("secp256r1"), SecureRandom()) }
                .generateKeyPair()
            keyFile.writeBytes(pair.private.encoded)
            pubFile.writeBytes(pair.public.encoded)
            this.key = pair.private
            publicKey = pair.public.encoded
        }
        // Prefers this.key, which a pair made just above has replaced, over the passed key.
        val signing = this.key ?: key
        val now = System.currentTimeMillis()
        // Each name becomes an IP entry when it parses as dotted IPv4 and a DNS entry otherwise.
        val san = names.map { name ->
            val ip = toIpv4(name)
            if (ip != null) {
                Der.ctxPrimitive(TAG_IP, ip)
            } else {
                Der.ctxPrimitive(TAG_DNS, name.toByteArray(Charsets.US_ASCII))
            }
        }
        // The key identifier is taken over the uncompressed EC point at the end of the public key.
        val keyId = MessageDigest.getInstance("SHA-1")
            .digest(publicKey.copyOfRange(publicKey.size - 65, publicKey.size))
        // Version value 2 marks an X.509 v3 certificate, required for extensions. The serial is 63
        // random bits OR 1, so it is odd, never zero and always positive in eight bytes. Issuer
        // and subject are identical, and the common name is cut to 60 characters.
        val tbs = Der.seq(
            Der.explicit(0, Der.intFromLong(2L)),
            Der.intFromBigInteger(BigInteger(63, SecureRandom()).or(BigInteger.ONE)),
            Der.seq(Der.oid("1.2.840.10045.4.3.2")),
            Der.seq(
                Der.set(
                    Der.seq(
                        Der.oid("2.5.4.10"),
                        Der.utf8("Shelf"),
                    ),
                ),
                Der.set(
                    Der.seq(
                        Der.oid("2.5.4.3"),
                        Der.utf8(commonName.take(60)),
                    ),
                ),
            ),
            Der.seq(
                Der.utcTime(now - ONE_DAY),
                Der.utcTime(now + TEN_YEARS),
            ),
            Der.seq(
                Der.set(
                    Der.seq(
                        Der.oid("2.5.4.10"),
                        Der.utf8("Shelf"),
                    ),
                ),
                Der.set(
                    Der.seq(
                        Der.oid("2.5.4.3"),
                        Der.utf8(commonName.take(60)),
                    ),
                ),
            ),
            publicKey,
            Der.explicit(
                TAG_EXTENSIONS,
                Der.seq(
                    issueExt("2.5.29.19", true, Der.seq(Der.bool(true))),
                    // digitalSignature and keyCertSign.
                    issueExt("2.5.29.15", true, Der.bitString(byteArrayOf(0x84.toByte()), 2)),
                    issueExt(
                        "2.5.29.37",
                        false,
                        Der.seq(
                            Der.oid("1.3.6.1.5.5.7.3.1"),
                        ),
                    ),
                    issueExt("2.5.29.17", false, Der.seq(*san.toTypedArray())),
                    issueExt("2.5.29.14", false, Der.octet(keyId)),
                ),
            ),
        )
        // Signs the encoded to-be-signed structure with the chosen private key.
        val signature = Signature.getInstance("SHA256withECDSA")
            .apply {
                initSign(signing)
                update(tbs)
            }
            .sign()
        // The outer certificate wraps the signed part, repeats the signature algorithm and carries
        // the signature as a bit string.
        return Der.seq(
            tbs,
            Der.seq(Der.oid("1.2.840.10045.4.3.2")),
            Der.bitString(signature),
        )
    }

    /**
     * The critical flag is written only when true, as DER leaves a default false out.
     */
    private fun issueExt(oid: String, critical: Boolean, value: ByteArray): ByteArray =
        if (critical) {
            Der.seq(Der.oid(oid), Der.bool(true), Der.octet(value))
        } else {
            Der.seq(Der.oid(oid), Der.octet(value))
        }

    /** The four bytes of a dotted IPv4 address, or null when [text] is not one. */
    private fun toIpv4(text: String): ByteArray? {
        val octets = text.split('.')
        if (octets.size != 4) return null
        return ByteArray(4) { i ->
            octets[i].toIntOrNull()?.takeIf { it in 0..255 }?.toByte()
                ?: return null
        }
    }

    public companion object {

        private const val LOOPBACK_NAME = "localhost"

        /**
         * Password for the in-memory keystore entry and its key manager.
         */
        private const val PASSWORD = "shelf"

        /** SAN GeneralName for an ipAddress is tag [7], dNSName is tag [2]. */
        private const val TAG_DNS = 2

        private const val TAG_IP = 7

        /**
         * Explicit context tag wrapping the extensions in the to-be-signed structure.
         */
        private const val TAG_EXTENSIONS = 3

        /**
         * Alias of the single entry in the in-memory keystore.
         */
        private const val ALIAS = "shelf"

        /**
         * 3650 days of 86,400,000 ms each, leap days not counted.
         */
        private const val TEN_YEARS = 315360000000L

        /**
         * Backdates notBefore by one day so a peer whose clock runs up to a day behind already
         * sees the certificate as valid.
         */
        private const val ONE_DAY = 86400000L
    }
}
