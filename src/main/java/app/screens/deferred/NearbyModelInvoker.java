/*
 * Captures a flag, the view model and an int mode and forwards them, with three call arguments, to
 * receivePaneContent or receivePaneToggle in NearbyScreenKt.
 */
package app.screens.deferred;

import M.m_2;

import com.lannodor.nas.ui.screens.NearbyScreenKt;
import com.lannodor.nas.vm.ShelfViewModel;

import t.w_2;
import v.k_2;
import y3.o_2;

/** Composable receive pane content; variant 0 takes a {@code v.k_2} scope, the other a {@code t.w_2} scope. */
public final class NearbyModelInvoker implements o_2 {
    public final int variant;

    public final boolean enabled;
    public final ShelfViewModel viewModel;
    /**
     * Passed through as the third target argument for both variants; no range is checked here.
     */
    public final int mode;

    public NearbyModelInvoker(boolean enabled, ShelfViewModel viewModel, int mode, int variant) {
        this.variant = variant;
        this.enabled = enabled;
        this.viewModel = viewModel;
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        // Any variant except 0, such as 1 or -1, calls receivePaneToggle.
        switch (variant) {
            case 0:
                return NearbyScreenKt.receivePaneContent(this.enabled, this.viewModel, this.mode, (k_2) p1, (m_2) p2, (Integer) p3);
            default:
                return NearbyScreenKt.receivePaneToggle(this.enabled, this.viewModel, this.mode, (w_2) p1, (m_2) p2, (Integer) p3);
        }
    }
}
