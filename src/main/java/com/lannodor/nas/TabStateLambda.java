/*
 * Binds a tab, its index, a count and three a1_2 values so a two-argument n_2 callback can later
 * render a tab icon. invoke forwards all six bound values, plus the composer cast to m_2 and the
 * changed int, to one of two MainActivityKt functions.
 */
package com.lannodor.nas;

import M.a1_2;
import M.m_2;

import y3.n_2;

public final class TabStateLambda implements n_2 {
    public final int kind;
    public final Tab tab;
    public final int index;
    public final int count;
    public final a1_2 state1;
    public final a1_2 state2;
    public final a1_2 state3;

    public TabStateLambda(final Tab tab, final int index, final int count, final a1_2 state1, final a1_2 state2, final a1_2 state3, final int kind) {
        this.kind = kind;
        this.tab = tab;
        this.index = index;
        this.count = count;
        this.state1 = state1;
        this.state2 = state2;
        this.state3 = state3;
    }

    @Override
    public final Object invoke(final Object composer, final Object changed) {
        return switch (this.kind) {
            // Kind 0 draws bottomTabIcon; any other kind, for example 1, draws tabIconWithBadge
            // with the same arguments in the same order.
            case 0 -> MainActivityKt.bottomTabIcon(this.tab, this.index, this.count, this.state1, this.state2, this.state3, (m_2)composer, (int)changed);
            default -> MainActivityKt.tabIconWithBadge(this.tab, this.index, this.count, this.state1, this.state2, this.state3, (m_2)composer, (int)changed);
        };
    }
}
