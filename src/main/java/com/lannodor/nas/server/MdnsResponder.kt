/*
 * Answers multicast DNS queries for "<name>.local" with one IPv4 address record. start() launches
 * a coroutine on the IO dispatcher that opens the socket, joins the multicast group on each LAN
 * interface and loops on receive, passing each packet to handle(). handle() parses questions with
 * readName() and u16(), and builds the reply with writeUint16(). The socket field is shared by the
 * coroutine, stop() and running, and stop() closes it so a blocked receive ends.
 */
package com.lannodor.nas.server

import java.io.ByteArrayOutputStream
import java.net.DatagramPacket
import java.net.Inet4Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.MulticastSocket
import java.net.SocketTimeoutException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class MdnsResponder(private val name: () -> String) {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var job: Job? = null
    @Volatile private var socket: MulticastSocket? = null

    fun start() {
        // Calling start() again while a socket is open does nothing; a job still opening its
        // socket is cancelled and replaced.
        if (socket != null) return
        job?.cancel()
        job = scope.launch {
            val mc = try {
                MulticastSocket(5353).apply {
                    reuseAddress = true
                    // The one-second timeout makes receive return regularly, so the loop can
                    // re-check isActive.
                    soTimeout = 1000
                    timeToLive = 255
                }
            } catch (e: Exception) {
                return@launch
            }
            socket = mc
            // A stop() that ran before the socket was stored could not close it, so it is closed here.
            if (!isActive) { runCatching { mc.close() }; if (socket === mc) socket = null; return@launch }
            val g = InetAddress.getByName("224.0.0.251")
            NetworkUtils.lanInterfaces().forEach { ni ->
                runCatching { mc.joinGroup(InetSocketAddress(g, 5353), ni) }
            }
            val buf = ByteArray(4096)
            while (isActive) {
                val pkt = DatagramPacket(buf, buf.size)
                try {
                    mc.receive(pkt)
                } catch (_: SocketTimeoutException) {
                    continue
                } catch (e: Exception) {
                    // After stop() closes the socket, receive throws and the cancelled job exits
                    // here; other errors wait 500 ms and retry.
                    if (!isActive) break
                    delay(500)
                    continue
                }
                // Errors from one bad packet are dropped so the loop keeps running.
                runCatching { handle(mc, pkt) }
            }
        }
    }

    fun stop() {
        job?.cancel(); job = null
        runCatching { socket?.close() }
        socket = null
    }

    val running: Boolean get() = socket != null

    private fun handle(sock: MulticastSocket, pkt: DatagramPacket) {
        val d = pkt.data; val len = pkt.length
        if (len < 12) return
        val id = u16(d, 0)
        // Packets with the response bit set are not queries and are ignored.
        val flags = u16(d, 2); if (flags and 0x8000 != 0) return
        val qd = u16(d, 4)
        val host = "${name()}.local"
        var p = 12
        var wantsA = false
        // A query that does not come from port 5353 gets a unicast reply to its sender.
        var unicastReply = pkt.port != 5353
        for (i in 0 until qd) {
            val q = readName(d, p, len) ?: return
            val qname = q.first; p = q.second
            if (p + 4 > len) return
            val qtype = u16(d, p); val qclass = u16(d, p + 2); p += 4
            if (!qname.equals(host, true)) continue
            // Type 1 is an address record and 255 asks for any type.
            if (qtype == 1 || qtype == 255) {
                wantsA = true
                // Top bit of the question class requests a unicast response
                if (qclass and 0x8000 != 0) unicastReply = true
            }
        }
        if (!wantsA) return

        val remote = pkt.address as? Inet4Address
        val nets = NetworkUtils.addressesWithPrefix()
        // Uses the local address on the sender's subnet, otherwise the first address; with no
        // address there is no reply.
        val ip = nets.firstOrNull { remote != null && NetworkUtils.sameSubnet(it.first, remote, it.second) }?.first
            ?: nets.firstOrNull()?.first ?: return

        val out = ByteArrayOutputStream()
        // Multicast replies carry ID 0, while unicast replies echo the query ID.
        writeUint16(out, if (unicastReply) id else 0)
        writeUint16(out, 0x8400)
        // Header counts are zero questions and one answer.
        writeUint16(out, 0); writeUint16(out, 1); writeUint16(out, 0); writeUint16(out, 0)
        for (label in host.split('.')) {
            // The length byte counts the UTF-8 bytes written, not the characters.
            val bytes = label.toByteArray(); out.write(bytes.size); out.write(bytes)
        }
        out.write(0)
        // Class 1 goes in the low bits; multicast replies also set the top bit, giving 0x8001.
        writeUint16(out, 1); writeUint16(out, if (unicastReply) 1 else 0x8001)
        // The 32-bit TTL is 0 then 120, so 120 seconds, followed by a data length of 4 bytes.
        writeUint16(out, 0); writeUint16(out, 120); writeUint16(out, 4)
        out.write(ip.address)
        val resp = out.toByteArray()
        val target = if (unicastReply) InetSocketAddress(pkt.address, pkt.port)
                     else InetSocketAddress(InetAddress.getByName("224.0.0.251"), 5353)
        sock.send(DatagramPacket(resp, resp.size, target))
    }

    private fun writeUint16(out: ByteArrayOutputStream, v: Int) {
        // Writes the low 16 bits high byte first; 0x8400 becomes 0x84 then 0x00.
        out.write((v shr 8) and 0xFF); out.write(v and 0xFF)
    }

    // Reads a DNS name, following compression pointers; returns the name and the offset after it
    private fun readName(data: ByteArray, start: Int, limit: Int): Pair<String, Int>? {
        val sb = mutableListOf<String>()
        var p = start
        var jumped = false
        var resume = -1
        var safety = 0
        while (p < limit) {
            val len = data[p].toInt() and 0xFF
            if (len == 0) { p++; break }
            if (len and 0xC0 == 0xC0) {
                // Only the first pointer sets the resume offset, because the name ends in the
                // packet just after that pointer.
                if (!jumped) resume = p + 2
                jumped = true
                // The low 14 bits give the target offset; bytes C0 0C point to offset 12.
                p = ((len and 0x3F) shl 8) or (data[p + 1].toInt() and 0xFF)
                // More than 10 jumps is treated as a pointer loop and the name is rejected.
                if (++safety > 10) return null
                continue
            }
            if (p + 1 + len > limit) return null
            sb.add(String(data, p + 1, len, Charsets.UTF_8))
            p += 1 + len
        }
        return Pair(sb.joinToString("."), if (jumped && resume >= 0) resume else p)
    }

    /**
     * Reads two bytes big-endian; 0x12 then 0x34 gives 0x1234.
     */
    private fun u16(d: ByteArray, o: Int) = ((d[o].toInt() and 0xFF) shl 8) or (d[o + 1].toInt() and 0xFF)

    companion object
}
