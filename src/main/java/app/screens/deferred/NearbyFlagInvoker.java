/*
 * Captures a flag and the view model and, on a no-argument call, passes them to one of two
 * NearbyScreenKt toggles.
 */
package app.screens.deferred;

import com.lannodor.nas.ui.screens.NearbyScreenKt;
import com.lannodor.nas.vm.ShelfViewModel;

import y3.a_2;

/** Deferred call into NearbyScreenKt with the view model and a flag; {@code variant} picks the target. */
public final class NearbyFlagInvoker implements a_2 {
    public final int variant;

    public final boolean enabled;
    public final ShelfViewModel viewModel;

    public NearbyFlagInvoker(boolean enabled, ShelfViewModel viewModel, int variant) {
        this.variant = variant;
        this.enabled = enabled;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        // The targets take the view model first and the flag second, reversed from the
        // constructor; 0 calls toggleReceivePane, any other number sendPaneToggle.
        switch (variant) {
            case 0:
                return NearbyScreenKt.toggleReceivePane(this.viewModel, this.enabled);
            default:
                return NearbyScreenKt.sendPaneToggle(this.viewModel, this.enabled);
        }
    }
}
