/*
 * Captures only the view model and, on a three-argument call, passes it with those arguments to
 * one of two nearby functions or a network card function.
 */
package app.screens.deferred;

import M.m_2;

import com.lannodor.nas.ui.screens.NearbyScreenKt;
import com.lannodor.nas.ui.screens.NetworkScreenKt;
import com.lannodor.nas.vm.ShelfViewModel;

import t.W_2;
import y3.o_2;

/** Composable content built from the view model; {@code variant} picks the screen part. */
public final class NearbyNetworkInvoker implements o_2 {
    public final int variant;

    public final ShelfViewModel viewModel;

    public NearbyNetworkInvoker(ShelfViewModel viewModel, int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        // All three branches cast p1 to W_2, p2 to m_2 and p3 to Integer; 0 calls
        // sendTransferList, 1 receivedCardItem, and every other number
        // NetworkScreenKt.renderThisNetworkCard.
        switch (variant) {
            case 0:
                return NearbyScreenKt.sendTransferList(this.viewModel, (W_2) p1, (m_2) p2, (Integer) p3);
            case 1:
                return NearbyScreenKt.receivedCardItem(this.viewModel, (W_2) p1, (m_2) p2, (Integer) p3);
            default:
                return NetworkScreenKt.renderThisNetworkCard(this.viewModel, (W_2) p1, (m_2) p2, (Integer) p3);
        }
    }
}
