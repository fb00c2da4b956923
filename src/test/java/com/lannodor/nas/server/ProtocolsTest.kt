/*
 * Starts the FTP server and the mDNS responder on real sockets. The FTP test signs in through a
 * password lambda and then stores, lists and fetches a file over EPSV data connections. It also
 * checks that a read-only sign-in cannot delete, and that an unused passive port is closed after
 * QUIT. The mDNS test sends a hand-built A query for "<name>.local" to the loopback on port 5353.
 * It reads the id, the answer count and the first label's length back from the reply, for an ASCII
 * name and a name with a non-ASCII letter.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.FileRepository
import com.lannodor.nas.data.Role
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.DatagramPacket
import java.net.ConnectException
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ProtocolsTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun ftpLoginListStoreRetrieve() {
        // The lambda ignores the user name. "1234" gives FULL, "ro" gives READONLY, and anything
        // else gives null, which the server answers with 530.
        val ftp = FtpServer(FileRepository(tmp.newFolder(), emptyList())) { _, pass -> mapOf("1234" to Role.FULL, "ro" to Role.READONLY)[pass] }
        // A throwaway ServerSocket on port 0 finds a free port and is closed before the FTP server
        // binds to it.
        ftp.start(ServerSocket(0).use { it.localPort })
        var idle = 0
        Socket("127.0.0.1", ftp.port).use { s ->
            val inp = s.getInputStream().bufferedReader(); val out = s.getOutputStream().writer()
            // cmd sends a CRLF-terminated line when given one, then reads one reply line. Passing
            // null only reads, which is used for the greeting and for each 226 after a transfer.
            fun cmd(line: String?): String { if (line != null) { out.write("$line\r\n"); out.flush() }; return inp.readLine() }
            // The EPSV reply carries the port between "|||" and "|". The data connection is opened
            // before the command that uses it is sent.
            fun data(): Socket = cmd("EPSV").let { Socket("127.0.0.1", Regex("\\|\\|\\|(\\d+)\\|").find(it)!!.groupValues[1].toInt()) }
            assertTrue(cmd(null).startsWith("220"))
            assertTrue(cmd("USER me").startsWith("331"))
            assertTrue(cmd("PASS 0000").startsWith("530"))
            assertTrue(cmd("PASS 1234").startsWith("230"))
            // Closing the data socket at the end of use ends the upload, and the server then sends
            // 226.
            data().use { d -> assertTrue(cmd("STOR f.txt").startsWith("150")); d.getOutputStream().write("ftp!".toByteArray()) }
            assertTrue(cmd(null).startsWith("226"))
            // The listing is read until the server closes the data connection.
            data().use { d -> cmd("LIST"); assertTrue(d.getInputStream().reader().readText().contains("f.txt")) }
            assertTrue(cmd(null).startsWith("226"))
            data().use { d -> cmd("RETR f.txt"); assertEquals("ftp!", d.getInputStream().reader().readText()) }
            assertTrue(cmd(null).startsWith("226"))
            // A read-only sign-in may list and fetch but not change anything.
            assertTrue(cmd("USER ro").startsWith("331") && cmd("PASS ro").startsWith("230"))
            assertTrue(cmd("DELE f.txt").startsWith("550 Read only"))
            // A passive port that no transfer used closes with the session.
            idle = Regex("\\|\\|\\|(\\d+)\\|").find(cmd("EPSV"))!!.groupValues[1].toInt()
            assertTrue(cmd("QUIT").startsWith("221"))
        }
        // The short wait gives the server time to close that listener, after which a connection
        // attempt is expected to be refused.
        Thread.sleep(300)
        assertThrows(ConnectException::class.java) { Socket("127.0.0.1", idle).close() }
        ftp.stop()
    }

    @Test
    fun mdnsAnswersAQueryForItsName() {
        var name = "shelf-test"
        // The lambda reads name on every query, so changing name later changes what the responder
        // answers to.
        val mdns = MdnsResponder { name }
        mdns.start()
        try {
            // Waits up to about 3 s for the responder to report that it is running.
            for (i in 0 until 30) if (!mdns.running) Thread.sleep(100)
            // "café" has four characters but five UTF-8 bytes, which the label length check relies
            // on.
            for (n in listOf("shelf-test", "café")) {
                name = n; val label = n.toByteArray()
                // Header: id 7, one question; then <name>.local, type A, class IN.
                val q = byteArrayOf(0, 7, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0) +
                    byteArrayOf(label.size.toByte()) + label + byteArrayOf(5) + "local".toByteArray() + byteArrayOf(0, 0, 1, 0, 1)
                DatagramSocket().use { s ->
                    s.soTimeout = 3000
                    // The query goes by unicast to the loopback, port 5353, from an ephemeral
                    // local port.
                    s.send(DatagramPacket(q, q.size, InetAddress.getLoopbackAddress(), 5353))
                    val buf = ByteArray(512); val p = DatagramPacket(buf, buf.size)
                    // Blocks for at most the 3 s timeout, then throws if no reply came.
                    s.receive(p)
                    // Byte 1 is the low byte of the id, byte 7 the low byte of the answer count,
                    // and byte 12 the first byte after the 12-byte header.
                    assertEquals(7, buf[1].toInt())                   // the query's id comes back
                    assertEquals(1, buf[7].toInt())                   // one answer
                    assertEquals(label.size, buf[12].toInt())         // a label's length counts its UTF-8 bytes
                }
            }
        } finally { mdns.stop() }
    }
}
