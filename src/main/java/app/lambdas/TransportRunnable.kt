package app.lambdas

import E4.v_2

import M.e0_2

import a.a_2

import android.util.Base64
import android.util.Log

import com.lannodor.nas.MainActivity

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * One class serves several callback interfaces. `kind` picks the branch in b(), and `target` is
 * cast to whatever that branch expects, so a mismatched kind and target fail with a cast error at
 * call time, not at construction.
 */
class TransportRunnable(@JvmField val kind: Int, @JvmField val target: Any?) : d1.d_2<Any?>, f.b_2<Any?>, i2.b_2 {

    constructor(observer: (Any?, Any?) -> Any?) : this(1, observer)

    /**
     * Treats target as an e0_2 whose value is a one-argument function, and passes o to it.
     */
    override fun a(o: Any?) {
        ((target as e0_2<*>).value as (Any?) -> Any?).invoke(o)
    }

    override fun b(): Any? {
        val captured = target
        // Kinds 4, 5 and 6 expect a store-backed target. Every other kind takes the else branch
        // and needs a g2.m_2.
        return when (kind) {
            4 -> {
                val store = captured as h2.h_2
                d2.a_2.e
                val builder = v_2(6)
                builder.h = null
                builder.i = ArrayList<Any?>()
                builder.j = null
                builder.g = ""
                val map = HashMap<Any?, Any?>()
                val database = store.d()
                // The read runs inside a transaction. The finally block ends it even if I()
                // throws, and then setTransactionSuccessful is never reached.
                database.beginTransaction()
                val metrics = try {
                    // Each log_event_dropped row is fed through f2.a_2 together with the shared
                    // map and builder, and the result must be a d2.a_2.
                    val result = h2.h_2.I(
                        database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", arrayOf<String>()),
                        f2.a_2(store, map, builder, 3)
                    ) as d2.a_2
                    database.setTransactionSuccessful()
                    result
                } finally {
                    database.endTransaction()
                }
                metrics
            }
            5 -> {
                val store = captured as h2.h_2
                // The cutoff is the current time from store.g minus store.i.d. For example, a time
                // of 10000 with d of 3000 gives a cutoff of 7000.
                val cutoff = store.g.g() - store.i.d
                // The value store.j returns must be an Int, or this cast fails.
                val count = store.j(h2.e_2(store, cutoff)) as Int
                count
            }
            6 -> {
                // Clears the dropped-event counters and records the time of this metrics upload.
                val store = (captured as g2.l_2).i as h2.h_2
                val database = store.d()
                database.beginTransaction()
                // Both statements commit together or not at all. If the UPDATE fails, the dropped
                // counters are kept too.
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute()
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.g.g())
                        .execute()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                null
            }
            else -> {
                // Schedules an upload for every transport context that still has stored events.
                val initializer = captured as g2.m_2
                val database = (initializer.b as h2.h_2).d()
                database.beginTransaction()
                val contexts = try {
                    // The DISTINCT join yields one row per context that has at least one event.
                    // Contexts with no events are never scheduled.
                    val cursor = database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                        arrayOf<String>())
                    val found = try {
                        val list = ArrayList<Any?>()
                        while (cursor.moveToNext()) {
                            val builder = a2.i_2.a()
                            builder.z(cursor.getString(1))
                            builder.i = k2.a_2.b(cursor.getInt(2))
                            val extras = cursor.getString(3)
                            // Null extras stay null. Anything else is decoded with Base64 flag 0,
                            // so text that is not valid Base64 throws.
                            builder.h = if (extras == null) null else Base64.decode(extras, 0)
                            list.add(builder.d())
                        }
                        list
                    } finally {
                        // The cursor is closed before the transaction ends, on success and on
                        // failure.
                        cursor.close()
                    }
                    database.setTransactionSuccessful()
                    found
                } finally {
                    database.endTransaction()
                }
                // Scheduling happens only after the transaction has ended, so c.a never runs
                // inside it. Each context is passed with 1 and false.
                for (context in contexts) {
                    initializer.c.a(context as a2.i_2, 1, false)
                }
                null
            }
        }
    }

    override fun c(): Boolean {
        return MainActivity.isSettingsMissing(target as MainActivity)
    }

    @Throws(IOException::class)
    fun sendRequest(request: Any?): Y1.c_2 {
        val httpRequest = request as Y1.b_2
        val backend = target as Y1.d_2
        val url = httpRequest.a
        val tag = "TRuntime.".plus("CctTransportBackend")
        if (Log.isLoggable(tag, 4)) {
            Log.i(tag, String.format("Making request to: %s", url))
        }
        val connection = httpRequest.a.openConnection() as HttpURLConnection
        // The connect timeout is fixed at 30 seconds. The read timeout comes from backend.g.
        connection.setConnectTimeout(30000)
        connection.setReadTimeout(backend.g)
        connection.setDoOutput(true)
        // With redirects off, 301, 302 and 307 reach the code below, which returns their Location.
        connection.setInstanceFollowRedirects(false)
        connection.setRequestMethod("POST")
        connection.setRequestProperty("User-Agent", "datatransport/3.1.8 android/")
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept-Encoding", "gzip")
        val apiKey = httpRequest.c
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }
        try {
            // The JSON body is gzip-compressed to match the Content-Encoding header. Closing the
            // GZIP stream writes its trailer before the connection stream closes.
            connection.getOutputStream().use { outputStream ->
                GZIPOutputStream(outputStream).use { stream ->
                    val encoder = backend.a_3
                    val payload = httpRequest.b
                    val writer = BufferedWriter(OutputStreamWriter(stream))
                    val jsonEncoder = encoder.e as D2.d_2
                    val context = D2.e_2(writer, jsonEncoder.a, jsonEncoder.b, jsonEncoder.c, jsonEncoder.d)
                    context.e(payload)
                    context.g()
                    context.b.flush()
                }
            }
        } catch (e: ConnectException) {
            a_2.s("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return Y1.c_2(500, null, 0L)
        } catch (e: UnknownHostException) {
            a_2.s("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return Y1.c_2(500, null, 0L)
        } catch (e: B2.b_2) {
            a_2.s("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return Y1.c_2(400, null, 0L)
        } catch (e: IOException) {
            a_2.s("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return Y1.c_2(400, null, 0L)
        }
        // Errors thrown from here on are not caught and propagate as IOException.
        val responseCode = connection.getResponseCode()
        val statusTag = "TRuntime.".plus("CctTransportBackend")
        if (Log.isLoggable(statusTag, 4)) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode))
        }
        a_2.r("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"))
        a_2.r("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"))
        // Redirects are not followed here; the target location is handed back to the caller.
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            val location = connection.getHeaderField("Location")
            return Y1.c_2(responseCode, URL(location), 0L)
        }
        // Any other non-200 code is returned with no redirect and a next-request time of 0.
        if (responseCode != 200) {
            return Y1.c_2(responseCode, null, 0L)
        }
        return connection.getInputStream().use { inputStream ->
            val body = if ("gzip" == connection.getHeaderField("Content-Encoding")) {
                GZIPInputStream(inputStream)
            } else {
                inputStream
            }
            body.use { stream ->
                val nextRequestMillis = Z1.n_2.a(BufferedReader(InputStreamReader(stream))).a
                Y1.c_2(responseCode, null, nextRequestMillis)
            }
        }
    }

    fun removeObserver() {
        val observer = target
        // W.p_2.g is reassigned to the result of R0 over the observer under the W.p_2.b lock, so
        // concurrent updates cannot interleave.
        synchronized(W.p_2.b) {
            W.p_2.g = k3.p_2.R0(W.p_2.g as List<*>, observer)
        }
    }
}
