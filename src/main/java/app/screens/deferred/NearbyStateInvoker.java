/*
 * Captures a context, two activity result launchers, the view model and an e0_2 and forwards them,
 * with the three call arguments, to one of two send pane functions in NearbyScreenKt. Both targets
 * receive the five captured values in constructor order.
 */
package app.screens.deferred;

import M.e0_2;
import M.m_2;

import android.content.Context;

import com.lannodor.nas.ui.screens.NearbyScreenKt;
import com.lannodor.nas.vm.ShelfViewModel;

import androidx.activity.compose.ManagedActivityResultLauncher;
import t.w_2;
import v.k_2;
import y3.o_2;

/** Composable send pane sections; variant 0 takes a {@code v.k_2} scope, the other a {@code t.w_2} scope. */
public final class NearbyStateInvoker implements o_2 {
    public final int variant;

    public final Context context;
    public final ManagedActivityResultLauncher first;
    public final ShelfViewModel viewModel;
    /**
     * Kept apart from first; the two launchers are passed on with first before the view model and
     * second after it, so swapping them at construction swaps their roles.
     */
    public final ManagedActivityResultLauncher second;
    public final e0_2 state;

    public NearbyStateInvoker(Context context, ManagedActivityResultLauncher first, ShelfViewModel viewModel, ManagedActivityResultLauncher second, e0_2 state, int variant) {
        this.variant = variant;
        this.context = context;
        this.first = first;
        this.viewModel = viewModel;
        this.second = second;
        this.state = state;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        // Variant 0 casts p1 to v.k_2 for sendPaneSections; every other value casts it to t.w_2
        // for sendPaneSectionBody. Passing a value meant for the other variant throws
        // ClassCastException.
        switch (variant) {
            case 0:
                return NearbyScreenKt.sendPaneSections(this.context, this.first, this.viewModel, this.second, this.state, (k_2) p1, (m_2) p2, (Integer) p3);
            default:
                return NearbyScreenKt.sendPaneSectionBody(this.context, this.first, this.viewModel, this.second, this.state, (w_2) p1, (m_2) p2, (Integer) p3);
        }
    }
}
