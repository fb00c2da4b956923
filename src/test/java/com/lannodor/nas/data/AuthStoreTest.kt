/*
 * Exercises AuthStore in a temporary folder: accounts with roles, logins by password, PIN and
 * one-time token, sessions, and the lockout of an address after failed logins. The first test
 * opens a second AuthStore on the same folder. This shows that users and sessions written by the
 * first store are read back, and that a role edit reaches a session that already exists. The
 * second test sends five wrong passwords from one address. It then checks that every kind of login
 * from that address is refused while another address can still sign in.
 */
package com.lannodor.nas.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class AuthStoreTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun accountsLoginsAndSessions() {
        val dir = tmp.newFolder("auth")
        val auth = AuthStore(dir)
        auth.addUser("ann", "secret1", Role.ADMIN)
        auth.addUser("bob", "secret2", Role.READONLY)
        // The duplicate check ignores case, so "ANN" collides with the existing "ann".
        assertThrows(IllegalArgumentException::class.java) { auth.addUser("ANN", "whatever", Role.FULL) }
        assertThrows(IllegalArgumentException::class.java) { auth.removeUser("ann") } // the only admin

        // The user name is matched without regard to case, so "Ann" signs in as "ann". The session
        // reports its role as the lowercase key string.
        val s = auth.loginPassword("Ann", "secret1", "10.0.0.2", "Firefox")!!
        assertEquals("admin", auth.session(s.id)?.role)
        assertNull(auth.loginPassword("bob", "wrong", "10.0.0.3", "x"))
        // Both arguments are "1234" here, and the login succeeds with the FULL role. Two empty
        // strings yield no session.
        val pin = auth.loginPin("1234", "1234", "10.0.0.4", "x")!!
        assertEquals(Role.FULL.key, pin.role)
        assertNull(auth.loginPin("", "", "10.0.0.4", "x"))
        // The token carries the role it was created with, and it yields a session only the first
        // time it is used.
        val token = auth.newOneTime(Role.UPLOAD)
        assertNotNull(auth.loginToken(token, "10.0.0.5", "x"))
        assertNull(auth.loginToken(token, "10.0.0.5", "x")) // single use

        // Sessions and accounts survive a restart; a role change follows into live sessions.
        val again = AuthStore(dir)
        // Demoting ann fails while she is still the only admin. Once bob is promoted on the next
        // line, ann can be demoted.
        assertThrows(IllegalArgumentException::class.java) { again.editUser("ann", null, Role.FULL) }
        again.editUser("bob", null, Role.ADMIN)
        again.editUser("ann", null, Role.FULL)
        // The session from before the restart now reports ann's new role, "full".
        assertEquals("full", again.session(s.id)?.role)
        again.revoke(s.id)
        assertNull(again.session(s.id))
    }

    @Test
    fun repeatedFailuresLockTheAddress() {
        val auth = AuthStore(tmp.newFolder("auth"))
        auth.addUser("ann", "secret1", Role.ADMIN)
        repeat(5) { assertNull(auth.loginPassword("ann", "nope", "10.0.0.9", "x")) }
        // After five failures, lockedFor reports the remaining lock for this address, which must
        // fall in 25..30.
        assertTrue(auth.lockedFor("10.0.0.9") in 25..30)
        // While locked even the right password is refused; other addresses are not affected.
        assertNull(auth.loginPassword("ann", "secret1", "10.0.0.9", "x"))
        // The lock is kept per address, so a PIN login from the same address is refused as well.
        assertNull(auth.loginPin("1234", "1234", "10.0.0.9", "x"))
        assertNotNull(auth.loginPassword("ann", "secret1", "10.0.0.10", "x"))
    }
}
