/*
 * Keeps user accounts and login sessions in two StateFlows, loaded from JSON files in dir when the
 * store is built and rewritten after each change. Each login path (password, one-time token and
 * PIN) checks the per-IP lockout first. It then either records a failure or clears the counter and
 * opens a session through newSession. session() validates a cookie token, drops it after 30 idle
 * days and refreshes its last-seen time at most once a minute. One-time tokens and failure
 * counters live only in memory, each guarded by synchronizing on its own map.
 */
package com.lannodor.nas.data

import java.io.File
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.HashMap
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Accounts + sessions. Passwords are stored as PBKDF2WithHmacSHA256 hashes (24k iterations,
 * 16-byte salt). Repeated failures per client IP lock further attempts with exponential backoff
 * (30s doubling, capped at 8 min). Sessions persist across restarts.
 */
class AuthStore(private val dir: File) {
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }
    private val rnd = SecureRandom()
    private val usersFile = File(dir, "users.json")
    private val sessionsFile = File(dir, "sessions.json")

    /**
     * A missing or unparsable users file gives an empty list, because runCatching swallows decode
     * errors.
     */
    private val _users = MutableStateFlow(
        runCatching { if (usersFile.exists()) json.decodeFromString(ListSerializer(UserRecord.serializer()), usersFile.readText()) else null }
            .getOrNull() ?: emptyList())
    val users: StateFlow<List<UserRecord>> = _users

    /**
     * Sessions are keyed by id; if the file holds duplicate ids, associateBy keeps the last one.
     */
    private val _sessions = MutableStateFlow(
        runCatching { if (sessionsFile.exists()) json.decodeFromString(ListSerializer(SessionRecord.serializer()), sessionsFile.readText()) else null }
            .getOrNull()?.associateBy { it.id } ?: emptyMap())
    val sessions: StateFlow<Map<String, SessionRecord>> = _sessions

    // One-time login tokens: role + expiry. Kept in memory only.
    class OneTime(val role: Role, val expires: Long)
    private val oneTime = HashMap<String, OneTime>()
    /**
     * Holds consecutive failures per IP and the absolute lock expiry in epoch milliseconds.
     */
    class Failures(var count: Int = 0, var lockUntil: Long = 0)
    private val failures = HashMap<String, Failures>()

    /**
     * Returns the remaining lock in whole seconds, rounded down, or 0 for an unknown or expired
     * entry; for example, 45,900 ms left gives 45.
     */
    fun lockedFor(ip: String): Int = synchronized(failures) {
        val f = failures[ip] ?: return 0
        ((f.lockUntil - System.currentTimeMillis()) / 1000).toInt().coerceAtLeast(0)
    }

    private fun fail(ip: String) = synchronized(failures) {
        val f = failures.getOrPut(ip) { Failures() }
        f.count++
        if (f.count >= 5) f.lockUntil = System.currentTimeMillis() + (30_000L shl (f.count - 5).coerceAtMost(4))
    }

    private fun clear(ip: String) = synchronized(failures) { failures.remove(ip) }

    private fun hash(password: String, saltHex: String): String {
        // The salt hex is decoded back to bytes; the 256-bit result is hex-encoded to 64
        // characters and compared as a string with the stored hash.
        val spec = PBEKeySpec(password.toCharArray(), unhex(saltHex), 24_000, 256)
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded.hex()
    }

    /**
     * The match is case-insensitive and returns the first hit, so "Bob" finds "bob".
     */
    fun user(name: String): UserRecord? = _users.value.firstOrNull { it.name.equals(name, true) }
    fun admins(): Int = _users.value.count { it.role == Role.ADMIN.key }

    fun addUser(name: String, password: String, role: Role): UserRecord {
        val n = name.trim()
        // The name is trimmed before validation and storage. The duplicate check below goes
        // through user(), so it is case-insensitive.
        require(n.length in 1..32 && n.all { it.isLetterOrDigit() || it in "._-" }) { "Name: 1–32 letters, digits, . _ -" }
        require(password.length >= 4) { "Password needs at least 4 characters" }
        require(user(n) == null) { "User already exists" }
        // 16 random bytes become a 32-character hex salt.
        val salt = ByteArray(16).also(rnd::nextBytes).hex()
        val rec = UserRecord(n, role.key, salt, hash(password, salt), System.currentTimeMillis())
        _users.update { it + rec }
        persistUsers()
        return rec
    }

    fun editUser(name: String, password: String?, role: Role?) {
        val u = user(name) ?: throw IllegalArgumentException("No such user")
        if (password != null) require(password.length >= 4) { "Password needs at least 4 characters" }
        // Only a demotion of an admin is checked, so the last admin cannot lose the role.
        if (role != null && role != Role.ADMIN && u.role == Role.ADMIN.key) require(admins() > 1) { "Keep at least one admin" }
        // A null password or role keeps the old value; a new password reuses the existing salt.
        val updated = u.copy(role = (role?.key ?: u.role), hash = password?.let { hash(it, u.salt) } ?: u.hash)
        _users.update { l -> l.map { if (it.name == u.name) updated else it } }
        // Live sessions follow a role change immediately.
        if (role != null) _sessions.update { m -> m.mapValues { (_, s) -> if (s.user == u.name) s.copy(role = role.key) else s } }
        // Write errors are swallowed, so memory can be ahead of disk.
        persistUsers(); persistSessions()
    }

    fun removeUser(name: String) {
        val u = user(name) ?: throw IllegalArgumentException("No such user")
        require(u.role != Role.ADMIN.key || admins() > 1) { "Keep at least one admin" }
        _users.update { l -> l.filter { it.name != u.name } }
        _sessions.update { m -> m.filterValues { it.user != u.name } }
        persistUsers(); persistSessions()
    }

    /** Verifies credentials without opening a session; refused while the IP is locked out. */
    fun check(name: String, password: String, ip: String): UserRecord? {
        if (lockedFor(ip) > 0) return null
        val u = user(name)
        // A success clears the IP's failure history, just as a successful login would, but opens
        // no session.
        if (u != null && hash(password, u.salt) == u.hash) { clear(ip); return u }
        fail(ip)
        return null
    }

    fun loginPassword(name: String, password: String, ip: String, device: String): SessionRecord? {
        if (lockedFor(ip) > 0) return null
        val u = user(name)
        // Unknown names and wrong passwords both count as one failure. Hashing is skipped when the
        // name is unknown.
        if (u == null || hash(password, u.salt) != u.hash) { fail(ip); return null }
        clear(ip)
        return newSession(u.name, Role.of(u.role), ip, device)
    }

    // Issues a one-time login token for the given role, valid for ttlMs.
    fun newOneTime(role: Role, ttlMs: Long = 10 * 60_000L): String {
        // 12 random bytes give a 24-character token.
        val token = ByteArray(12).also(rnd::nextBytes).hex()
        synchronized(oneTime) { oneTime[token] = OneTime(role, System.currentTimeMillis() + ttlMs) }
        return token
    }

    fun loginToken(token: String, ip: String, device: String): SessionRecord? {
        if (lockedFor(ip) > 0) return null
        // Expired tokens are purged on every attempt. remove() makes a token single-use.
        val ot = synchronized(oneTime) { oneTime.entries.removeIf { it.value.expires < System.currentTimeMillis() }; oneTime.remove(token) }
        if (ot == null) { fail(ip); return null }   // unknown or expired tokens count as failures
        clear(ip)
        // Token sessions are always recorded under the user "guest" with the token's role.
        return newSession("guest", ot.role, ip, device)
    }

    /** Guest login by PIN, compared in constant time. */
    fun loginPin(given: String, pin: String, ip: String, device: String): SessionRecord? {
        if (lockedFor(ip) > 0) return null
        // An empty configured PIN rejects every PIN login.
        if (pin.isEmpty() || !constantEq(given, pin)) { fail(ip); return null }
        clear(ip)
        // PIN guests always receive Role.FULL.
        return newSession("guest", Role.FULL, ip, device)
    }

    private fun constantEq(a: String, b: String) =
        MessageDigest.isEqual(a.toByteArray(), b.toByteArray())

    private fun newSession(user: String, role: Role, ip: String, ua: String): SessionRecord {
        val now = System.currentTimeMillis()
        // The 48-hex-character id doubles as the bearer token; the device string is cut to 80
        // characters.
        val id = ByteArray(24).also(rnd::nextBytes).hex()
        val rec = SessionRecord(id, user, role.key, ip, ua.take(80), now, now)
        _sessions.update { it + (rec.id to rec) }
        persistSessions()
        return rec
    }

    fun session(token: String?): SessionRecord? {
        if (token.isNullOrBlank()) return null
        val s = _sessions.value[token] ?: return null
        // A session idle for more than 30 days since seen is revoked, and null is returned.
        if (System.currentTimeMillis() - s.seen > 30 * 24 * 3600_000L) { revoke(s.id); return null }
        // The refresh is only in memory, not persisted, and the caller gets the record with its
        // previous seen value.
        if (System.currentTimeMillis() - s.seen > 60_000L) _sessions.update { it + (s.id to s.copy(seen = System.currentTimeMillis())) }
        return s
    }

    fun revoke(id: String) {
        _sessions.update { it - id }
        persistSessions()
    }
    /**
     * Each match is revoked separately, so the sessions file is rewritten once per match.
     */
    fun revokeByPrefix(prefix: String) = _sessions.value.keys.filter { it.startsWith(prefix) }.forEach(::revoke)

    /**
     * Ids are cut to 12 characters for display; the current flag marks the caller's own session,
     * and the most recent activity comes first.
     */
    fun sessionInfos(current: String?): List<SessionInfo> = _sessions.value.values.sortedByDescending { it.seen }.map {
        SessionInfo(it.id.take(12), it.user, it.role, it.ip, it.device, it.created, it.seen, it.id == current)
    }

    /** Replaces all accounts, dropping incomplete and duplicate entries; all sessions drop. */
    fun replaceUsers(list: List<UserRecord>) {
        // Deduplication ignores case and keeps the first occurrence.
        val clean = list.filter { it.name.isNotBlank() && it.salt.isNotBlank() && it.hash.isNotBlank() }
            .distinctBy { it.name.lowercase() }
        _users.value = clean
        _sessions.value = emptyMap()
        persistUsers(); persistSessions()
    }

    /**
     * Creates the directory if needed; any failure is swallowed.
     */
    private fun persistUsers() = runCatching { dir.mkdirs(); usersFile.writeText(json.encodeToString(ListSerializer(UserRecord.serializer()), _users.value)) }
    private fun persistSessions() = runCatching { dir.mkdirs(); sessionsFile.writeText(json.encodeToString(ListSerializer(SessionRecord.serializer()), _sessions.value.values.toList())) }

    private fun ByteArray.hex(): String = joinToString("") { "%02x".format(it) }
    /**
     * Assumes hex input: a trailing odd character is ignored, and a non-hex pair throws
     * NumberFormatException.
     */
    private fun unhex(s: String): ByteArray = ByteArray(s.length / 2) { s.substring(it * 2, it * 2 + 2).toInt(16).toByte() }

    companion object
}
