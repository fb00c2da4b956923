/*
 * Adapts a tab-label call to the two-argument n_2 callback: invoke casts its arguments to a
 * composer m_2 and an int, then picks one of two MainActivityKt label functions by kind.
 */
package com.lannodor.nas;

import M.m_2;

import y3.n_2;

public final class TabIntLambda implements n_2 {
    public final int kind;
    public final Tab tab;

    public TabIntLambda(final Tab tab, final int kind) {
        this.kind = kind;
        this.tab = tab;
    }

    @Override
    public final Object invoke(final Object composerArg, final Object changedArg) {
        final int kind = this.kind;
        final m_2 composer = (m_2)composerArg;
        // The cast unboxes an Integer, so a null changedArg throws NullPointerException here.
        final int n = (int)changedArg;
        return switch (kind) {
            case 0 -> MainActivityKt.tabLabelText(this.tab, composer, n);
            default -> MainActivityKt.tabLabel(this.tab, composer, n);
        };
    }
}
