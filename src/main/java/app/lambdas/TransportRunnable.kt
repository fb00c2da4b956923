/*
 * Adapts a captured target to two callbacks. An activity result is forwarded to the function
 * stored in the value of target, and the keep-on-screen check asks MainActivity.isSettingsMissing
 * about target.
 */
package app.lambdas

import M.e0_2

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

class TransportRunnable(@JvmField val kind: Int, @JvmField val target: Any?) : d1.d_2<Any?>, f.b_2<Any?> {

    /**
     * This constructor fixes kind at 1 and stores the given function as target.
     */
    constructor(observer: (Any?, Any?) -> Any?) : this(1, observer)

    /**
     * value is read on every call, so whichever function it holds at that moment receives the
     * result.
     */
    override fun onActivityResult(o: Any?) {
        ((target as e0_2<*>).value as (Any?) -> Any?).invoke(o)
    }

    override fun shouldKeepOnScreen(): Boolean {
        return MainActivity.isSettingsMissing(target as MainActivity)
    }
}
