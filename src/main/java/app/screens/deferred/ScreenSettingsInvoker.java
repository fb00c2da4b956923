/*
 * Captures up to nine values for one of three sections, the received card in NearbyScreenKt or a
 * settings row or layout in OtherScreensKt, and forwards them with three call arguments. Which
 * constructor ran fixes the variant, the Object-typed fields hold different types per variant, and
 * invoke casts each back to what its target expects.
 */
package app.screens.deferred;

import M.a1_2;
import M.e0_2;
import M.m_2;

import android.content.Context;

import com.lannodor.nas.data.AppSettings;
import com.lannodor.nas.ui.screens.NearbyScreenKt;
import com.lannodor.nas.ui.screens.OtherScreensKt;
import com.lannodor.nas.vm.ShelfViewModel;

import java.util.List;

import t.w_2;
import y3.k_2;
import y3.o_2;

/** Composable content for the received card or the settings screen; the constructor used picks the variant. */
public final class ScreenSettingsInvoker implements o_2 {
    public final int variant;

    /**
     * A List in variant 0, an AppSettings in variants 1 and 2.
     */
    public final Object settings;
    public final ShelfViewModel viewModel;
    public final boolean enabled;
    /**
     * A Context in variants 0 and 2, but the a1_2 named sixth in variant 1; invoke casts it
     * accordingly.
     */
    public final Object context;
    public final e0_2 first;
    public final e0_2 second;
    /**
     * A String in variant 0, an a1_2 in variant 1, an e0_2 in variant 2.
     */
    public final Object third;
    /**
     * A String in variant 0, an e0_2 in the others.
     */
    public final Object fourth;
    /**
     * A k_2 in variant 0, an e0_2 in the others.
     */
    public final Object fifth;

    /**
     * Variant 0, for receivedCard2; the two String parameters go to third and fourth, the k_2 to
     * fifth, and the List to settings.
     */
    public ScreenSettingsInvoker(List settings, String third, boolean enabled, String fourth, ShelfViewModel viewModel, e0_2 first, k_2 fifth, Context context, e0_2 second) {
        this.variant = 0;
        this.settings = settings;
        this.third = third;
        this.enabled = enabled;
        this.fourth = fourth;
        this.viewModel = viewModel;
        this.first = first;
        this.fifth = fifth;
        this.context = context;
        this.second = second;
    }

    /**
     * Variant 1, for settingsRecoveryRow; sixth is stored in context, and the target order differs
     * from field names, with third passed fifth and second passed sixth.
     */
    public ScreenSettingsInvoker(boolean enabled, AppSettings settings, ShelfViewModel viewModel, e0_2 first, a1_2 third, e0_2 second, e0_2 fourth, e0_2 fifth, a1_2 sixth) {
        this.variant = 1;
        this.enabled = enabled;
        this.settings = settings;
        this.viewModel = viewModel;
        this.first = first;
        this.third = third;
        this.second = second;
        this.fourth = fourth;
        this.fifth = fifth;
        this.context = sixth;
    }

    /**
     * Variant 2, for settingsLayout, which gets settings, viewModel, enabled and context followed
     * by first through fifth in field order.
     */
    public ScreenSettingsInvoker(AppSettings settings, ShelfViewModel viewModel, boolean enabled, Context context, e0_2 first, e0_2 second, e0_2 third, e0_2 fourth, e0_2 fifth) {
        this.variant = 2;
        this.settings = settings;
        this.viewModel = viewModel;
        this.enabled = enabled;
        this.context = context;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        // Every branch casts p1 to w_2, p2 to m_2 and p3 to Integer; only constructors set
        // variant, so default means variant 2.
        switch (variant) {
            case 0:
                return NearbyScreenKt.receivedCard2((List) this.settings, (String) this.third, this.enabled, (String) this.fourth, this.viewModel, this.first, (k_2) this.fifth, (Context) this.context, this.second, (w_2) p1, (m_2) p2, (Integer) p3);
            case 1:
                return OtherScreensKt.settingsRecoveryRow(this.enabled, (AppSettings) this.settings, this.viewModel, this.first, (a1_2) this.third, this.second, (e0_2) this.fourth, (e0_2) this.fifth, (a1_2) this.context, (w_2) p1, (m_2) p2, (Integer) p3);
            default:
                return OtherScreensKt.settingsLayout((AppSettings) this.settings, this.viewModel, this.enabled, (Context) this.context, this.first, this.second, (e0_2) this.third, (e0_2) this.fourth, (e0_2) this.fifth, (w_2) p1, (m_2) p2, (Integer) p3);
        }
    }
}
