/*
 * Builds DER byte arrays for ASN.1 values by routing every body through tlv, which prefixes a
 * single tag byte and a length produced by len. The container helpers seq and set concatenate
 * already-encoded children and wrap them in one more tlv, so nesting is just nested calls. Tags
 * are written as one byte, so only low tag numbers can be expressed.
 */
package com.lannodor.nas.server

import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * A minimal, hand-rolled DER (ASN.1) encoder. Every value is returned as a
 * full tag-length-value byte array, so composing a structure is nothing more
 * than concatenating these calls.
 */
object Der {

    fun tlv(tag: Int, body: ByteArray): ByteArray =
        byteArrayOf(tag.toByte()) + len(body.size) + body

    /**
     * Short form for lengths below 128; otherwise 0x80 ORed with the count of big-endian length
     * bytes, e.g. 300 (0x012C) becomes 0x82 0x01 0x2C.
     */
    private fun len(n: Int): ByteArray {
        if (n < 0x80) return byteArrayOf(n.toByte())
        val bytes = mutableListOf<Byte>()
        var v = n
        while (v > 0) { bytes.add(0, (v and 0xff).toByte()); v = v ushr 8 }
        return byteArrayOf((0x80 or bytes.size).toByte()) + bytes
    }

    fun seq(vararg items: ByteArray): ByteArray = tlv(0x30, items.fold(byteArrayOf()) { acc, b -> acc + b })
    fun set(vararg items: ByteArray): ByteArray = tlv(0x31, items.fold(byteArrayOf()) { acc, b -> acc + b })

    fun intFromLong(v: Long): ByteArray = intFromBigInteger(BigInteger.valueOf(v))

    /**
     * toByteArray gives minimal two's complement, so a positive value with its top bit set gains a
     * leading zero: 128 encodes as 02 02 00 80.
     */
    fun intFromBigInteger(v: BigInteger): ByteArray = tlv(0x02, v.toByteArray())

    /**
     * The first content byte tells how many trailing bits of the last byte are padding.
     */
    fun bitString(content: ByteArray, unusedBits: Int = 0): ByteArray =
        tlv(0x03, byteArrayOf(unusedBits.toByte()) + content)

    fun octet(content: ByteArray): ByteArray = tlv(0x04, content)

    fun utf8(s: String): ByteArray = tlv(0x0c, s.toByteArray(Charsets.UTF_8))

    fun bool(b: Boolean): ByteArray = tlv(0x01, byteArrayOf(if (b) 0xff.toByte() else 0x00))

    /** [0]/[1]/... context-specific explicit (constructed) tag. */
    fun explicit(tagNumber: Int, content: ByteArray): ByteArray =
        tlv(0xa0 or tagNumber, content)

    /** [n] context-specific primitive tag. */
    fun ctxPrimitive(tagNumber: Int, content: ByteArray): ByteArray =
        tlv(0x80 or tagNumber, content)

    /**
     * Needs at least two numeric arcs; fewer throws IndexOutOfBoundsException and a non-numeric
     * arc throws NumberFormatException.
     */
    fun oid(dotted: String): ByteArray {
        val parts = dotted.split(".").map { it.toLong() }
        val out = ByteArrayOutputStream()
        // Base-128 encoding of one arc, high bit set on all but the last byte.
        fun put(v: Long) {
            var x = v
            val bytes = mutableListOf<Byte>()
            // The low seven bits are always written, so an arc of 0 still yields one 0x00 byte.
            bytes.add(0, (x and 0x7f).toByte())
            x = x ushr 7
            while (x > 0) { bytes.add(0, ((x and 0x7f) or 0x80).toByte()); x = x ushr 7 }
            bytes.forEach { out.write(it.toInt()) }
        }
        // The first two arcs share one value: "1.2.840" gives 1*40+2 = 42, then 840 encodes as
        // 0x86 0x48.
        put(parts[0] * 40 + parts[1])
        for (v in parts.drop(2)) {
            put(v)
        }
        return tlv(0x06, out.toByteArray())
    }

    /**
     * UTCTime with a two-digit year, formatted in UTC, with seconds and a trailing Z.
     */
    fun utcTime(epochMs: Long): ByteArray {
        val fmt = SimpleDateFormat("yyMMddHHmmss'Z'", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        return tlv(0x17, fmt.format(Date(epochMs)).toByteArray())
    }
}
