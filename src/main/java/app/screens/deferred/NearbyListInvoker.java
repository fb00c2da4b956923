/*
 * Captures the view model, a list and an e0_2 and forwards them with three call arguments to
 * sendPaneListItems or sendTransfers, as fixed by the constructor used.
 */
package app.screens.deferred;

import M.e0_2;
import M.m_2;

import com.lannodor.nas.ui.screens.NearbyScreenKt;
import com.lannodor.nas.vm.ShelfViewModel;

import java.util.List;

import t.w_2;
import v.k_2;
import y3.o_2;

/** Composable send pane list content; the constructor used picks the variant. */
public final class NearbyListInvoker implements o_2 {
    public final int variant;

    public final ShelfViewModel viewModel;
    public final List items;
    public final e0_2 state;

    /**
     * ShelfViewModel first selects variant 0.
     */
    public NearbyListInvoker(ShelfViewModel viewModel, List items, e0_2 state) {
        this.variant = 0;
        this.viewModel = viewModel;
        this.items = items;
        this.state = state;
    }

    /**
     * List first selects variant 1.
     */
    public NearbyListInvoker(List items, ShelfViewModel viewModel, e0_2 state) {
        this.variant = 1;
        this.items = items;
        this.viewModel = viewModel;
        this.state = state;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        // Variant 0 expects p1 as a v.k_2 and variant 1 as a t.w_2; both take p2 as m_2 and p3 as
        // Integer. Only constructors set variant, so default means 1.
        switch (variant) {
            case 0:
                return NearbyScreenKt.sendPaneListItems(this.viewModel, this.items, this.state, (k_2) p1, (m_2) p2, (Integer) p3);
            default:
                return NearbyScreenKt.sendTransfers(this.items, this.viewModel, this.state, (w_2) p1, (m_2) p2, (Integer) p3);
        }
    }
}
