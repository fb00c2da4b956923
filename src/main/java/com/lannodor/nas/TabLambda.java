/*
 * Zero-argument a_2 callback that binds a Tab and a NavHostController so a tab action can run
 * later; invoke returns navigateToTab's result when kind is 0 and openTab's for any other kind.
 */
package com.lannodor.nas;

import androidx.navigation.NavHostController;

import y3.a_2;

public final class TabLambda implements a_2 {
    public final int kind;
    public final Tab tab;
    public final NavHostController state;

    public TabLambda(final Tab tab, final NavHostController state, final int kind) {
        this.kind = kind;
        this.tab = tab;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        return switch (this.kind) {
            case 0 -> MainActivityKt.navigateToTab(this.tab, this.state);
            default -> MainActivityKt.openTab(this.tab, this.state);
        };
    }
}
