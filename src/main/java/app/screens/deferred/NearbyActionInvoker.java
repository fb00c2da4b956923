/*
 * Captures one action and, on a three-argument call, passes it with those arguments to a header,
 * button or footer function in the nearby, network or other screens, as the stored variant says.
 */
package app.screens.deferred;

import M.m_2;

import com.lannodor.nas.ui.screens.NearbyScreenKt;
import com.lannodor.nas.ui.screens.NetworkScreenKt;
import com.lannodor.nas.ui.screens.OtherScreensKt;

import t.W_2;
import t.w_2;
import y3.a_2;
import y3.o_2;

/** Composable content built around a single action; {@code variant} picks the screen part. */
public final class NearbyActionInvoker implements o_2 {
    public final int variant;

    public final a_2 action;

    public NearbyActionInvoker(a_2 action, int variant) {
        this.variant = variant;
        this.action = action;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        // Variants 0 to 2 cast p1 to W_2; the default branch casts it to w_2 instead, so the
        // caller must pass the type matching the variant or a ClassCastException follows.
        switch (variant) {
            case 0:
                return NearbyScreenKt.nearbyHeader(this.action, (W_2) p1, (m_2) p2, (Integer) p3);
            case 1:
                return NetworkScreenKt.renderSettingsButton(this.action, (W_2) p1, (m_2) p2, (Integer) p3);
            case 2:
                return OtherScreensKt.downloadsHeader(this.action, (W_2) p1, (m_2) p2, (Integer) p3);
            default:
                return OtherScreensKt.settingsFooterSection(this.action, (w_2) p1, (m_2) p2, (Integer) p3);
        }
    }
}
