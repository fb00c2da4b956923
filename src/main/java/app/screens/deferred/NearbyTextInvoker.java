/*
 * Captures a context and two strings and, on a no-argument call, passes them to shareReceiveLink
 * or openReceiveLink in NearbyScreenKt.
 */
package app.screens.deferred;

import android.content.Context;

import com.lannodor.nas.ui.screens.NearbyScreenKt;

import y3.a_2;

/** Deferred call into NearbyScreenKt with a context and two strings; {@code variant} picks the target. */
public final class NearbyTextInvoker implements a_2 {
    public final int variant;

    public final Context context;
    public final String first;
    public final String second;

    public NearbyTextInvoker(Context context, String first, String second, int variant) {
        this.variant = variant;
        this.context = context;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        // Both targets take context, first and second in constructor order; only 0 shares, and any
        // other number opens.
        switch (variant) {
            case 0:
                return NearbyScreenKt.shareReceiveLink(this.context, this.first, this.second);
            default:
                return NearbyScreenKt.openReceiveLink(this.context, this.first, this.second);
        }
    }
}
