/*
 * Captures one c0_2 and, on a one-argument call, passes it with that argument to a nearby tab
 * function or one of two permissions callbacks.
 */
package app.screens.deferred;

import M.c0_2;

import com.lannodor.nas.ui.screens.NearbyScreenKt;
import com.lannodor.nas.ui.screens.PermissionsScreenKt;

import java.util.Map;

import y3.k_2;

/** One-argument callback on a captured {@code M.c0_2}; {@code variant} picks the target and argument type. */
public final class PermissionsHolderInvoker implements k_2 {
    public final int variant;

    public final c0_2 holder;

    public PermissionsHolderInvoker(c0_2 holder, int variant) {
        this.variant = variant;
        this.holder = holder;
    }

    @Override
    public final Object invoke(Object p1) {
        // The argument type depends on variant: Integer for 0, Boolean for 1, Map for any other; a
        // mismatch throws ClassCastException.
        switch (variant) {
            case 0:
                return NearbyScreenKt.nearbyTabContent(this.holder, (Integer) p1);
            case 1:
                return PermissionsScreenKt.onSettingsReturn(this.holder, (Boolean) p1);
            default:
                return PermissionsScreenKt.onPermissionsResult(this.holder, (Map) p1);
        }
    }
}
